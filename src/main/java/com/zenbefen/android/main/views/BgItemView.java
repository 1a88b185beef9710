/*
 * Builds a square tile in code that stacks a stretched image, a translucent progress overlay that
 * stays hidden until showLoading, a bottom "download" label and a 20dp selection strip at the
 * bottom. Callers load a picture into getImageView and switch the overlays through select,
 * showLoading/hideLoading and setDownload. isSelect is the only state the view keeps for callers.
 */
package com.zenbefen.android.main.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.util.Util;

public class BgItemView extends RelativeLayout {

    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView tvDownload;

    private boolean isSelect;

    private View vSelect;

    private int width;

    private int height;

    public BgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setBackgroundColor(Color.parseColor("#50000000"));
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Children are added in drawing order, so the progress overlay covers the image and the
        // views added later sit above both.
        addView(imageView);
        addView(progressBar);

        tvDownload = new TextView(context);
        tvDownload.setText("下载");
        tvDownload.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        tvDownload.setLayoutParams(params);
        tvDownload.setBackgroundColor(0xCCFFFFFF);
        addView(tvDownload);

        // Added last, so where it overlaps the download label at the bottom it is drawn over it.
        // It is shown from the start until select(false) is called.
        vSelect = new View(context);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(20));
        params2.addRule(ALIGN_PARENT_BOTTOM);
        vSelect.setLayoutParams(params2);
        vSelect.setBackgroundResource(R.drawable.item_bg_select);
        addView(vSelect);
        progressBar.setVisibility(View.GONE);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's spec decides the size: getDefaultSize with 0 takes the spec size for
        // AT_MOST and EXACTLY, and gives 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        final int childWidthSize = getMeasuredWidth();
        final int childHeightSize = getMeasuredHeight();

        // The height spec built here is then overwritten by the width spec, so the width alone
        // decides both sides; a 300x500 slot measures the tile as 300x300.
        height = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        width = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);

        // keep the item square
        height = width;
        setGravity(Gravity.CENTER);

        // Measuring with the square exact specs makes the MATCH_PARENT image and overlay fill the
        // square.
        super.onMeasure(width, height);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void select(boolean isSelect) {
        this.isSelect = isSelect;
        vSelect.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * true hides the download label and false shows it.
     */
    public void setDownload(boolean isDownload) {
        tvDownload.setVisibility(isDownload ? View.GONE : View.VISIBLE);
    }
}
