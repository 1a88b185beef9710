/*
 * Lays out a picture row with the title over it. Width is the screen less the module's horizontal
 * card space on both sides; height is half that width unless the module sets its own. init must
 * run before setData: it applies the card margins, stores the module data and makes the row
 * clickable. setData sizes the picture, marks videos with the play icon and loads the image at the
 * computed size.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConvertUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.viewstyle.ViewDataMapping;

import net.tsz.afinal.FinalDb;

/**
 * 图文样式，图片高度可配置
 *
 * A picture with the title laid over its bottom edge. The picture height is the module's
 * itemPicHeight on the 320 scale; without one it is 0.5 of the width. Videos show the play mark.
 */
public class ItemSys07 extends CssItem {

	public ItemSys07() {
		latoutId = R.layout.item_sys_08;
	}

	public void init(Context context, ViewDataMapping mapping, AnimateFirstDisplayListener afd, FinalDb db, ModuleData data) {
		init(context, mapping, afd, db);
		mModuleData = data;
		int space = Util.parseSize320(data.getCard_horizontal_space());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(space, Util.parseSize320(data.getCard_vertical_space()), space, 0);
		item_layout.setLayoutParams(lp);
		// Only the margins are applied here; the card colour is left as the layout defines it.
		holder.setOnClickListener(this);
	}

	@Override
	public void setData(int position, Object data) {
		super.setData(position, data);
		tv_title.setText(mMapping.getTitle(data));

		int width = Variable.WIDTH - 2 * Util.parseSize320(mModuleData.getCard_horizontal_space());
		// The default height is half the width, for example 1000 gives 500. A non-empty
		// itemPicHeight replaces it with parseSize320 of that number, while the width stays
		// screen-based.
		int height = (int) (width * 0.5);
		if (!TextUtils.isEmpty(mModuleData.getItemPicHeight())) {
			height = Util.parseSize320(ConvertUtils.toInt(mModuleData.getItemPicHeight(), 0));
		}
		ViewGroup.LayoutParams lp = iv_pic.getLayoutParams();
		lp.height = height;
		iv_pic.setLayoutParams(lp);

		// Only items whose module id is vod make the play mark visible.
		if ("vod".equals(mMapping.getModuleid(data))) {
			iv_play.setVisibility(View.VISIBLE);
		}

		ImageData imageData = mMapping.getImg(data);
		if (imageData != null) {
			// The URL asks for the computed width and the height chosen above, configured or
			// default.
			loader.displayImage(Util.getImageUrlByWidthHeight(imageData.url, width, height), iv_pic, options, mAfd);
		} else {
			iv_pic.setImageResource(R.drawable.default_logo_50);
		}
	}
}
