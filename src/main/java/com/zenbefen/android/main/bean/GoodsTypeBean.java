/*
 * Describes a set of option lists. city and order are flat lists of id/name items, while each
 * entry of type carries its own sub list of the same item type, giving a two-level tree. Getters
 * hand back the stored list objects, so edits to a returned list show up in the bean.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<GoodsTypeItemBean> city;
	private List<GoodsTypeItemBean> order;
	/**
	 * Declared as the List interface, so the concrete list assigned here must itself be
	 * serializable for the bean to serialize.
	 */
	private List<GoodsTypeBaseBean> type;

	public List<GoodsTypeItemBean> getCity() {
		return city;
	}

	public void setCity(List<GoodsTypeItemBean> city) {
		this.city = city;
	}

	public List<GoodsTypeItemBean> getOrder() {
		return order;
	}

	public void setOrder(List<GoodsTypeItemBean> order) {
		this.order = order;
	}

	public List<GoodsTypeBaseBean> getType() {
		return type;
	}

	public void setType(List<GoodsTypeBaseBean> type) {
		this.type = type;
	}

	/**
	 * Static, so it holds no hidden reference to an enclosing GoodsTypeBean and can be created and
	 * serialized alone.
	 */
	public static class GoodsTypeBaseBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		private List<GoodsTypeItemBean> sub;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<GoodsTypeItemBean> getSub() {
			return sub;
		}

		public void setSub(List<GoodsTypeItemBean> sub) {
			this.sub = sub;
		}
	}

	/**
	 * Leaf of the tree, reused in city, order and every sub list; it has no children of its own.
	 */
	public static class GoodsTypeItemBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
