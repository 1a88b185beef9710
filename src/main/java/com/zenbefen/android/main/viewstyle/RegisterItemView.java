/*
 * Shows one sign-up entry as a list row. The constructor inflates the row layout and finds its
 * four views. init stores the mapping, image options, loader and display listener and applies card
 * styling. setData then fills the row from one data object through the mapping. The state text
 * takes the app's main colour. Empty state and prize texts are hidden, so the row closes up
 * instead of leaving blank lines.
 */
package com.zenbefen.android.main.viewstyle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalDb;

/**
 * A sign-up row: picture, title, state (the mapping's type) and prize (its brief). Tapping it opens
 * the sign-up page (the mapping's outlink).
 */
public class RegisterItemView extends ItemView {
	protected LinearLayout layout;
	protected ImageView img_logo;
	protected TextView tv_title;
	protected TextView tv_process;
	protected TextView tv_prize;

	private ViewDataMapping mapping;
	private DisplayImageOptions options;
	private ImageLoader loader;
	private AnimateFirstDisplayListener afd;

	/**
	 * @param type 0 for a row of all sign-ups, 1 for one of the user's own; both bind the same
	 *            fields
	 */
	public RegisterItemView(Context context, int type) {
		super(context);
		holder = LayoutInflater.from(mContext).inflate(R.layout.register_list_item, null);
		layout = (LinearLayout) holder;
		img_logo = (ImageView) holder.findViewById(com.alsavo.lib.R.id.image);
		tv_title = (TextView) holder.findViewById(R.id.title);
		tv_process = (TextView) holder.findViewById(com.alsavo.lib.R.id.desc);
		tv_prize = (TextView) holder.findViewById(R.id.brief);
		// Set once here; setData only changes the text and visibility of this view.
		tv_process.setTextColor(ConfigureUtils.colorScheme_main);
	}

	/**
	 * Must run before setData. moduleData gives the card margins and colour, as in the other rows.
	 */
	public void init(ViewDataMapping mapping, DisplayImageOptions options, ImageLoader loader,
			AnimateFirstDisplayListener afd, FinalDb fdb, ModuleData moduleData) {
		this.mapping = mapping;
		this.options = options;
		this.loader = loader;
		this.afd = afd;
		// Card margins and colour apply only when moduleData exists and has a positive horizontal
		// or vertical space. For example, spaces 10 and 0 give left and right margins of
		// parseSize320(10), a top margin of parseSize320(0) and no bottom margin. Otherwise the
		// layout keeps its inflated params and background.
		if (moduleData != null && (moduleData.getCard_horizontal_space() > 0 || moduleData.getCard_vertical_space() > 0)) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(Util.parseSize320(moduleData.getCard_horizontal_space()),
					Util.parseSize320(moduleData.getCard_vertical_space()),
					Util.parseSize320(moduleData.getCard_horizontal_space()), 0);
			layout.setBackgroundColor(moduleData.getCard_color());
			layout.setLayoutParams(lp);
		}
	}

	@Override
	public void setData(int position, final Object data) {
		tv_title.setText(mapping.getTitle(data));
		String process = mapping.getType(data);
		tv_process.setText(process);
		// Visibility is set in both directions on every call, so a row bound again does not keep a
		// hidden state from an earlier item.
		tv_process.setVisibility(TextUtils.isEmpty(process) ? View.GONE : View.VISIBLE);
		String prize = mapping.getBrief(data);
		tv_prize.setText(prize);
		tv_prize.setVisibility(TextUtils.isEmpty(prize) ? View.GONE : View.VISIBLE);

		String logo = mapping.getLogo(data);
		// Without a logo the default picture is set, so the view does not keep an earlier item's
		// image.
		if (!TextUtils.isEmpty(logo)) {
			loader.displayImage(logo, img_logo, options, afd);
		} else {
			img_logo.setImageResource(R.drawable.default_logo_50);
		}

		// A new listener on each bind captures this call's data, so a tap opens the item the row
		// shows now.
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfigureUtils.gotoDetail(mContext, "", mapping.getTitle(data), "", mapping.getOutlink(data));
			}
		});
	}
}
