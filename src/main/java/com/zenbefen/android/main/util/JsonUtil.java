/*
 * Each public getter passes the raw answer text through toArray or toObject, which never throw,
 * then builds beans with fill, which copies String fields by reflection, and with list, which
 * applies fill to every object of an array. Nested arrays, pictures and flags are set after fill
 * by hand, because fill writes only String fields. The news and message getters also read the
 * marks stored in a FinalDb, and parseAd writes to shared preferences and to a file on a
 * background thread. object2json and map2json turn values back into JSON text.
 */
package com.zenbefen.android.main.util;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.bean.BikeBean;
import com.zenbefen.android.main.bean.BookStackBookBean;
import com.zenbefen.android.main.bean.BookStackBookDetailBean;
import com.zenbefen.android.main.bean.BookStackBookOrderItemBean;
import com.zenbefen.android.main.bean.BookStackClassifyBean;
import com.zenbefen.android.main.bean.BookStackCommentBean;
import com.zenbefen.android.main.bean.BookStackHotBean;
import com.zenbefen.android.main.bean.BookStackPersonBean;
import com.zenbefen.android.main.bean.BusTicketAddressBean;
import com.zenbefen.android.main.bean.BusTicketBookBean;
import com.zenbefen.android.main.bean.BusTicketCityBean;
import com.zenbefen.android.main.bean.BusTicketCouponBean;
import com.zenbefen.android.main.bean.BusTicketOrderDetailBean;
import com.zenbefen.android.main.bean.BusTicketPassengerBean;
import com.zenbefen.android.main.bean.BusTicketTypeBean;
import com.zenbefen.android.main.bean.CheckInBean;
import com.zenbefen.android.main.bean.CommentBean;
import com.zenbefen.android.main.bean.CouponBean;
import com.zenbefen.android.main.bean.DBReadedBean;
import com.zenbefen.android.main.bean.GoodsTypeBean;
import com.zenbefen.android.main.bean.LifeModuleBean;
import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.bean.MyOrderColumnBean;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.bean.NewsDetailBean;
import com.zenbefen.android.main.bean.OrderBean;
import com.zenbefen.android.main.bean.OrderHomeBean.GoodsBean;
import com.zenbefen.android.main.bean.RegisterBean;
import com.zenbefen.android.main.bean.ShowBean;
import com.zenbefen.android.main.bean.SpecialBean;
import com.zenbefen.android.main.bean.SpecialContent;
import com.zenbefen.android.main.bean.SpecialSlideBean;
import com.zenbefen.android.main.bean.SubmitBean;
import com.zenbefen.android.main.bean.SubmitTagBean;
import com.zenbefen.android.main.bean.Summary;
import com.zenbefen.android.main.bean.TagBean;
import com.zenbefen.android.main.bean.UserMessageBean;
import com.zenbefen.android.main.bean.VodBean;
import com.zenbefen.android.main.bean.VodDetailBean;
import com.zenbefen.android.main.bean.WeatherBean;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.shake.ShakeBean;
import com.zenbefen.android.main.shake.ShakeChannelBean;
import com.zenbefen.android.main.travel.TravelBean;
import com.zenbefen.android.main.travel.TravelDetailBean;

/**
 * Turns the server's JSON answers into beans. Every text field of a bean is read from the key of
 * the same name (see {@link #fill}); lists, pictures and flags are read by the methods below.
 * A list answer is a JSON array (one object counts as a one-item array), a detail answer is an
 * object (an array counts by its first item). Bad JSON gives what was read so far: an empty list
 * or null.
 */
public class JsonUtil {

	/**
	 * The value under key as text; "" when the key is absent or null.
	 */
	public static String parseJsonBykey(JSONObject obj, String key) {
		// isNull is checked separately because optString would return the text "null" for a JSON
		// null value.
		if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
			return "";
		}
		// Numbers and booleans come back as their text, e.g. 12 gives "12", and a nested object or
		// array gives its JSON text.
		return obj.optString(key, "");
	}

	/**
	 * Never throws and never returns null, so every list getter can loop over its result directly.
	 */
	static JSONArray toArray(String data) {
		try {
			// Trimming lets the first character decide the shape. Null, and any text starting with
			// neither bracket, such as an error message, fall through to an empty array.
			String s = data == null ? "" : data.trim();
			if (s.startsWith("{")) {
				// A single object is wrapped so callers loop the same way for both shapes.
				return new JSONArray().put(new JSONObject(s));
			}
			if (s.startsWith("[")) {
				return new JSONArray(s);
			}
		} catch (JSONException e) {
			// Malformed JSON is logged and also gives an empty array, so the list getters return
			// empty lists.
			e.printStackTrace();
		}
		return new JSONArray();
	}

	/**
	 * Returns null instead of throwing; every detail getter checks for that.
	 */
	static JSONObject toObject(String data) {
		try {
			String s = data == null ? "" : data.trim();
			if (s.startsWith("[")) {
				// optJSONObject(0) gives null for an empty array or for a first item that isn't an
				// object, so "[]" yields null.
				return new JSONArray(s).optJSONObject(0);
			}
			if (s.startsWith("{")) {
				return new JSONObject(s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets every String field of bean (its own and its superclasses') from the key of the same
	 * name. A picture object {host, dir, filepath, filename} gives its URL, other objects and
	 * arrays give their JSON text. Keys that are absent leave the field null.
	 */
	static <T> T fill(T bean, JSONObject obj) {
		if (bean == null || obj == null) {
			return bean;
		}
		// Walks up the superclasses so inherited fields are filled too; getDeclaredFields sees
		// only the class's own fields.
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// isNull is true both for an absent key and for JSON null, so those fields keep
				// whatever value the bean already had.
				if (f.getType() != String.class || Modifier.isStatic(f.getModifiers()) || obj.isNull(f.getName())) {
					continue;
				}
				Object v = obj.opt(f.getName());
				try {
					f.setAccessible(true);
					// Only the presence of host marks a picture; an object without host is stored
					// as its JSON text.
					f.set(bean, v instanceof JSONObject && ((JSONObject) v).has("host") ? imageUrl(v) : parseJsonBykey(obj, f.getName()));
				} catch (IllegalAccessException e) {
					// A field that can't be set is logged and skipped, and the rest of the bean is
					// still filled.
					e.printStackTrace();
				}
			}
		}
		return bean;
	}

	static <T> ArrayList<T> list(JSONArray arr, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		// A null array gives an empty list, so callers can pass optJSONArray results straight in.
		if (arr == null) {
			return list;
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			// Items that are not objects, such as strings or numbers, are skipped, so the result
			// can be shorter than the array.
			if (obj == null) {
				continue;
			}
			try {
				// newInstance needs an accessible no-argument constructor; a class without one
				// fails for every item and gives an empty list.
				list.add(fill(clazz.newInstance(), obj));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	static <T> ArrayList<T> list(String data, Class<T> clazz) {
		return list(toArray(data), clazz);
	}

	static <T> T object(String data, Class<T> clazz) {
		JSONObject obj = toObject(data);
		// Null for bad JSON, for an empty array, and for text that is neither an object nor an
		// array.
		if (obj == null) {
			return null;
		}
		try {
			return fill(clazz.newInstance(), obj);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A picture is either a URL or an object {host, dir, filepath, filename, imgwidth, imgheight}.
	 */
	public static String imageUrl(Object v) {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			// The parts are joined with no separator, so each must carry its own slashes: host
			// "H", dir "d/", filepath "p/", filename "f.jpg" give "Hd/p/f.jpg". A missing part
			// adds "".
			return parseJsonBykey(o, "host") + parseJsonBykey(o, "dir") + parseJsonBykey(o, "filepath")
					+ parseJsonBykey(o, "filename");
		}
		// opt returns JSONObject.NULL for a JSON null, whose toString would give "null"; plain
		// strings and numbers pass through as text.
		return v == null || v == JSONObject.NULL ? "" : v.toString();
	}

	public static ImageData imageData(Object v) {
		// A picture object whose parts are all missing also gives null, so callers can test for
		// null to see whether there is a picture.
		if (v == null || v == JSONObject.NULL || TextUtils.isEmpty(imageUrl(v))) {
			return null;
		}
		ImageData img = new ImageData();
		img.url = imageUrl(v);
		if (v instanceof JSONObject) {
			// Sizes exist only in the object form; a missing imgwidth or imgheight gives 0, and a
			// plain URL leaves both at ImageData's defaults.
			img.width = ((JSONObject) v).optInt("imgwidth");
			img.height = ((JSONObject) v).optInt("imgheight");
		}
		return img;
	}

	static ArrayList<String> imageUrls(JSONArray arr) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			// Unlike imageData, empty entries are kept as "", so the list's indexes match the JSON
			// array's.
			list.add(imageUrl(arr.opt(i)));
		}
		return list;
	}

	static boolean isTrue(JSONObject obj, String key) {
		String v = parseJsonBykey(obj, key);
		// Only exactly "1" or "true" count: unlike ConvertUtils.toBoolean this is case-sensitive
		// and untrimmed, so "TRUE" is false. A JSON boolean true reads as "true".
		return "1".equals(v) || "true".equals(v);
	}

	/**
	 * Read marks as module_id + "#" + content id, as ReadedUtil saves them in DBReadedBean.
	 */
	private static Set<String> readMarks(FinalDb fdb) {
		Set<String> set = new HashSet<String>();
		// A null database gives no marks, so every item reads as unread.
		if (fdb != null) {
			// All marks are loaded once per answer; each item then costs one set lookup.
			List<DBReadedBean> marks = fdb.findAll(DBReadedBean.class);
			for (int i = 0; marks != null && i < marks.size(); i++) {
				set.add(marks.get(i).getModule_id() + "#" + marks.get(i).getContent_id());
			}
		}
		return set;
	}

	private static NewsBean newsBean(JSONObject obj, Set<String> read) {
		NewsBean bean = fill(new NewsBean(), obj);
		bean.setImg(imageData(obj.opt("img")));
		JSONArray imgs = obj.optJSONArray("images");
		if (imgs != null) {
			List<ImageData> images = new ArrayList<ImageData>();
			for (int i = 0; i < imgs.length(); i++) {
				// Entries that give no URL are dropped, so images can be shorter than the JSON
				// array.
				ImageData img = imageData(imgs.opt(i));
				if (img != null) {
					images.add(img);
				}
			}
			bean.setImages(images);
		}
		bean.setSlide(isTrue(obj, "slide"));
		// An item is read if it is marked under its own id or under content_fromid, both keyed
		// with its module id; e.g. module 5 and id 9 match the mark "5#9".
		bean.setRead(read.contains(bean.getModule_id() + "#" + bean.getId())
				|| read.contains(bean.getModule_id() + "#" + bean.getContent_fromid()));
		return bean;
	}

	public static ArrayList<NewsBean> getNewsBeanList(FinalDb fdb, String data) {
		ArrayList<NewsBean> list = new ArrayList<NewsBean>();
		JSONArray arr = toArray(data);
		// The marks are read before the loop, so one database read serves the whole list.
		Set<String> read = readMarks(fdb);
		for (int i = 0; i < arr.length(); i++) {
			if (arr.optJSONObject(i) != null) {
				list.add(newsBean(arr.optJSONObject(i), read));
			}
		}
		return list;
	}

	public static NewsDetailBean getNewsDetailContent(String data) {
		JSONObject obj = toObject(data);
		if (obj == null) {
			return null;
		}
		NewsDetailBean bean = fill(new NewsDetailBean(), obj);
		JSONArray material = obj.optJSONArray("material");
		if (material != null) {
			// material pictures become URL strings as in imageUrls, empty entries kept.
			bean.setMaterial(imageUrls(material).toArray(new String[0]));
		}
		JSONArray special = obj.optJSONArray("specialData");
		if (special != null) {
			ArrayList<NewsBean> list = new ArrayList<NewsBean>();
			// An empty set, so related news in specialData is never marked read.
			Set<String> none = new HashSet<String>();
			for (int i = 0; i < special.length(); i++) {
				if (special.optJSONObject(i) != null) {
					list.add(newsBean(special.optJSONObject(i), none));
				}
			}
			bean.setSpecialData(list);
		}
		return bean;
	}

	public static ArrayList<UserMessageBean> getMessageList(FinalDb fdb, String data) {
		ArrayList<UserMessageBean> list = list(data, UserMessageBean.class);
		Set<String> read = readMarks(fdb);
		for (UserMessageBean bean : list) {
			// Messages use the fixed prefix "usermessage" in place of a module id in the mark key.
			bean.setRead(read.contains("usermessage#" + bean.getId()));
		}
		return list;
	}

	public static ArrayList<TagBean> getTagBeanList(String data) {
		return list(data, TagBean.class);
	}

	public static ArrayList<VodBean> getVodList(String data) {
		return list(data, VodBean.class);
	}

	public static ArrayList<VodDetailBean> getVodDetailList(String data) {
		return list(data, VodDetailBean.class);
	}

	public static ArrayList<CommentBean> getCommentBeanList(String data) {
		return list(data, CommentBean.class);
	}

	public static ArrayList<ShowBean> getShowBeanList(String data) {
		return list(data, ShowBean.class);
	}

	public static ArrayList<BikeBean> getBikeList(String data) {
		return list(data, BikeBean.class);
	}

	/**
	 * One station with its company: an object (or one-item array) like getBikeList's items.
	 */
	public static ArrayList<BikeBean> getBikeStationList(String data) {
		return list(data, BikeBean.class);
	}

	public static CheckInBean getCheckInBean(String data) {
		return object(data, CheckInBean.class);
	}

	public static ArrayList<WeatherBean> getWeatherList(String data) {
		ArrayList<WeatherBean> list = new ArrayList<WeatherBean>();
		JSONArray arr = toArray(data);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			if (obj != null) {
				WeatherBean bean = fill(new WeatherBean(), obj);
				// A missing image_url_list gives an empty list, not null, because imageUrls
				// accepts null.
				bean.setImage_url_list(imageUrls(obj.optJSONArray("image_url_list")));
				list.add(bean);
			}
		}
		return list;
	}

	public static ArrayList<LifeModuleBean> getLifeModuleList(String data) {
		ArrayList<LifeModuleBean> list = new ArrayList<LifeModuleBean>();
		JSONArray arr = toArray(data);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			if (obj != null) {
				LifeModuleBean bean = fill(new LifeModuleBean(), obj);
				// A missing modules array gives an empty list.
				bean.setModules(list(obj.optJSONArray("modules"), ModuleBean.class));
				list.add(bean);
			}
		}
		return list;
	}

	public static ArrayList<SubmitBean> getSubmitList(String data) {
		ArrayList<SubmitBean> list = new ArrayList<SubmitBean>();
		JSONArray arr = toArray(data);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			if (obj != null) {
				SubmitBean bean = fill(new SubmitBean(), obj);
				// avatarUrl may be a plain URL or a picture object; both become ImageData, or null
				// when they give no URL.
				bean.setAvatarUrl(imageData(obj.opt("avatarUrl")));
				bean.setPicsList(imageUrls(obj.optJSONArray("picsList")));
				list.add(bean);
			}
		}
		return list;
	}

	public static ArrayList<SubmitTagBean> getSubmitTag(String data) {
		return list(data, SubmitTagBean.class);
	}

	public static ArrayList<RegisterBean> getRegisterData(String data) {
		return list(data, RegisterBean.class);
	}

	public static ArrayList<ShakeBean> getShakeList(String data) {
		ArrayList<ShakeBean> list = new ArrayList<ShakeBean>();
		JSONArray arr = toArray(data);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			if (obj != null) {
				ShakeBean bean = fill(new ShakeBean(), obj);
				// Channels are filled as ShakeChannelBean; a missing subList gives an empty list.
				bean.setSubList(list(obj.optJSONArray("subList"), ShakeChannelBean.class));
				list.add(bean);
			}
		}
		return list;
	}

	public static ArrayList<TravelBean> getTravelAreaList(String data) {
		return list(data, TravelBean.class);
	}

	public static ArrayList<TravelDetailBean> getTravelDetailList(String data) {
		return list(data, TravelDetailBean.class);
	}

	/**
	 * An object {slideImgs: [Summary], list: [SpecialBean with summary: [Summary]]}.
	 */
	public static SpecialSlideBean getSpecialList(String data) {
		JSONObject obj = toObject(data);
		if (obj == null) {
			return null;
		}
		// The outer bean is not filled, so text fields at the top level of the answer are ignored.
		SpecialSlideBean bean = new SpecialSlideBean();
		bean.setSlideImgs(list(obj.optJSONArray("slideImgs"), Summary.class));
		List<SpecialBean> specials = new ArrayList<SpecialBean>();
		JSONArray arr = obj.optJSONArray("list");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject item = arr.optJSONObject(i);
			if (item != null) {
				SpecialBean special = fill(new SpecialBean(), item);
				// summary is stored as an array; a missing one gives a zero-length array.
				special.setSummary(list(item.optJSONArray("summary"), Summary.class).toArray(new Summary[0]));
				specials.add(special);
			}
		}
		bean.setList(specials);
		return bean;
	}

	/**
	 * One special: the same shape as getSpecialList, its list holding that special.
	 */
	public static SpecialSlideBean getSpecialDetail(String data) {
		SpecialSlideBean bean = getSpecialList(data);
		// An answer whose list has no items counts as not found.
		return bean == null || bean.getList().size() == 0 ? null : bean;
	}

	public static ArrayList<SpecialContent> getSpecialContent(String data) {
		return list(data, SpecialContent.class);
	}

	public static ArrayList<MyOrderColumnBean> getMyOrderColumn(String data) {
		return list(data, MyOrderColumnBean.class);
	}

	public static ArrayList<OrderBean> getMyOrderList(String data) {
		return list(data, OrderBean.class);
	}

	public static ArrayList<CouponBean> getMyCouponList(String data) {
		return list(data, CouponBean.class);
	}

	public static ArrayList<GoodsBean> getGoodsList(String data) {
		return list(data, GoodsBean.class);
	}

	/**
	 * An object {type: [{id, name, sub: [{id, name}]}], city: [{id, name}], order: [{id, name}]}.
	 */
	public static GoodsTypeBean getGoodsType(String data) {
		JSONObject obj = toObject(data);
		if (obj == null) {
			return null;
		}
		GoodsTypeBean bean = new GoodsTypeBean();
		List<GoodsTypeBean.GoodsTypeBaseBean> types = new ArrayList<GoodsTypeBean.GoodsTypeBaseBean>();
		JSONArray arr = obj.optJSONArray("type");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject item = arr.optJSONObject(i);
			if (item != null) {
				GoodsTypeBean.GoodsTypeBaseBean type = fill(new GoodsTypeBean.GoodsTypeBaseBean(), item);
				// Subtypes use the same item bean as city and order.
				type.setSub(list(item.optJSONArray("sub"), GoodsTypeBean.GoodsTypeItemBean.class));
				types.add(type);
			}
		}
		bean.setType(types);
		bean.setCity(list(obj.optJSONArray("city"), GoodsTypeBean.GoodsTypeItemBean.class));
		bean.setOrder(list(obj.optJSONArray("order"), GoodsTypeBean.GoodsTypeItemBean.class));
		return bean;
	}

	public static ArrayList<BusTicketCityBean> getBusTicketCityBean(String data) {
		return list(data, BusTicketCityBean.class);
	}

	/**
	 * An object {ticket_type: [{code, name}], ident_type: [{code, name}]}: index 0 holds the
	 * ticket types, index 1 the kinds of identity paper.
	 */
	public static SparseArray<ArrayList<BusTicketTypeBean>> getPassengerType(String data) {
		JSONObject obj = toObject(data);
		if (obj == null) {
			return null;
		}
		SparseArray<ArrayList<BusTicketTypeBean>> types = new SparseArray<ArrayList<BusTicketTypeBean>>();
		// Both indexes are always put, each as an empty list when its key is missing.
		types.put(0, list(obj.optJSONArray("ticket_type"), BusTicketTypeBean.class));
		types.put(1, list(obj.optJSONArray("ident_type"), BusTicketTypeBean.class));
		return types;
	}

	public static BusTicketBookBean getBusTicketBookBean(String data) {
		JSONObject obj = toObject(data);
		if (obj == null) {
			return null;
		}
		// Only the two lists are read; the answer's other keys are ignored.
		BusTicketBookBean bean = new BusTicketBookBean();
		bean.setCouponlist(list(obj.optJSONArray("couponlist"), BusTicketCouponBean.class));
		bean.setAddresslist(list(obj.optJSONArray("addresslist"), BusTicketAddressBean.class));
		return bean;
	}

	/**
	 * An object {order: {..., out_trade_info: {...}}, item: [{extend: [passenger]}], address:
	 * {...}, pay_type: [{uniqueid, title, brief}]}.
	 */
	public static BusTicketOrderDetailBean getBusTicketOrderDetailBean(String data) {
		JSONObject obj = toObject(data);
		if (obj == null) {
			return null;
		}
		BusTicketOrderDetailBean bean = new BusTicketOrderDetailBean();
		JSONObject order = obj.optJSONObject("order");
		if (order != null) {
			BusTicketOrderDetailBean.BusOrderBean orderBean = fill(new BusTicketOrderDetailBean.BusOrderBean(), order);
			JSONObject trade = order.optJSONObject("out_trade_info");
			if (trade != null) {
				// TradInfoBean is an inner class, so it is created on the enclosing bean; list and
				// object, which call newInstance, could not create it.
				orderBean.setOut_trade_info(fill(bean.new TradInfoBean(), trade));
			}
			bean.setOrder(orderBean);
		}
		ArrayList<BusTicketOrderDetailBean.BusItemBean> items = new ArrayList<BusTicketOrderDetailBean.BusItemBean>();
		JSONArray arr = obj.optJSONArray("item");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject item = arr.optJSONObject(i);
			if (item != null) {
				// Only extend is read from each item; the item's own fields are not filled.
				BusTicketOrderDetailBean.BusItemBean itemBean = new BusTicketOrderDetailBean.BusItemBean();
				itemBean.setExtend(list(item.optJSONArray("extend"), BusTicketPassengerBean.class));
				items.add(itemBean);
			}
		}
		bean.setItem(items);
		JSONObject address = obj.optJSONObject("address");
		if (address != null) {
			bean.setAddress(fill(new BusTicketAddressBean(), address));
		}
		// A missing pay_type gives an empty list, and order and address stay unset when their
		// objects are missing.
		bean.setPay_type(list(obj.optJSONArray("pay_type"), BusTicketOrderDetailBean.BusOrderPayBean.class));
		return bean;
	}

	/**
	 * An array of sections {title, more, api, data: [book]}.
	 */
	public static ArrayList<BookStackHotBean> getBookStackHotList(String data) {
		ArrayList<BookStackHotBean> list = new ArrayList<BookStackHotBean>();
		JSONArray arr = toArray(data);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			if (obj != null) {
				BookStackHotBean bean = fill(new BookStackHotBean(), obj);
				// Each section's books go into data; a missing array gives an empty list.
				bean.setData(list(obj.optJSONArray("data"), BookStackBookBean.class));
				list.add(bean);
			}
		}
		return list;
	}

	public static ArrayList<BookStackClassifyBean> getBookStackClassifyList(String data) {
		return list(data, BookStackClassifyBean.class);
	}

	public static ArrayList<BookStackClassifyBean> getBookShelfClassifyList(String data) {
		return list(data, BookStackClassifyBean.class);
	}

	/** The user's library cards; whether there is one is kept in Variable.HAS_BOOKSTACK_BOOKCARDID. */
	public static ArrayList<BookStackPersonBean> getBookStackPersonList(String data) {
		ArrayList<BookStackPersonBean> cards = list(data, BookStackPersonBean.class);
		// Sets a global flag on each call; an empty or bad answer sets it false.
		Variable.HAS_BOOKSTACK_BOOKCARDID = cards.size() > 0;
		return cards;
	}

	public static ArrayList<BookStackPersonBean> getBookStackPerson(String data) {
		// The same parse without touching the flag.
		return list(data, BookStackPersonBean.class);
	}

	public static ArrayList<BookStackBookBean> getBookStackBaseList(String data) {
		return list(data, BookStackBookBean.class);
	}

	public static ArrayList<BookStackBookBean> getBookStackList(String data) {
		return list(data, BookStackBookBean.class);
	}

	public static ArrayList<BookStackBookBean> getBookStackShelfBookList(String data) {
		return list(data, BookStackBookBean.class);
	}

	public static ArrayList<BookStackBookBean> getCurrBookStackList(String data) {
		return list(data, BookStackBookBean.class);
	}

	/** An object {voltCount, fineCount, data: [item]}. */
	public static ArrayList<BookStackBookBean> getBookFineList(String data) {
		JSONObject obj = toObject(data);
		// The counts are dropped; a missing data array or a bad answer gives an empty list.
		return list(obj == null ? null : obj.optJSONArray("data"), BookStackBookBean.class);
	}

	public static ArrayList<BookStackCommentBean> getBookStackCommentList(String data) {
		return list(data, BookStackCommentBean.class);
	}

	public static ArrayList<BookStackBookOrderItemBean> getBookStackBookOrderItemList(String data) {
		return list(data, BookStackBookOrderItemBean.class);
	}

	/**
	 * An object {canPreg, ..., marcInfo: {book}, items: [{barCode, ...}]}.
	 */
	public static BookStackBookDetailBean getBookStackBookDetailBean(String data) {
		JSONObject obj = toObject(data);
		if (obj == null) {
			return null;
		}
		BookStackBookDetailBean bean = fill(new BookStackBookDetailBean(), obj);
		JSONObject marc = obj.optJSONObject("marcInfo");
		if (marc != null) {
			// marcInfo is filled as a book bean; when it is missing the bean keeps its default.
			bean.setMarcInfo(fill(new BookStackBookBean(), marc));
		}
		bean.setItems(list(obj.optJSONArray("items"), BookStackBookDetailBean.BookStackBookDetailItemBean.class));
		return bean;
	}

	/**
	 * Keeps the launch advertisement of the app answer {"ad": {"img": picture, "link": url}}:
	 * the picture goes to Variable.AD_PATH/ad.png, its URL to AD_IMG and the link to AD_LINK.
	 * An answer without "ad" leaves the kept one; an empty img removes it.
	 */
	public static void parseAd(String data) {
		JSONObject obj = toObject(data);
		final JSONObject ad = obj == null ? null : obj.optJSONObject("ad");
		// Returns without touching the saved values when there is no ad object or the application
		// instance isn't available.
		if (ad == null || MainApplication.getInstance() == null) {
			return;
		}
		final SharedPreferenceService sp = SharedPreferenceService.getInstance(MainApplication.getInstance());
		final String img = imageUrl(ad.opt("img"));
		// The link is saved before the picture checks, so it updates even when the picture is
		// unchanged.
		sp.put("AD_LINK", parseJsonBykey(ad, "link"));
		if (TextUtils.isEmpty(img)) {
			// Deletes the file and clears the saved URL together, so the two stay in step.
			new File(Variable.AD_PATH, "ad.png").delete();
			sp.put("AD_IMG", "");
			return;
		}
		// Skips the download when the saved URL matches and the file is still there; a deleted
		// file forces a new download.
		if (img.equals(sp.get("AD_IMG", "")) && new File(Variable.AD_PATH, "ad.png").exists()) {
			return;
		}
		// Runs on its own thread, so parseAd returns at once and reports no result.
		new Thread() {
			public void run() {
				File tmp = new File(Variable.AD_PATH, "ad.tmp");
				// Downloading to a temporary name and then renaming means a partial download never
				// replaces ad.png. AD_IMG is saved only after both steps succeed, so after a
				// failure the URLs differ and the next answer tries again.
				if (Util.download(img, tmp) && tmp.renameTo(new File(Variable.AD_PATH, "ad.png"))) {
					sp.put("AD_IMG", img);
				}
			}
		}.start();
	}

	/**
	 * A JSON value: numbers and booleans as they are, maps as objects, anything else as a
	 * quoted string; null gives "".
	 */
	public static String object2json(Object obj) {
		if (obj == null) {
			// Null gives an empty JSON string, not the JSON null.
			return "\"\"";
		}
		if (obj instanceof Number || obj instanceof Boolean) {
			return obj.toString();
		}
		if (obj instanceof Map) {
			return map2json((Map<?, ?>) obj);
		}
		// quote escapes quotes, backslashes and control characters and adds the surrounding
		// quotes; lists and other objects become the quoted text of their toString.
		return JSONObject.quote(obj.toString());
	}

	public static String map2json(Map<?, ?> map) {
		StringBuilder json = new StringBuilder("{");
		// A null map gives "{}".
		if (map != null) {
			for (Map.Entry<?, ?> e : map.entrySet()) {
				// A comma goes before every entry but the first, which is detected by the builder
				// holding only "{".
				if (json.length() > 1) {
					json.append(",");
				}
				// Keys and values both go through object2json, so nested maps recurse; e.g. a map
				// of "a" to 2 gives {"a":2}.
				json.append(object2json(e.getKey())).append(":").append(object2json(e.getValue()));
			}
		}
		return json.append("}").toString();
	}
}
