/*
 * Displays one coupon as a list row. The constructor inflates the row and finds its five views.
 * init must hand over the image loader before setData. setData casts its data to CouponBean and
 * fills the views from it. The state colour depends on whether the state is unused, and each bind
 * installs a click listener that opens the coupon's link through ConfigureUtils.gotoDetail.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.CouponBean;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.viewstyle.ItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A coupon row: picture, title, coupon code, expiry and state. Unused coupons show their state in
 * the highlight colour. Tapping the row opens the coupon's link.
 */
public class MycCuponItemView extends ItemView {

	protected ImageView mycoupon_listitem_pic;
	protected TextView mycoupon_listitem_name;
	protected TextView mycoupon_listitem_code;
	protected TextView mycoupon_listitem_time;
	protected TextView mycoupon_listitem_condition;
	/**
	 * The bean last bound. The click listener reads this field when tapped, so a tap uses
	 * whichever coupon the row shows at that moment.
	 */
	private CouponBean bean;
	private ImageLoader loader;

	/**
	 * setData needs the loader set here first.
	 */
	public void init(ImageLoader loader) {
		this.loader = loader;
	}

	public MycCuponItemView(Context context) {
		super(context);
		holder = LayoutInflater.from(mContext).inflate(R.layout.mycoupon_listitem, null);
		mycoupon_listitem_pic = (ImageView) holder.findViewById(com.alsavo.lib.R.id.image);
		mycoupon_listitem_name = (TextView) holder.findViewById(R.id.title);
		mycoupon_listitem_code = (TextView) holder.findViewById(R.id.brief);
		mycoupon_listitem_time = (TextView) holder.findViewById(R.id.date1);
		mycoupon_listitem_condition = (TextView) holder.findViewById(com.alsavo.lib.R.id.desc);
	}

	@Override
	public void setData(int position, Object data) {
		// data must be a CouponBean; any other type fails the cast.
		bean = (CouponBean) data;
		// Uses the def_50 picture options with a new display listener on each bind.
		loader.displayImage(bean.getImage(), mycoupon_listitem_pic, ImageOption.def_50, new AnimateFirstDisplayListener());
		mycoupon_listitem_name.setText(bean.getTitle());
		mycoupon_listitem_code.setText("券号：" + bean.getCode());
		// An empty or missing expiry leaves the date text blank, instead of showing the prefix on
		// its own.
		mycoupon_listitem_time.setText(TextUtils.isEmpty(bean.getExpire_time()) ? "" : "有效期至：" + bean.getExpire_time());
		mycoupon_listitem_condition.setText(bean.getVstate());
		// Both branches set a colour because rows are reused.
		if ("unused".equals(bean.getState())) {
			mycoupon_listitem_condition.setTextColor(mContext.getResources().getColor(R.color.myorder_unused_text));
		} else {
			mycoupon_listitem_condition.setTextColor(mContext.getResources().getColor(R.color.myorder_info_text));
		}

		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfigureUtils.gotoDetail(mContext, "", bean.getTitle(), "", bean.getOutlink());
			}
		});
	}
}
