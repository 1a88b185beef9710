/*
 * Builds a large-image row. `setData` sets the title, sizes the picture's height from the screen
 * width and shows a play mark only for the "vod" module. It then loads the image through the
 * loader.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.Util;

/**
 * 大图样式，视频条目显示播放标记
 *
 */
public class ItemSys02 extends CssItem {

    public ItemSys02() {
        latoutId = R.layout.item_sys_02;
    }

    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);

        ImageData imageData = mMapping.getImg(data);
        tv_title.setText(mMapping.getTitle(data));

        // The height is 0.482 of Variable.WIDTH, truncated; with 1080 that gives 520. The width is
        // used only in the image URL, and the view's layout width is left as it is.
        int width = Variable.WIDTH - Util.toDip(20);
        int height = (int) (Variable.WIDTH * 0.482);
        ViewGroup.LayoutParams lp = iv_pic.getLayoutParams();
        lp.height = height;
        iv_pic.setLayoutParams(lp);

        // Exact equality with "vod", unlike the prefix match in `setDataType`.
        if ("vod".equals(mMapping.getModuleid(data))) {
            iv_play.setVisibility(View.VISIBLE);
        } else {
            iv_play.setVisibility(View.GONE);
        }

        // With no image, iv_pic shows the loader's empty-uri image.
        if (imageData != null) {
            String picUrl = Util.getImageUrlByWidthHeight(imageData.url, width, height);
            loader.displayImage(picUrl, iv_pic, options, mAfd);
        } else {
            loader.displayImage(null, iv_pic, options, mAfd);
        }

    }

}
