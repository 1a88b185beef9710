/*
 * Binds LBSListBean rows: the picture comes through the shared ImageLoader and the title line
 * joins the names of the bean's subset tags. No click listener is set here, so taps are left to
 * whoever owns the list.
 */
package com.zenbefen.android.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.LBSListBean;
import com.zenbefen.android.main.bean.TagBean;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.xlistview.DataListAdapter;

/**
 * One row per place sort (LBSListBean): the sort's picture and the names of its sub-sorts.
 */
public class LBSAdapter extends DataListAdapter {

	private Context mContext;

	public LBSAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lbs_category_list_item, null);
		}
		// The cast requires items to hold only LBSListBean objects.
		LBSListBean bean = (LBSListBean) items.get(position);
		ImageLoader.getInstance().displayImage(bean.getImage(), (ImageView) convertView.findViewById(R.id.item_img), ImageOption.def_50);
		// The names are joined with two spaces and the trailing pair is trimmed off. For example,
		// names "A" and "B" give "A  B  ", which becomes "A  B". A null or empty subset gives "",
		// which also clears text left by a recycled row. A tag with a null name appends "null".
		StringBuilder names = new StringBuilder();
		if (bean.getSubset() != null) {
			for (TagBean tag : bean.getSubset()) {
				names.append(tag.getName()).append("  ");
			}
		}
		((TextView) convertView.findViewById(R.id.item_title)).setText(names.toString().trim());
		return convertView;
	}
}
