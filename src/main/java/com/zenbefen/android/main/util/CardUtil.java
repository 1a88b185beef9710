/*
 * Turns a JSON array string into a list of cards, each holding its own list of content items,
 * which in turn hold pictures. parseCard drops expired cards, fills in defaults for the two
 * display flags, and calls parseCardItem for the card's content. parseCardItem calls parsePic for
 * the index picture and for each child entry. An empty string or an empty array yields null
 * instead of an empty list.
 */
package com.zenbefen.android.main.util;

import android.text.TextUtils;

import com.zenbefen.android.main.bean.CardPicBean;
import com.zenbefen.android.main.cardbean.CardBean;
import com.zenbefen.android.main.cardbean.CardItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardUtil {
	public static List<CardBean> parseCard(String data) throws Exception {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		// Malformed JSON makes this constructor throw, and the exception leaves parseCard to the
		// caller.
		JSONArray arr = new JSONArray(data);
		if (arr == null || arr.length() == 0) {
			return null;
		}
		List<CardBean> list = new ArrayList<CardBean>();
		for (int i = 0, l = arr.length(); i < l; i++) {
			JSONObject obj = arr.getJSONObject(i);
			if (obj != null) {
				String vStr = JsonUtil.parseJsonBykey(obj, "validtime");
				// skip cards whose validtime (in seconds) has already passed
				if (!TextUtils.isEmpty(vStr) && !TextUtils.equals(vStr, "0")) {
					// validtime is in seconds, and an empty value or "0" means the card never
					// expires. For example, "60" becomes 60000 ms, which is earlier than the
					// current time, so the card is skipped. A non-numeric value makes parseLong
					// throw out of parseCard, which ends the whole parse.
					long validtime = Long.parseLong(vStr) * 1000;
					if (System.currentTimeMillis() > validtime) {
						continue;
					}
				}
				CardBean cBean = new CardBean();
				cBean.setCardId(JsonUtil.parseJsonBykey(obj, "id"));
				cBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
				cBean.setIs_title(JsonUtil.parseJsonBykey(obj, "is_title"));
				cBean.setValidtime(vStr);
				String cNum = JsonUtil.parseJsonBykey(obj, "contentnumber");
				cBean.setContentnumber(cNum);
				cBean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
				cBean.setUpdate_time(JsonUtil.parseJsonBykey(obj, "update_time"));
				cBean.setIs_html(JsonUtil.parseJsonBykey(obj, "is_html"));
				String htmlText = JsonUtil.parseJsonBykey(obj, "htmltext");
				cBean.setHtmltext(htmlText);
				cBean.setHtmlWidth(JsonUtil.parseJsonBykey(obj, "htmlwidth"));
				cBean.setHtmlHeigh(JsonUtil.parseJsonBykey(obj, "htmlheight"));
				cBean.setMore_link(JsonUtil.parseJsonBykey(obj, "more_link"));
				// An empty or missing outer flag defaults to "1" and an empty inner flag defaults
				// to "0".
				cBean.setDingbian_outer_show(TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "dingbian_outer_show")) ? "1" : JsonUtil.parseJsonBykey(obj, "dingbian_outer_show"));
				cBean.setDingbian_inner_show(TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "dingbian_inner_show")) ? "0" : JsonUtil.parseJsonBykey(obj, "dingbian_inner_show"));
				try {
					// Content is parsed only when contentnumber is non-empty and not "0". A
					// failure there is caught, so the card is still added without items.
					if (!TextUtils.isEmpty(cNum) && !cNum.equals("0")) {
						cBean.setCardItems(parseCardItem(JsonUtil.parseJsonBykey(obj, "content")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				list.add(cBean);
			}
		}

		return list;
	}

	/**
	 * Returns null for an empty array, so a card can end up with null items even when its
	 * contentnumber is positive.
	 */
	public static List<CardItemBean> parseCardItem(String data) throws Exception {
		JSONArray arr = new JSONArray(data);
		if (arr == null || arr.length() == 0) {
			return null;
		}
		List<CardItemBean> list = new ArrayList<CardItemBean>();
		for (int i = 0, l = arr.length(); i < l; i++) {
			JSONObject obj = arr.getJSONObject(i);
			if (obj != null) {
				CardItemBean iBean = new CardItemBean();
				iBean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
				iBean.setCardId(JsonUtil.parseJsonBykey(obj, "cardid"));
				iBean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
				iBean.setModule_name(JsonUtil.parseJsonBykey(obj, "module_name"));
				iBean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
				iBean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
				iBean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
				iBean.setCssid(JsonUtil.parseJsonBykey(obj, "cssid"));
				try {
					// getJSONObject throws when the key is missing. Each optional block has its
					// own try, so a missing index picture leaves only that field unset and the
					// item is still added.
					JSONObject indexObj = obj.getJSONObject("indexpic");
					if (indexObj != null) {
						CardPicBean pBean = parsePic(indexObj);
						iBean.setIndexpic(pBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Child pictures are set only when the array has entries, so an empty array
					// leaves the field unset rather than an empty list.
					JSONArray childArr = obj.getJSONArray("childs_data");
					if (childArr != null && childArr.length() > 0) {
						List<CardPicBean> childDatas = new ArrayList<CardPicBean>();
						for (int k = 0, s = childArr.length(); k < s; k++) {
							JSONObject cObj = childArr.getJSONObject(k);
							if (cObj != null) {
								childDatas.add(parsePic(cObj));
							}
						}
						iBean.setChilds_data(childDatas);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				list.add(iBean);
			}
		}
		return list;
	}

	public static CardPicBean parsePic(JSONObject indexObj) {
		// The URL is built by joining host, dir, filepath and filename directly, with no
		// separators added between the parts.
		String url = JsonUtil.parseJsonBykey(indexObj, "host") + JsonUtil.parseJsonBykey(indexObj, "dir")
				+ JsonUtil.parseJsonBykey(indexObj, "filepath") + JsonUtil.parseJsonBykey(indexObj, "filename");
		String imgwidth = JsonUtil.parseJsonBykey(indexObj, "imgwidth");
		String imgheight = JsonUtil.parseJsonBykey(indexObj, "imgheight");

		String id = JsonUtil.parseJsonBykey(indexObj, "id");
		String title = JsonUtil.parseJsonBykey(indexObj, "title");
		String brief = JsonUtil.parseJsonBykey(indexObj, "brief");
		String outlink = JsonUtil.parseJsonBykey(indexObj, "outlink");
		
		CardPicBean pBean = new CardPicBean();
		pBean.setUrl(url);
		pBean.setImgheight(imgheight);
		pBean.setImgwidth(imgwidth);
		pBean.setId(id);
		pBean.setTitle(title);
		pBean.setBrief(brief);
		pBean.setOutlink(outlink);
		return pBean;
	}
}
