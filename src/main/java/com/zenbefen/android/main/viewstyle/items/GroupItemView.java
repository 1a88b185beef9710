/*
 * Builds one row for grouped list style 6, made of an optional group header above a clickable item
 * with a title and thumbnail. The constructor inflates the layout and colours the header with the
 * main colour scheme. `init` supplies the mapping and image listener and sets up the loader and
 * options. It must run before `setData`, which uses all of them. `setData` decides how the header
 * shows, loads an 80 by 60 thumbnail, and wires the item area to open the detail screen.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.viewstyle.ItemView;
import com.zenbefen.android.main.viewstyle.ViewDataMapping;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalDb;

/**
 * 分组列表项，样式6用
 *
 */
public class GroupItemView extends ItemView {
    protected View layout_group;
    protected View layout_item;
    protected TextView tv_group_name;
    protected TextView tv_title;
    protected ImageView img_picture;
    private ViewDataMapping mapping;
    private AnimateFirstDisplayListener afd;
    private DisplayImageOptions options;
    private ImageLoader loader;

    public GroupItemView(Context context) {
        super(context);
        holder = LayoutInflater.from(mContext).inflate(R.layout.item_sys_06, null);
        img_picture = (ImageView) holder.findViewById(R.id.img_picture);
        tv_title = (TextView) holder.findViewById(R.id.tv_title);
        tv_group_name = (TextView) holder.findViewById(R.id.tv_group_name);
        layout_group = holder.findViewById(R.id.layout_group);
        layout_item = holder.findViewById(R.id.layout_item);
        // The colour is read once at construction, so a later change to colorScheme_main does not
        // reach rows that already exist.
        tv_group_name.setBackgroundColor(ConfigureUtils.colorScheme_main);
    }

    /**
     * Sets `mapping`, `afd`, `options` and `loader`, all of which `setData` dereferences.
     */
    public void init(ViewDataMapping mapping, AnimateFirstDisplayListener afd, FinalDb fdb) {
        this.mapping = mapping;
        this.afd = afd;

        options = ImageOption.def_50;
        loader = ImageLoader.getInstance();

    }

    /**
     * Wraps an existing view; no child views are looked up here.
     */
    public GroupItemView(View holder) {
        super(holder);

    }

    @Override
    public void setData(int position, final Object data) {
        tv_title.setText(mapping.getTitle(data));
        String group = mapping.getGroupName(data);
        // There are three cases. An empty group hides the whole header. The exact string "NULL"
        // keeps the header block visible but hides its name. Any other value shows the header with
        // the name.
        if (TextUtils.isEmpty(group)) {
            layout_group.setVisibility(View.GONE);
        } else {
            if ("NULL".equals(group)) {
                layout_group.setVisibility(View.VISIBLE);
                tv_group_name.setVisibility(View.GONE);
            } else {
                layout_group.setVisibility(View.VISIBLE);
                tv_group_name.setVisibility(View.VISIBLE);
                tv_group_name.setText(group);
            }
        }


        // The requested size is 80 by 60 scaled by Variable.DESITY; with 1.5 that gives 120 by 90.
        // Without an image, the default logo is set directly.
        if (mapping.getImg(data) != null) {
            loader.displayImage(Util.getImageUrlByWidthHeight(mapping.getImg(data).url, (int) (80 * Variable.DESITY), (int) (60 * Variable.DESITY)), img_picture, options, afd);
        } else {
            img_picture.setImageResource(R.drawable.default_logo_50);
        }

        // Only the item area gets the listener, so taps on the group header do nothing here.
        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigureUtils.gotoDetail(mContext, mapping.getId(data), mapping.getTitle(data), mapping.getModuleid(data), mapping.getOutlink(data));
            }
        });
    }

}
