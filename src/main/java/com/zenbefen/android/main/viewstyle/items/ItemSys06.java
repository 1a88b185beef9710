/*
 * Lays out a card row with a large picture, title and brief, sized to the screen width less the
 * card margins. init must run before setData. It applies the module's margins and colour, makes
 * the whole row clickable, and stores the module data that setData needs to size the picture. The
 * picture URL is requested at the computed width and height, so the server image matches the view
 * size.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.viewstyle.ViewDataMapping;

import net.tsz.afinal.FinalDb;

/**
 * 卡片样式：大图、标题、摘要
 *
 * The card is the screen width less the module's horizontal card space on both sides, with the
 * picture at 0.56 of the card width. Tapping it opens the item's detail.
 */
public class ItemSys06 extends CssItem {

	public ItemSys06() {
		latoutId = R.layout.item_sys_07;
	}

	public void init(Context context, ViewDataMapping mapping, AnimateFirstDisplayListener afd, FinalDb db, ModuleData data) {
		init(context, mapping, afd, db);
		mModuleData = data;
		int space = Util.parseSize320(data.getCard_horizontal_space());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(space, Util.parseSize320(data.getCard_vertical_space()), space, 0);
		item_layout.setLayoutParams(lp);
		// A card colour of 0 leaves the layout's own background.
		if (data.getCard_color() != 0) {
			item_layout.setBackgroundColor(data.getCard_color());
		}
		holder.setOnClickListener(this);
	}

	@Override
	public void setData(int position, Object data) {
		super.setData(position, data);
		tv_title.setText(mMapping.getTitle(data));
		tv_brief.setText(mMapping.getBrief(data));

		// For example, Variable.WIDTH 1080 and a horizontal space that parseSize320 turns into 30
		// give width 1080 - 60 = 1020 and height (int)(1020 * 0.56) = 571.
		int width = Variable.WIDTH - 2 * Util.parseSize320(mModuleData.getCard_horizontal_space());
		int height = (int) (width * 0.56);
		ViewGroup.LayoutParams lp = iv_pic.getLayoutParams();
		lp.height = height;
		iv_pic.setLayoutParams(lp);

		ImageData imageData = mMapping.getImg(data);
		if (imageData != null) {
			// The same width and height used for the view go into the image URL.
			loader.displayImage(Util.getImageUrlByWidthHeight(imageData.url, width, height), iv_pic, options, mAfd);
		} else {
			iv_pic.setImageResource(R.drawable.default_logo_50);
		}
		setDataType();
	}
}
