/*
 * Shows one order in an order list: picture, title, total price, and either the state text or a
 * five-star score. init(ImageLoader) has to be called before setData, because setData uses the
 * loader that only init assigns. setData also binds a click that opens the order's detail page by
 * its outlink.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.OrderBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.viewstyle.ItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MyOrderItemView extends ItemView {

    protected ImageView myorder_listitem_pic;
    protected TextView myorder_listitem_name;
    protected TextView myorder_listitem_info;
    protected TextView myorder_listitem_condition;
    protected LinearLayout myorder_listitem_pingfen_ll;
    private OrderBean bean;

    public void init(ImageLoader loader) {
        this.loader = loader;
    }

    private ImageLoader loader;
    private DisplayImageOptions options;
    private ColorStateList conditionDefaultColors;

    public MyOrderItemView(Context context) {
        super(context);

        holder = LayoutInflater.from(mContext).inflate(R.layout.myorder_listitem, null);

        myorder_listitem_pic = (ImageView) holder.findViewById(R.id.myorder_listitem_pic);
        myorder_listitem_name = (TextView) holder.findViewById(R.id.myorder_listitem_name);
        myorder_listitem_info = (TextView) holder.findViewById(R.id.myorder_listitem_info);
        myorder_listitem_condition = (TextView) holder.findViewById(R.id.myorder_listitem_condition);
        // Kept so rows whose state is neither "pay" nor "unpay" return to the layout's colour
        // after a reused view was tinted.
        conditionDefaultColors = myorder_listitem_condition.getTextColors();
        myorder_listitem_pingfen_ll = (LinearLayout) holder.findViewById(R.id.myorder_listitem_pingfen_ll);

        // The same placeholder drawable shows while loading, for an empty URL and on failure.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo_50).showImageForEmptyUri(R.drawable.default_logo_50)
                .showImageOnFail(R.drawable.default_logo_50).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public MyOrderItemView(View holder) {
        super(holder);
    }

    @Override
    public void setData(int position, Object data) {

        // Kept in a field so the click listener opens the order currently bound to this view.
        bean = (OrderBean) data;

        loader.displayImage(bean.getImage(), myorder_listitem_pic, options, new AnimateFirstDisplayListener());

        myorder_listitem_name.setText(bean.getTitle());

        myorder_listitem_info.setText("总价：" + bean.getTeam_price());

        myorder_listitem_condition.setText(bean.getVstate());
        // Only "pay" and "unpay" set a color. Other states restore the layout's color.
        if ("pay".equals(bean.getState())) {
            myorder_listitem_condition.setTextColor(Color.parseColor("#29c78d"));
        } else if ("unpay".equals(bean.getState())) {
            myorder_listitem_condition.setTextColor(Color.parseColor("#fc6407"));
        } else {
            myorder_listitem_condition.setTextColor(conditionDefaultColors);
        }

        // A score that is empty or the literal text "null" shows the state text. Any other score
        // must parse as a float and replaces the state with stars.
        if (TextUtils.isEmpty(bean.getStar()) || "null".equals(bean.getStar())) {
            myorder_listitem_condition.setVisibility(View.VISIBLE);
            myorder_listitem_pingfen_ll.setVisibility(View.GONE);
        } else {
            myorder_listitem_condition.setVisibility(View.GONE);
            myorder_listitem_pingfen_ll.setVisibility(View.VISIBLE);
            setScoreView(Float.valueOf(bean.getStar()), myorder_listitem_pingfen_ll);
        }

        // Each row is as wide as Variable.WIDTH and 78 units tall, scaled by Variable.DESITY.
        holder.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH, (int) (78 * Variable.DESITY)));

        holder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfigureUtils.gotoDetail(mContext, "", bean.getTitle(), "", bean.getOutlink());
            }
        });
    }

    /**
     * Rebuilds exactly five star icons each time, so repeated binds do not add up. The score is
     * truncated: 3.7 gives three filled stars and two empty ones, and a score of 5 or more fills
     * all five.
     */
    public void setScoreView(float score, LinearLayout myorder_listitem_pingfen_ll) {
        myorder_listitem_pingfen_ll.removeAllViews();
        int mark = (int) score;
        for (int i = 0; i < 5; i++) {
            ImageView oneStar = new ImageView(mContext);
            if (i < mark) {
                oneStar.setImageResource(R.drawable.pingjia_xingxing2);
            } else {
                oneStar.setImageResource(R.drawable.pingjia_xingxing1);
            }
            // Each star is 16 units square with a 7-unit right gap, scaled by Variable.DESITY and
            // aligned to the bottom of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (16 * Variable.DESITY), (int) (16 * Variable.DESITY));
            params.setMargins(0, 0, (int) (7 * Variable.DESITY), 0);
            params.gravity = Gravity.BOTTOM;
            myorder_listitem_pingfen_ll.addView(oneStar, params);
        }
    }

}
