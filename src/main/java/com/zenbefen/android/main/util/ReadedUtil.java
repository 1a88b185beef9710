package com.zenbefen.android.main.util;

import android.text.TextUtils;

import com.zenbefen.android.main.bean.DBReadedBean;
import com.zenbefen.android.main.common.Variable;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Read marks: an item opened once is kept as read, in Variable.READED_ITEM_IDS for this run and
 * as a DBReadedBean row (module_id, content_id) across runs.
 */
public class ReadedUtil {

	public static void saveReaded(FinalDb fdb, String moduleId, String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		if (!Variable.READED_ITEM_IDS.contains(id)) {
			Variable.READED_ITEM_IDS.add(id);
		}
		if (fdb == null) {
			return;
		}
		try {
			List<DBReadedBean> list = moduleId == null
					? fdb.findAllByWhere(DBReadedBean.class, "module_id is null and content_id=?", id)
					: fdb.findAllByWhere(DBReadedBean.class, "module_id=? and content_id=?", moduleId, id);
			if (list == null || list.size() == 0) {
				DBReadedBean bean = new DBReadedBean();
				bean.setModule_id(moduleId);
				bean.setContent_id(id);
				fdb.save(bean);
			}
		} catch (Exception e) {
			Util.log("saveReaded : " + e);
		}
	}
}
