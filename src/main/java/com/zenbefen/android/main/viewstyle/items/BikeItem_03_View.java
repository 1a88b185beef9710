/*
 * Shows a bike notice by reusing the region-list row layout with its slots repurposed. The title
 * goes in the name slot, the region name in the station slot and the station name in the "near"
 * slot. The formatted creation time goes in the distance slot, while the station count and
 * location icon are hidden. A click opens the notice detail screen with the notice id.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.content.Context;
import android.content.Intent;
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
import com.zenbefen.android.main.bike.BikeNoticeDetailActivity;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.viewstyle.ItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BikeItem_03_View extends ItemView {

    protected RelativeLayout layout;
    protected TextView name, station_num, station, distance, near_u;
    protected ImageView icon_loc;


    private ImageLoader loader;

    private BikeBean bean;

    public void init(ImageLoader loader) {
        this.loader = loader;
    }


    /**
     * Inflates the same layout as the region row; `setData` later hides the parts a notice does
     * not use.
     */
    public BikeItem_03_View(Context context, ModuleData moduleData) {
        super(context);
        holder = LayoutInflater.from(mContext).inflate(R.layout.bike_region_list_item, null);

        layout = (RelativeLayout) holder.findViewById(R.id.mian_layout);
        name = (TextView) holder.findViewById(com.alsavo.lib.R.id.name);
        station_num = (TextView) holder.findViewById(R.id.station_num);
        station = (TextView) holder.findViewById(R.id.station);
        distance = (TextView) holder.findViewById(R.id.distance);
        near_u = (TextView) holder.findViewById(R.id.near_u);
        icon_loc = (ImageView) holder.findViewById(R.id.icon_loc);

        if (moduleData.getCard_horizontal_space() > 0 || moduleData.getCard_vertical_space() > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Util.parseSize320(moduleData.getCard_horizontal_space()), Util.parseSize320(moduleData.getCard_vertical_space()), Util.parseSize320(moduleData.getCard_horizontal_space()), 0);
            layout.setBackgroundColor(moduleData.getCard_color());
            layout.setLayoutParams(lp);
        }
    }

    public BikeItem_03_View(View holder) {
        super(holder);
    }

    @Override
    public void setData(int position, final Object data) {
        bean = (BikeBean) data;

        // Uses the notice title, not the name field used by the other bike rows.
        name.setText(bean.getTitle());

        // An empty value and the literal string "null" both become empty text, so neither is ever
        // shown.
        String sName= bean.getStationName();
        if (TextUtils.isEmpty(sName)||sName.equals("null")){
            sName="";
        }
        String rName= bean.getRegionName();
        if (TextUtils.isEmpty(rName)||rName.equals("null")){
            rName="";
        }
        // The region name fills the station view and the station name fills the near_u view,
        // reusing the region layout's slots.
        station.setText(rName);
        near_u.setText(sName);
        icon_loc.setVisibility(View.GONE);

        station_num.setVisibility(View.GONE);
        // create_time is parsed as seconds and multiplied by 1000 for Util.convertTime; for
        // example, "1500000000" becomes 1500000000000. A null or non-numeric value throws
        // NumberFormatException, and the time view is hidden.
        try {
            distance.setText(Util.convertTime(Long.parseLong(bean.getCreate_time()) * 1000));
            distance.setVisibility(View.VISIBLE);
        } catch (NumberFormatException e) {
            distance.setVisibility(View.GONE);
        }
        // The listener reads the bean field, so it opens the notice bound last.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BikeNoticeDetailActivity.class);
                intent.putExtra("notice_id", bean.getDataId());
                mContext.startActivity(intent);
            }
        });
    }
}
