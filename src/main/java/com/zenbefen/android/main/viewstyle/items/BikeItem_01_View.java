/*
 * Builds one row of a bike-station list. The constructor inflates the row layout and looks up its
 * child views. It applies card margins and background only when the module data asks for spacing.
 * It also prepares a fixed icon size and two sets of image display options. `init` must hand over
 * the ImageLoader before `setData` runs, because `setData` loads the count images and the station
 * icon through it. `setData` binds a BikeBean, and a click on the row opens the station detail
 * screen with that bean's id, distance and name.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BikeBean;
import com.zenbefen.android.main.bike.BikeStationDetailActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.viewstyle.ItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BikeItem_01_View extends ItemView {

    protected RelativeLayout layout;
    protected TextView name, currentnum, park_num;
    protected ImageView img_currentnum, img_parknum;
    protected TextView address, distance;
    protected ImageView station_icon;

    /**
     * Holds the most recently bound bean; the click listener reads this field, so a click always
     * acts on whatever `setData` bound last.
     */
    private BikeBean bean;

    /**
     * Built once in the constructor and applied to the station icon on every bind, so all rows
     * share one icon size.
     */
    private RelativeLayout.LayoutParams params;

    /**
     * Stays null until `init` is called.
     */
    private ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * Unlike `options`, this set has no stub, empty or failure image, so a count image that fails
     * to load leaves its view blank.
     */
    private DisplayImageOptions numoptions;

    /**
     * Must run before `setData`, which calls the loader without a null check.
     */
    public void init(ImageLoader loader) {
        this.loader = loader;
    }

    public BikeItem_01_View(Context context, ModuleData moduleData) {
        super(context);
        // Inflated with a null parent, so the layout's root gets no parent layout params here; the
        // card branch below may set them.
        holder = LayoutInflater.from(mContext).inflate(R.layout.bike_station_list_item, null);

        layout = (RelativeLayout) holder.findViewById(R.id.mian_layout);
        name = (TextView) holder.findViewById(com.alsavo.lib.R.id.name);
        currentnum = (TextView) holder.findViewById(R.id.currentnum);
        park_num = (TextView) holder.findViewById(R.id.park_num);
        img_currentnum = (ImageView) holder.findViewById(R.id.currentnum_img);
        img_parknum = (ImageView) holder.findViewById(R.id.parknum_img);

        address = (TextView) holder.findViewById(R.id.address);
        distance = (TextView) holder.findViewById(R.id.distance);
        station_icon = (ImageView) holder.findViewById(R.id.station_icon);

        // Spacing is applied when either value is positive. Left and right margins both use the
        // horizontal space, the top uses the vertical space, and the bottom is 0, so cards are
        // separated by top margins only. The card colour is set only in this branch.
        if (moduleData.getCard_horizontal_space() > 0 || moduleData.getCard_vertical_space() > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Util.parseSize320(moduleData.getCard_horizontal_space()), Util.parseSize320(moduleData.getCard_vertical_space()), Util.parseSize320(moduleData.getCard_horizontal_space()), 0);
            layout.setBackgroundColor(moduleData.getCard_color());
            layout.setLayoutParams(lp);
        }

        // The icon is 65 units square with 3-unit top and bottom margins, each scaled by
        // Variable.DESITY; with 2.0 that gives 130 by 130 pixels and 6-pixel margins, truncated by
        // the int cast.
        params = new RelativeLayout.LayoutParams((int) (65 * Variable.DESITY), (int) (65 * Variable.DESITY));
        params.topMargin = (int) (3 * Variable.DESITY);
        params.bottomMargin = (int) (3 * Variable.DESITY);
        // Shows the default logo while loading, for an empty URL and on failure. Images are cached
        // in memory and on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder().
                showStubImage(R.drawable.default_logo_50)
                .showImageForEmptyUri(R.drawable.default_logo_50)
                .showImageOnFail(R.drawable.default_logo_50)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        numoptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).
                imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Wraps an already inflated view; none of the child-view lookups, card styling or image
     * options above run here.
     */
    public BikeItem_01_View(View holder) {
        super(holder);
    }

    @Override
    public void setData(int position, final Object data) {
        // The data must be a BikeBean, or the cast throws ClassCastException.
        bean = (BikeBean) data;

        name.setText(bean.getName());
        String current = bean.getCurrentNum();
        String park = bean.getParkNum();
        // Both counts are first written as label plus text. The branches below cut this back to
        // the bare label when an image URL supplies the number instead.
        currentnum.setText("可借车数：" + current);
        park_num.setText("可停车位：" + park);
        if (!TextUtils.isEmpty(bean.getImage_currentNum())) {
            currentnum.setText("可借车数：");
            loader.displayImage(bean.getImage_currentNum(), img_currentnum, numoptions);
        } else {
            // Cancels any pending load and clears the image, so a reused row does not keep the
            // previous station's count image.
            loader.cancelDisplayTask(img_currentnum);
            img_currentnum.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(bean.getImage_parkNum())) {
            park_num.setText("可停车位：");
            loader.displayImage(bean.getImage_parkNum(), img_parknum, numoptions);
        } else {
            loader.cancelDisplayTask(img_parknum);
            img_parknum.setImageDrawable(null);
        }
        // Distance is hidden both for an empty value and for the literal string "null".
        if (!TextUtils.isEmpty(bean.getDistance()) && !"null".equals(bean.getDistance())) {
            distance.setText(bean.getDistance());
            holder.findViewById(R.id.distance_layout).setVisibility(View.VISIBLE);
        } else {
            holder.findViewById(R.id.distance_layout).setVisibility(View.GONE);
        }
        address.setText(bean.getAddress());
        station_icon.setLayoutParams(params);
        // Requests the icon through Util's 100 by 100 URL variant, using the placeholder options.
        loader.displayImage(Util.getImageUrlByWidthHeight(bean.getStation_icon(),100,100), station_icon, options);

        // A new listener replaces the old one on every bind.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, BikeStationDetailActivity.class);
                it.putExtra("station_id", bean.getDataId());
                it.putExtra("distance", bean.getDistance());
                it.putExtra("station_name", bean.getName());
                mContext.startActivity(it);
            }
        });
    }
}
