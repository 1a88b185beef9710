/*
 * Serializable lookup data made of two lists: provinces, each with an abbreviation and its
 * WeiZhangCityBean cities, and HpzlBean entries pairing an id with a car text. The nested classes
 * are static, so they serialize and read back on their own without an outer instance, and each has
 * its own serialVersionUID.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;
import java.util.List;

public class WeizhangBaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ProvinceBean> province;
	private List<HpzlBean> hpzl;

	public List<ProvinceBean> getProvince() {
		return province;
	}

	public void setProvince(List<ProvinceBean> province) {
		this.province = province;
	}

	public List<HpzlBean> getHpzl() {
		return hpzl;
	}

	public void setHpzl(List<HpzlBean> hpzl) {
		this.hpzl = hpzl;
	}

	/**
	 * Holds an id and its car text; nothing here enforces that ids are unique within the hpzl
	 * list.
	 */
	public static class HpzlBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String car;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCar() {
			return car;
		}

		public void setCar(String car) {
			this.car = car;
		}
	}

	/**
	 * Groups the cities of one province under its name and abbreviation; citys stays null until
	 * set, so callers walking it must check.
	 */
	public static class ProvinceBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String province_name;
		private String abbr;
		private List<WeiZhangCityBean> citys;

		public String getProvince_name() {
			return province_name;
		}

		public void setProvince_name(String province_name) {
			this.province_name = province_name;
		}

		public String getAbbr() {
			return abbr;
		}

		public void setAbbr(String abbr) {
			this.abbr = abbr;
		}

		public List<WeiZhangCityBean> getCitys() {
			return citys;
		}

		public void setCitys(List<WeiZhangCityBean> citys) {
			this.citys = citys;
		}
	}
}
