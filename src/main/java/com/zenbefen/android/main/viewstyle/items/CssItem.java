/*
 * Base for styled list items. A subclass constructor sets `latoutId`, then `init` inflates that
 * layout and looks up a fixed set of child views. A view the layout lacks comes back null.
 * `setData` stores the data item and hides the type tag and play mark. Subclasses call it first
 * and then fill views through the ViewDataMapping. `setDataType` shows a type label chosen from
 * the module id prefix. `onClick` opens the item's detail through ConfigureUtils, passing the list
 * given to `setList`.
 */
package com.zenbefen.android.main.viewstyle.items;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.views.css.CssStyle;
import com.zenbefen.android.main.viewstyle.ItemView;
import com.zenbefen.android.main.viewstyle.ViewDataMapping;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

@SuppressWarnings({"rawtypes", "unchecked", "deprecation"})
public class CssItem extends ItemView implements View.OnClickListener {

    protected Context mContext;
    protected ViewDataMapping mMapping;
    protected FinalDb mDb;

    protected RelativeLayout pic_layout;
    protected ImageView iv_pic;
    protected ImageView iv_pic_1;
    protected ImageView iv_pic_2;
    protected ImageView iv_pic_3;
    protected ImageView iv_play;
    protected TextView tv_title;
    protected TextView tv_type;
    protected TextView tv_mark;
    protected TextView tv_brief;
    protected ImageView iv_tel_mark;
    protected View divider;
    protected RelativeLayout item_layout;

    // The layout resource to inflate. It must be set, normally in the subclass constructor, before
    // `init` runs.
    protected int latoutId;
    // Default image options; subclasses may replace them in their constructors.
    protected DisplayImageOptions options = ImageOption.def_50;
    protected AnimateFirstDisplayListener mAfd;

    protected ImageLoader loader = ImageLoader.getInstance();
    protected Object mData;
    protected CssStyle mStyle;
    protected ModuleData mModuleData;
    // The list handed to the detail screen on click; it stays null until `setList` is called.
    private ArrayList items;

    @Override
    public void init(Context context, ViewDataMapping mapping, AnimateFirstDisplayListener afd, FinalDb db) {
        this.mContext = context;
        this.mMapping = mapping;
        this.mAfd = afd;
        this.mDb = db;
        holder = LayoutInflater.from(mContext).inflate(latoutId, null);
        item_layout = (RelativeLayout) holder.findViewById(R.id.item_layout);

        // findViewById returns null for any id the inflated layout lacks, which is why `setData`
        // and `setDataType` check `tv_type` and `iv_play` for null.
        divider = holder.findViewById(com.alsavo.lib.R.id.divider);
        iv_pic = (ImageView) holder.findViewById(R.id.iv_pic);
        iv_pic_1 = (ImageView) holder.findViewById(R.id.iv_pic_1);
        iv_pic_2 = (ImageView) holder.findViewById(R.id.iv_pic_2);
        iv_pic_3 = (ImageView) holder.findViewById(R.id.iv_pic_3);
        iv_play = (ImageView) holder.findViewById(R.id.iv_play);
        tv_title = (TextView) holder.findViewById(R.id.tv_title);
        tv_type = (TextView) holder.findViewById(R.id.tv_type);
        tv_mark = (TextView) holder.findViewById(R.id.tv_mark);
        tv_brief = (TextView) holder.findViewById(R.id.tv_brief);
        iv_tel_mark = (ImageView) holder.findViewById(R.id.iv_tel_mark);
    }

    // Runs the four-argument `init` first, then keeps the style and module data.
    public void init(Context context, ViewDataMapping mapping, AnimateFirstDisplayListener afd, final FinalDb db, CssStyle cssStyle, ModuleData data) {
        init(context, mapping, afd, db);
        this.mStyle = cssStyle;
        this.mModuleData = data;
    }


    @Override
    public void setData(int position, Object data) {
        mData = data;
        if (tv_type != null) {
            tv_type.setVisibility(View.GONE);
        }
        if (iv_play != null) {
            iv_play.setVisibility(View.GONE);
        }
    }

    // The tag starts hidden. A module id starting with "news" stays hidden with empty text, and
    // "vod", "vote", "tuji" and "special" show their labels. Any other prefix, or a null id,
    // leaves it hidden. For example, "vod_5" shows 视频.
    protected void setDataType() {
        if (tv_type != null) {
            tv_type.setVisibility(View.GONE);
            String bundle_id = mMapping.getModuleid(mData);
            if (bundle_id != null) {
                if (bundle_id.startsWith("news")) {
                    tv_type.setText("");
                } else {
                    tv_type.setVisibility(View.VISIBLE);
                    if (bundle_id.startsWith("vod")) {
                        tv_type.setText("视频");
                    } else if (bundle_id.startsWith("vote")) {
                        tv_type.setText("投票");
                    } else if (bundle_id.startsWith("tuji")) {
                        tv_type.setText("图集");
                    } else if (bundle_id.startsWith("special")) {
                        tv_type.setText("专题");
                    } else {
                        tv_type.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        ConfigureUtils.gotoDetail(mContext, mMapping.getId(mData), mMapping.getTitle(mData), mMapping.getModuleid(mData), mMapping.getOutlink(mData), mMapping.getSign(mData), items);
    }

    // The list must be non-null and an ArrayList: the cast fails for other list types, and the
    // size log dereferences the list.
    public void setList(List list) {
        this.items = (ArrayList) list;
        Log.d("app_factory", "size = " + list.size());
    }

}
