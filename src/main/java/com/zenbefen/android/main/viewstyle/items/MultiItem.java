/*
 * Lays out and fills one card of a module list from a CSS-like style. init sizes and shows the
 * title, brief, mark, main picture, up to three child pictures, play badge, type label, a
 * decorative style strip and the card itself. setData then binds one row's data into whichever of
 * those views init left visible. The comma-separated showViews of the style decides which parts
 * appear; for list and slide-list modules, setConfigureData can replace that list and override
 * sizes and text settings from the module data. Picture sizes are kept in fields so setData can
 * request images at the laid-out size, so init must run before setData.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.HogeBgView;
import com.zenbefen.android.main.views.css.CssStyle;
import com.zenbefen.android.main.views.css.ImgStyle;
import com.zenbefen.android.main.views.css.TextStyle;
import com.zenbefen.android.main.viewstyle.ViewDataMapping;
import com.lib.util.MLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Card item whose main picture height is either fixed by the style or, when the style's height
 * parses to 0, worked out per row from the image's aspect ratio in setData.
 */
public class MultiItem extends CssItem {

    private int pic_width;
    private int pic_height;
    private View pic_layout;

    private List<String> viewList;

    private int pic_1_width;
    private int pic_1_height;

    private int pic_2_width;
    private int pic_2_height;

    private int pic_3_width;
    private int pic_3_height;

    /**
     * True when the module ui is "list" or "slideList". It picks the second layout, and it skips
     * the play badge and type-in-picture setup in favour of always calling setDataType.
     */
    private boolean isSildlist = false;

    private HogeBgView style_view;

    public MultiItem() {
        latoutId = R.layout.item_list_strong;
    }

    public MultiItem(ModuleData mModuleData) {
        this.mModuleData = mModuleData;
        // "mix" and other ui values count as not slide lists, so they use item_list_strong.
        isSildlist = "list".equals(mModuleData.getUi()) || "slideList".equals(mModuleData.getUi());

        if (!isSildlist) {
            latoutId = R.layout.item_list_strong;
        } else {
            latoutId = R.layout.item_list_strong2;
        }
    }

    /**
     * Builds the card once per view: it first reads which parts to show, then lets the module
     * configuration override the style, then sizes each part. setData relies on the visibility and
     * size fields it leaves behind.
     */
    @Override
    public void init(Context context, ViewDataMapping mMapping, AnimateFirstDisplayListener mAfd, FinalDb db, CssStyle style, ModuleData data) {
        super.init(context, mMapping, mAfd, db, style, data);

        style_view = (HogeBgView)holder.findViewById(R.id.style_view);

        pic_layout = holder.findViewById(R.id.pic_layout);

        try {

            // The comma-separated list from the style is the default. setConfigureData below may
            // replace it, so the split has to come first.
            String[] views = mStyle.showViews.split(",");
            viewList = Arrays.asList(views);

            if (data != null) {
                try {
                    // The condition holds for "list" and "slideList" whatever the style id, and
                    // for "mix" only when the style id is "9" or "10". For example, ui "mix" with
                    // cssid "3" keeps the style untouched.
                    if ((TextUtils.equals("mix", data.getUi()) || TextUtils.equals("slideList", data.getUi()) || TextUtils.equals("list", data.getUi())) &&
                            (!TextUtils.equals("mix", data.getUi()) || TextUtils.equals("9", mStyle._cssid) || TextUtils.equals("10", mStyle._cssid))) {
                        // Runs in its own try so a non-numeric configuration value stops only the
                        // remaining overrides, not the layout. Overrides applied before the
                        // failing value stay in mStyle.
                        setConfigureData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (viewList.contains("title") && mStyle.title != null) {
                // For the same list, slide-list or mix modules with style 9 or 10, the title is
                // forced to gravity 2 and layoutAlign 2, which setText maps to left-centred text,
                // vertically centred in the card.
                if (data != null && (TextUtils.equals("mix", data.getUi()) || TextUtils.equals("slideList", data.getUi()) || TextUtils.equals("list", data.getUi())) &&
                        (TextUtils.equals("9", mStyle._cssid) || TextUtils.equals("10", mStyle._cssid))) {
                    mStyle.title.gravity = 2;
                    mStyle.title.layoutAlign = 2;
                }
                setText(tv_title, mStyle.title);
            }

            if (viewList.contains("brief") && mStyle.brief != null) {
                setText(tv_brief, mStyle.brief);
            }

            if (viewList.contains("mark") && mStyle.mark != null) {
                setText(tv_mark, mStyle.mark);
            }

            /************************************* 图片相关*******************************************************************************************************/
            if (viewList.contains("indexPic") && mStyle.indexPic != null) {

                // These fields are reused by setData to request the picture at this size. A height
                // of 0 here makes setData derive the height from the image.
                pic_width = Util.parseSize320(mStyle.indexPic.width);
                pic_height = Util.parseSize320(mStyle.indexPic.height);

                // The frame and the image inside it get the same size, while the frame alone
                // carries the x/y offset.
                RelativeLayout.LayoutParams lp_pic_layout = (android.widget.RelativeLayout.LayoutParams) pic_layout.getLayoutParams();
                lp_pic_layout.leftMargin = Util.parseSize320(style.indexPic.x);
                lp_pic_layout.topMargin = Util.parseSize320(style.indexPic.y);
                lp_pic_layout.width = pic_width;
                lp_pic_layout.height = pic_height;
                pic_layout.setLayoutParams(lp_pic_layout);

                pic_layout.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams lp_pic = (android.widget.RelativeLayout.LayoutParams) iv_pic.getLayoutParams();
                lp_pic.width = pic_width;
                lp_pic.height = pic_height;
                iv_pic.setLayoutParams(lp_pic);

            }

            // The three child pictures get their sizes stored for setData's image URLs, and setPic
            // places and shows them.
            if (viewList.contains("childPic1") && mStyle.childPic1 != null) {

                pic_1_width = Util.parseSize320(mStyle.childPic1.width);
                pic_1_height = Util.parseSize320(mStyle.childPic1.height);

                setPic(iv_pic_1, mStyle.childPic1, pic_1_width, pic_1_height);
            }

            if (viewList.contains("childPic2") && mStyle.childPic2 != null) {

                pic_2_width = Util.parseSize320(mStyle.childPic2.width);
                pic_2_height = Util.parseSize320(mStyle.childPic2.height);

                setPic(iv_pic_2, mStyle.childPic2, pic_2_width, pic_2_height);
            }

            if (viewList.contains("childPic3") && mStyle.childPic3 != null) {

                pic_3_width = Util.parseSize320(mStyle.childPic3.width);
                pic_3_height = Util.parseSize320(mStyle.childPic3.height);

                setPic(iv_pic_3, mStyle.childPic3, pic_3_width, pic_3_height);
            }
            if (!isSildlist) {
                if (viewList.contains("playInIndexPic") && mStyle.playInIndexPic != null) {
                    setPic(iv_play, mStyle.playInIndexPic, Util.parseSize320(mStyle.playInIndexPic.width), Util.parseSize320(mStyle.playInIndexPic.height));
                }

                if (viewList.contains("typeInIndexPic") && mStyle.typeInIndexPic != null) {
                    setText(tv_type, mStyle.typeInIndexPic);
                }
            }

            MLog.log("style:%0", mStyle.styleView);
            if (mStyle.styleView != null) {
                android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) style_view.getLayoutParams();
                // With any card spacing, the strip ignores its own x/y and border. It becomes a
                // band at the bottom of the card, twice the style height tall and as wide as the
                // card. Example: card height 100 and strip height 10 give topMargin 80 and height
                // 20, before parseSize320.
                if (mModuleData.getCard_horizontal_space() > 0 || mModuleData.getCard_vertical_space() > 0) {
                    lp.topMargin = Util.parseSize320(mStyle.height - mStyle.styleView.height * 2.0F);
                    lp.width = Util.parseSize320((mStyle.width - mModuleData.getCard_horizontal_space() * 2));
                    lp.height = Util.parseSize320(mStyle.styleView.height * 2.0F);
                    style_view.setBgColor(Util.parseColor(mStyle.styleView.backgroundColor));
                } else {
                    lp.leftMargin = Util.parseSize320(mStyle.styleView.x);
                    lp.topMargin = Util.parseSize320(mStyle.styleView.y);
                    lp.width = Util.parseSize320(mStyle.styleView.width);
                    lp.height = Util.parseSize320(mStyle.styleView.height);
                    style_view.setBgColor(Util.parseColor(mStyle.styleView.backgroundColor));
                    float w = mStyle.styleView.borderWidth;

                    // A border thinner than one unit would become 0 in the int cast below, so 0.5
                    // is raised to 1 and stays visible.
                    if (w > 0 && w < 1) {
                        w = 1;
                    }
                    style_view.setBorderWidth((int) w);
                    String borderColor = mStyle.styleView.borderColor;
                    if (!TextUtils.isEmpty(borderColor)) {
                        style_view.setBorderColor(Util.parseColor(mStyle.styleView.borderColor));
                    }
                }
                style_view.setLayoutParams(lp);
            }

            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) item_layout.getLayoutParams();
            // The card is narrowed by the horizontal spacing on both sides and shifted by it once.
            // Example: width 320 and spacing 10 give a 300-wide card at left margin 10, both
            // passed through parseSize320.
            lp.width = Util.parseSize320((mStyle.width - mModuleData.getCard_horizontal_space() * 2));
            lp.height = Util.parseSize320(mStyle.height);
            lp.leftMargin = Util.parseSize320(mModuleData.getCard_horizontal_space());
            lp.topMargin = Util.parseSize320(mModuleData.getCard_vertical_space());
            item_layout.setLayoutParams(lp);
            item_layout.setBackgroundColor(mModuleData.getCard_color());

            item_layout.setOnClickListener(this);

        } catch (Exception e) {
            // Any failure while laying out leaves the remaining parts at their layout defaults and
            // is only logged.
            e.printStackTrace();
            MLog.log("布局初始化异常:" + e.getMessage());
        }
    }

    /**
     * Shows the picture view and places it at the style's x/y. The width and height come in
     * already converted, so the caller can keep them for image requests.
     */
    private void setPic(ImageView iv, ImgStyle style, int width, int height) {
        iv.setVisibility(View.VISIBLE);
        android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) iv.getLayoutParams();
        lp.leftMargin = Util.parseSize320(style.x);
        lp.topMargin = Util.parseSize320(style.y);
        lp.width = width;
        lp.height = height;
        iv.setLayoutParams(lp);
    }

    /**
     * Shows a text view and applies the style's position, size, font, colours and alignment to it.
     */
    private void setText(TextView tv, TextStyle style) {
        tv.setVisibility(View.VISIBLE);
        android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) tv.getLayoutParams();
        lp.leftMargin = Util.parseSize320(style.x);
        lp.topMargin = Util.parseSize320(style.y);
        lp.rightMargin = Util.parseSize320(style.marginRight);

        // A width or height of -1 means wrap content. Any other width is narrowed by twice the
        // card's horizontal spacing, like the card, so text fits inside it.
        if (style.width == -1) {
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = Util.parseSize320(style.width - mModuleData.getCard_horizontal_space() * 2);
        }

        if (style.height == -1) {
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = Util.parseSize320(style.height);
        }

        tv.setPadding(Util.toDip(style.paddingLeft), 0, Util.toDip(style.paddingLeft), 0);
        tv.setLayoutParams(lp);
        // leading is added as extra spacing in dip, with the line-height multiplier left at 1.
        tv.setLineSpacing(Util.toDip((int) style.leading), 1f);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.fontSize);
        tv.setMaxLines(style.numberOfLines);
        tv.setEllipsize(android.text.TextUtils.TruncateAt.END);
        tv.setTextColor(Util.parseColor(style.textColor));

        if (!Util.isEmpty(style.backgroundColor)) {
            // The value "round" selects a rounded drawable instead of a colour, and alpha is then
            // not applied.
            if (TextUtils.equals(style.backgroundColor, "round")) {
                tv.setBackgroundResource(R.drawable.round_btn_9);
            } else {
                tv.setBackgroundColor(Util.parseColor(style.backgroundColor));
                // alpha is a 0–1 fraction scaled to the 0–255 drawable range. For example, 0.5
                // becomes 127.
                if (style.alpha > -1) {
                    tv.getBackground().setAlpha((int) (style.alpha * 255));
                }
            }
        }
        /**
         * gravity : 1左上  2左中  3左下 4居中
         */
        switch (style.gravity) {
            // Gravity values outside 1–4 leave the view's current gravity unchanged.
            case 1:
                tv.setGravity(Gravity.TOP | Gravity.LEFT);
                break;
            case 2:
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 3:
                tv.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                break;
            case 4:
                tv.setGravity(Gravity.CENTER);
                break;
        }

        /***
         * layoutAlign //1顶部 2垂直居中 3右下 4靠右
         */
        if (style.layoutAlign > 0) {
            switch (style.layoutAlign) {
                case 1:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case 2:
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                // Case 3 has no break, so it also adds ALIGN_PARENT_RIGHT, which pins the view
                // bottom-right.
                case 3:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                case 4:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
        }
    }

    /**
     * Fills only the views that init made visible, so visibility records which parts showViews
     * enabled. The mark, which a row may hide, is checked against viewList instead.
     */
    @Override
    public void setData(int position, Object data) {
        super.setData(position, data);

        if (tv_title.getVisibility() == View.VISIBLE) {
            tv_title.setText(mMapping.getTitle(data));
        }

        if (tv_brief.getVisibility() == View.VISIBLE) {
            // A brief mark containing "time" shows the row's time instead of the brief. "time_1"
            // passes mode 1 and any other time mark passes mode 0, with the time read as
            // yyyy-MM-dd HH:mm:ss.
            if (!TextUtils.isEmpty(mStyle.brief.mark) && mStyle.brief.mark.contains("time")) {
                if (TextUtils.equals("time_1", mStyle.brief.mark)) {
                    tv_brief.setText(Util.getRefrshTime(mMapping.getTime(data), "yyyy-MM-dd HH:mm:ss", 1));
                } else {
                    tv_brief.setText(Util.getRefrshTime(mMapping.getTime(data), "yyyy-MM-dd HH:mm:ss", 0));
                }
            } else {
                tv_brief.setText(mMapping.getBrief(data));
            }
        }

        // The mark is bound only when its style mark is "type", and it is hidden for rows whose
        // type is empty. Because of that, visibility cannot be used as the switch here.
        if (viewList.contains("mark") && mStyle.mark != null) {
            if (TextUtils.equals("type", mStyle.mark.mark)) {
                if (TextUtils.isEmpty(mMapping.getType(data))) {
                    tv_mark.setVisibility(View.GONE);
                } else {
                    tv_mark.setVisibility(View.VISIBLE);
                    tv_mark.setText(mMapping.getType(data));
                }
            }
        }

        // A phone icon shows only for rows whose outlink starts with "tel:". The null checks let
        // layouts without that view work.
        if (!TextUtils.isEmpty(mMapping.getOutlink(data)) && mMapping.getOutlink(data).startsWith("tel:") && iv_tel_mark != null) {
            iv_tel_mark.setVisibility(View.VISIBLE);
        } else if (iv_tel_mark != null) {
            iv_tel_mark.setVisibility(View.GONE);
        }

        if (pic_layout.getVisibility() == View.VISIBLE) {

            ImageData imageData = mMapping.getImg(data);

            if (imageData != null) {
                // A missing image size falls back to pic_width on each side, so a picture with
                // neither size comes out square. The computed height is copied onto the frame, the
                // card and the image so they grow together.
                if (pic_height == 0) {
                    if (imageData.width == 0) {
                        imageData.width = pic_width;
                    }
                    if (imageData.height == 0) {
                        imageData.height = pic_width;
                    }
                    // Integer arithmetic. Example: pic_width 300 and a 640×480 image give 300 ×
                    // 480 / 640 = 225.
                    int height = pic_width * imageData.height / imageData.width;

                    RelativeLayout.LayoutParams lp_pic_layout = (android.widget.RelativeLayout.LayoutParams) pic_layout.getLayoutParams();
                    lp_pic_layout.height = height;
                    pic_layout.setLayoutParams(lp_pic_layout);

                    RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) item_layout.getLayoutParams();
                    lp.height = height;
                    item_layout.setLayoutParams(lp);

                    RelativeLayout.LayoutParams lp_pic = (android.widget.RelativeLayout.LayoutParams) iv_pic.getLayoutParams();
                    lp_pic.height = height;
                    iv_pic.setLayoutParams(lp_pic);
                }

                // The URL is built with the style height, which is still 0 when the height was
                // derived above.
                String picUrl = Util.getImageUrlByWidthHeight(imageData.url, pic_width, pic_height);

                loader.displayImage(picUrl, iv_pic, options, mAfd);

            } else {
                // Displaying an empty URL replaces the picture a reused view showed for its
                // previous row.
                loader.displayImage("", iv_pic, options, mAfd);
            }
        }

        // A null child list is treated as empty, so every visible child slot is then cleared.
        List<ImageData> imgs = mMapping.getChilds(data);
        if (imgs == null) {
            imgs = Collections.emptyList();
        }

        if (imgs != null) {
            // Child pictures take list entries in order. With fewer images than slots, the later
            // slots are cleared.
            if (iv_pic_1.getVisibility() == View.VISIBLE && imgs.size() > 0) {
                // Slot n takes list entry n−1. For example, two images fill slots 1 and 2 and
                // clear slot 3.
                ImageData imageData = imgs.get(0);
                String picUrl = Util.getImageUrlByWidthHeight(imageData.url, pic_1_width, pic_1_height);
                loader.displayImage(picUrl, iv_pic_1, options, mAfd);
            } else if (iv_pic_1.getVisibility() == View.VISIBLE) {
                loader.displayImage("", iv_pic_1, options, mAfd);
            }

            if (iv_pic_2.getVisibility() == View.VISIBLE && imgs.size() > 1) {
                ImageData imageData = imgs.get(1);
                String picUrl = Util.getImageUrlByWidthHeight(imageData.url, pic_2_width, pic_2_height);
                loader.displayImage(picUrl, iv_pic_2, options, mAfd);
            } else if (iv_pic_2.getVisibility() == View.VISIBLE) {
                loader.displayImage("", iv_pic_2, options, mAfd);
            }

            if (iv_pic_3.getVisibility() == View.VISIBLE && imgs.size() > 2) {
                ImageData imageData = imgs.get(2);
                String picUrl = Util.getImageUrlByWidthHeight(imageData.url, pic_3_width, pic_3_height);
                loader.displayImage(picUrl, iv_pic_3, options, mAfd);
            } else if (iv_pic_3.getVisibility() == View.VISIBLE) {
                loader.displayImage("", iv_pic_3, options, mAfd);
            }
        }

        if (!isSildlist) {
            if (mStyle != null && viewList.contains("playInIndexPic")) {
                // A play style with a background colour turns the badge into a plain coloured
                // block with no bitmap. Otherwise the badge shows only when the row's module id
                // starts with "vod".
                if (mStyle.playInIndexPic != null && !TextUtils.isEmpty(mStyle.playInIndexPic.backgroundColor)) {
                    iv_play.setBackgroundColor(Util.parseColor(mStyle.playInIndexPic.backgroundColor));
                    iv_play.setImageBitmap(null);
                    if (mStyle.playInIndexPic.alpha > -1) {
                        iv_play.getBackground().setAlpha((int) (mStyle.playInIndexPic.alpha * 255));
                    }
                    iv_play.setVisibility(View.VISIBLE);
                } else {
                    if (mMapping.getModuleid(data).startsWith("vod")) {
                        iv_play.setVisibility(View.VISIBLE);
                    } else {
                        iv_play.setVisibility(View.GONE);
                    }
                }

            } else {
                iv_play.setVisibility(View.GONE);
            }

            if (mStyle != null && viewList.contains("typeInIndexPic")) {
                setDataType();
            }
        } else {
            // Slide lists always get the type set, whether or not showViews names it.
            setDataType();
        }
    }

    /**
     * Copies item height, main picture size, shown views and the title and brief lines, font size,
     * colour and leading from the module data into mStyle, each only when that setting is
     * non-empty. A non-numeric value throws from the parse and skips the remaining overrides.
     */
    private void setConfigureData() {
        if (!TextUtils.isEmpty(mModuleData.getItemHeight())) {
            mStyle.height = Integer.parseInt(mModuleData.getItemHeight());
        }
        if (mStyle.indexPic != null) {
            if (!TextUtils.isEmpty(mModuleData.getItemPicHeight())) {
                mStyle.indexPic.height = Integer.parseInt(mModuleData.getItemPicHeight());
            }
            if (!TextUtils.isEmpty(mModuleData.getItemPicWidth())) {
                mStyle.indexPic.width = Integer.parseInt(mModuleData.getItemPicWidth());
            }
        }

        if (!TextUtils.isEmpty(mModuleData.getShowviews())) {
            // The module's view list is dash-separated, unlike the comma-separated style list, and
            // replaces it entirely.
            String[] views = mModuleData.getShowviews().split("-");
            viewList = Arrays.asList(views);
        }


        if (mStyle.brief != null) {
            if (!TextUtils.isEmpty(mModuleData.getBriefLines())) {
                mStyle.brief.numberOfLines = Integer.parseInt(mModuleData.getBriefLines());
            }
            if (!TextUtils.isEmpty(mModuleData.getBriefTextSize())) {
                mStyle.brief.fontSize = Integer.parseInt(mModuleData.getBriefTextSize());
            }
            if (!TextUtils.isEmpty(mModuleData.getBriefColor())) {
                mStyle.brief.textColor = mModuleData.getBriefColor();
            }
            if(!TextUtils.isEmpty(mModuleData.getBriefTextLeading())){
                mStyle.brief.leading = Float.parseFloat(mModuleData.getBriefTextLeading());
            }
        }
        if (mStyle.title != null) {
            if (!TextUtils.isEmpty(mModuleData.getTitleLines())) {
                mStyle.title.numberOfLines = Integer.parseInt(mModuleData.getTitleLines());
            }
            if (!TextUtils.isEmpty(mModuleData.getTitleTextSize())) {
                mStyle.title.fontSize = Integer.parseInt(mModuleData.getTitleTextSize());
            }
            if (!TextUtils.isEmpty(mModuleData.getTitleColor())) {
                mStyle.title.textColor = mModuleData.getTitleColor();
            }
            if(!TextUtils.isEmpty(mModuleData.getTitleTextLeading())){
                mStyle.title.leading = Float.parseFloat(mModuleData.getTitleTextLeading());
            }
        }
    }
}
