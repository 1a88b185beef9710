package com.zenbefen.android.main.home;

import android.text.TextUtils;

import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.util.ConfigureUtils;

/**
 * ui "telephonelist": useful phone numbers (name as title, number as brief). A tap offers to dial
 * the number.
 */
public class MobileFragment extends ContentListFragment {

	@Override
	protected void onItemClick(NewsBean bean) {
		String outlink = bean.getOutlink();
		if (TextUtils.isEmpty(outlink) || !outlink.startsWith("tel:")) {
			outlink = "tel:" + bean.getBrief();
		}
		ConfigureUtils.showPhoneDialog(mContext, outlink);
	}
}
