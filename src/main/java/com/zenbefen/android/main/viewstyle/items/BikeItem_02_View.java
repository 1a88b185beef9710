/*
 * Builds one row of a bike-region list. The constructor inflates the region layout, finds its text
 * views and applies optional card spacing and colour from the module data. `setData` shows the
 * region name, its nearby station with a "near" label, the station count and the distance. A click
 * opens the region detail screen with the region's id and name.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BikeBean;
import com.zenbefen.android.main.bike.BikeRegionDetailActivity;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.viewstyle.ItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BikeItem_02_View extends ItemView {

    protected RelativeLayout layout;
    protected TextView name, station_num, station ,near_u, distance;

    /**
     * The most recent bound bean, read by the click listener when the row is clicked.
     */
    private BikeBean bean;

    private ImageLoader loader;


    public void init(ImageLoader loader) {
        this.loader = loader;
    }

    public BikeItem_02_View(Context context, ModuleData moduleData) {
        super(context);
        holder = LayoutInflater.from(mContext).inflate(R.layout.bike_region_list_item, null);

        layout = (RelativeLayout) holder.findViewById(R.id.mian_layout);
        name = (TextView) holder.findViewById(com.alsavo.lib.R.id.name);
        station_num = (TextView) holder.findViewById(R.id.station_num);
        station = (TextView)holder.findViewById(R.id.station);
        near_u = (TextView) holder.findViewById(R.id.near_u);
        distance = (TextView) holder.findViewById(R.id.distance);
        // Spacing is applied when either value is positive. Horizontal space goes to the left and
        // right margins, vertical space to the top, and the bottom margin is 0.
        if (moduleData.getCard_horizontal_space() > 0 || moduleData.getCard_vertical_space() > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Util.parseSize320(moduleData.getCard_horizontal_space()), Util.parseSize320(moduleData.getCard_vertical_space()), Util.parseSize320(moduleData.getCard_horizontal_space()), 0);
            layout.setBackgroundColor(moduleData.getCard_color());
            layout.setLayoutParams(lp);
        }
    }

    public BikeItem_02_View(View holder) {
        super(holder);
    }

    @Override
    public void setData(int position, final Object data) {
        bean = (BikeBean) data;

        name.setText(bean.getName());
        // INVISIBLE keeps the label's space in the layout when there is no station, so the row's
        // alignment does not shift.
        if (TextUtils.isEmpty(bean.getStation())){
            near_u.setVisibility(View.INVISIBLE);
        }else{
            near_u.setVisibility(View.VISIBLE);
        }
        station.setText(bean.getStation());
        // Wraps the count in a fixed phrase; for example, a count of "12" reads 共12个站点.
        station_num.setText("共" + bean.getStationNum() + "个站点");
        // An empty distance falls back to a fixed "distance unknown" text. Unlike the station row,
        // the literal "null" is not filtered here.
        if(!TextUtils.isEmpty(bean.getDistance())){
            distance.setText(bean.getDistance());
        }else{
            distance.setText("距离不详");
        }
        // The click handler casts mContext to BaseActivity, so this row must be created with a
        // BaseActivity as its context or a click throws ClassCastException.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, BikeRegionDetailActivity.class);
                it.putExtra("region_id", bean.getDataId());
                it.putExtra("region_name", bean.getName());
                ((BaseActivity)mContext).startActivity(it);
            }
        });
    }
}
