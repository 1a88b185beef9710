/*
 * Builds a list row with a thumbnail. The constructor selects the item_sys_01 layout and the
 * default image options. `setData` fills the title and brief and colours the title by read state.
 * It then sizes and loads an 80 by 60 thumbnail and finally sets the type tag. A click navigates
 * to the detail screen and then marks the item as read.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.ReadedUtil;
import com.zenbefen.android.main.util.Util;

/**
 * 列表样式，带缩略图
 *
 */
public class ItemSys01 extends CssItem {

    public ItemSys01() {
        latoutId = R.layout.item_sys_01;
        options = ImageOption.def_50;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Posted to a Handler on the current thread's looper, so the colour change and the saved
        // read state run after the navigation call returns.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                tv_title.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
                ReadedUtil.saveReaded(mDb, mMapping.getModuleid(mData), mMapping.getId(mData));
            }
        });
    }

    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);
        tv_title.setText(mMapping.getTitle(mData));
        tv_brief.setText(mMapping.getBrief(mData));

        // Read items use the after-click colour and others are reset to dark grey, so a reused row
        // never keeps a stale colour.
        if (mMapping.getRead(mData)) {
            tv_title.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
        } else {
            tv_title.setTextColor(0xFF333333);
        }

        // The same converted sizes set the view's layout and the requested image URL, so the
        // fetched image matches the view.
        int width = Util.toDip(80);
        int height = Util.toDip(60);
        ViewGroup.LayoutParams lp = iv_pic.getLayoutParams();
        lp.width = width;
        lp.height = height;
        iv_pic.setLayoutParams(lp);

        ImageData imageData = mMapping.getImg(mData);
        if (imageData != null) {
            String url = Util.getImageUrlByWidthHeight(imageData.url, width, height);
            loader.displayImage(url, iv_pic, options, mAfd);
        } else {
            iv_pic.setImageResource(R.drawable.default_logo_50);
        }
        setDataType();
    }

}
