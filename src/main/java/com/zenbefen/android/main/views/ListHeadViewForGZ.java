/*
 * Header banner for a module list. getView inflates news_headview_layout at a fixed 120dp height
 * and prepares the image-loader options. setDate then fills the icon, brief and title from the
 * module's configuration and tints the texts and background with configured colours. A null
 * module, or a call to removeNewsHeadView, hides the inflated layout instead.
 */
package com.zenbefen.android.main.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ListHeadViewForGZ extends RelativeLayout {
    /**
     * Computed once through Util.toDip when the class loads and used as the height of the inflated
     * banner.
     */
    public static final int HEADVIEWHIGHT = Util.toDip(120);
    protected String jsondate;
    protected Context context;
    protected RelativeLayout main_layout;
    protected ImageView news_headview_iv;
    protected TextView news_headview_title;
    protected TextView news_headview_info;
    protected View news_headview_line;
    protected DisplayImageOptions options;

    public ListHeadViewForGZ(Context context) {
        super(context);
        this.context = context;
        // getView must run in each constructor, because setDate and removeNewsHeadView rely on
        // main_layout and the child views it looks up.
        getView();
    }

    public ListHeadViewForGZ(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getView();
    }

    public void getView() {
        // Inflated without a parent, so the LayoutParams passed to addView below decide its size.
        main_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.news_headview_layout, null);
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, HEADVIEWHIGHT);
        addView(main_layout, par);
        news_headview_iv = (ImageView) main_layout.findViewById(R.id.news_headview_iv);
        news_headview_title = (TextView) main_layout.findViewById(R.id.news_headview_title);
        news_headview_line = main_layout.findViewById(R.id.news_headview_line);
        news_headview_info = (TextView) main_layout.findViewById(R.id.news_headview_info);

        // The launcher icon is shown while loading, for an empty URI and on failure. RGB_565
        // stores pixels without alpha at two bytes each.
        options = new DisplayImageOptions.Builder()
                .showStubImage(io.vov.vitamio.R.drawable.ic_launcher)
                .showImageForEmptyUri(io.vov.vitamio.R.drawable.ic_launcher)
                .showImageOnFail(io.vov.vitamio.R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @SuppressLint("NewApi")
    public void setDate(ModuleData moduleData, ImageLoader loader, String title) {
        if (moduleData == null) {
            main_layout.setVisibility(View.GONE);
        } else {
            // The module's sign is the key for its configured ModuleBean. When no bean is found,
            // the icon and texts keep their previous content, but the colours below are still
            // applied.
            ModuleBean bean = ConfigureUtils.getModuleBeanData(moduleData.getSign());
            if (bean != null) {
                loader.displayImage(bean.getIcon2(), news_headview_iv, options);
                // Concatenating with "" turns a null brief into the text "null" instead of passing
                // null to setText.
                news_headview_info.setText("" + bean.getBrief());

                // A non-empty title argument overrides the configured module title.
                String titleText = TextUtils.isEmpty(title) ? bean.getTitle() : title;
                news_headview_title.setText(titleText);
            }

            // One configured colour is shared by the title, the brief and the divider line, so the
            // three always match.
            int textcolor = ConfigureUtils.moduleNavTitleColor;

            news_headview_title.setTextColor(textcolor);
            news_headview_info.setTextColor(textcolor);
            news_headview_line.setBackgroundColor(textcolor);

            // A null, empty or malformed value falls back to the global colour.
            int navBarColor = ButtonColorUtil.getModuleNavBarColor(moduleData);
            main_layout.setBackgroundColor(navBarColor);

            // View.setAlpha needs API 11, which the NewApi suppression on this method covers.
            main_layout.setAlpha(Variable.ACTIONBAR_ALPHA);
        }
    }

    public void removeNewsHeadView() {
        main_layout.setVisibility(GONE);
    }
}
