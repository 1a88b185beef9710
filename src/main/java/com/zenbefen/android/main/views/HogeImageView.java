/*
 * ImageView that picks its scale type from what is set. Bitmaps and most resources are
 * center-cropped to fill the view, while the default_logo_50 resource is stretched with FIT_XY.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenbefen.android.app.wuhu.R;

public class HogeImageView extends ImageView {
    public HogeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        // Set before super so that the new image is laid out with the crop mode.
        setScaleType(ScaleType.CENTER_CROP);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        if (resId == R.drawable.default_logo_50) {
            setScaleType(ScaleType.FIT_XY);
        } else {
            setScaleType(ScaleType.CENTER_CROP);
        }
        super.setImageResource(resId);
    }
}
