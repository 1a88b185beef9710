package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Acts only as a holder for two nested bean types, GoodsBean and AdvBean. The outer class has no
 * fields of its own, so an OrderHomeBean instance carries no data. The nested types are static and
 * can be created and serialized without an outer instance.
 */
public class OrderHomeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds a product's id, title, image, two prices and an outlink.
	 */
	public static class GoodsBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String title;
		private String image;
		/**
		 * team_price and market_price are both strings; comparing them as text orders "100" before
		 * "99", so numeric comparison needs parsing.
		 */
		private String team_price;
		private String market_price;
		private String outlink;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getTeam_price() {
			return team_price;
		}

		public void setTeam_price(String team_price) {
			this.team_price = team_price;
		}

		public String getMarket_price() {
			return market_price;
		}

		public void setMarket_price(String market_price) {
			this.market_price = market_price;
		}

		public String getOutlink() {
			return outlink;
		}

		public void setOutlink(String outlink) {
			this.outlink = outlink;
		}
	}

	/**
	 * Holds an image, a title and an outlink, with no id field.
	 */
	public static class AdvBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String image;
		private String title;
		private String outlink;

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getOutlink() {
			return outlink;
		}

		public void setOutlink(String outlink) {
			this.outlink = outlink;
		}
	}
}
