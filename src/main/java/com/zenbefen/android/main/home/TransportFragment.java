/*
 * Builds a vertical column of tappable banner images from the module's trip_types endpoint.
 * getContentView finds the layouts and calls loadImage, which shows the request view, fetches the
 * JSON array, and adds one image per entry. Each tap opens either the entry's external link or
 * TransportActivity. A failed request shows the failure view, and tapping it runs loadImage again.
 * The module data sits in a static field, so every instance shares the value set by the most
 * recent onCreateView.
 */
package com.zenbefen.android.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.trans.TransportActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransportFragment extends BaseSimpleFragment{

    private LinearLayout mTripLayout;
    private View scrollView;
    /**
     * Recomputed for every image in the load loop; holds the size of the last banner built.
     */
    int width, height;
    /**
     * Parsed entries keyed by their en value; an entry with an en already present replaces the
     * older one here, but its image is still added.
     */
    private HashMap<String, Item> items = new HashMap<String, Item>();
    /**
     * Static, so a later instance overwrites the value earlier instances read.
     */
    public static ModuleData moduleData;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView= (RelativeLayout) inflater.inflate(R.layout.transport_main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
        mRequestLayout=(LinearLayout) mContentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout=(LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
        scrollView=mContentView.findViewById(R.id.scrollView);
        mTripLayout = (LinearLayout) mContentView.findViewById(R.id.trip_layout);
        loadImage();
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before super.onCreateView, because loadImage reads mBaseModuleData to build its
        // URL.
        moduleData = (ModuleData) getArguments().getSerializable("module");
        mBaseModuleData = moduleData;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadImage() {
        mLoadingFailureLayout.setVisibility(View.GONE);
        mRequestLayout.setVisibility(View.VISIBLE);
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_"+mBaseModuleData.getSign(),"trip_types","");
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String data, String url) {
                try {
                    // An empty body or a body holding only an empty JSON string shows a toast and
                    // returns; the finally block still hides the request view.
                    if (TextUtils.isEmpty(data) || TextUtils.equals(data, "\"\"")) {
                        showToast("无数据");
                        return;
                    }
                    items.clear();
                    JSONArray array = new JSONArray(data);
                    for(int i = 0; i < array.length(); i++) {
                        Item item = new Item();
                        JSONObject object = array.getJSONObject(i);
                        item.en = JsonUtil.parseJsonBykey(object, "en");
                        item.zh = JsonUtil.parseJsonBykey(object, "zh");
                        item.outlink = JsonUtil.parseJsonBykey(object, "outlink");
                        try {
                            // getJSONObject throws when "logo" is missing; the inner catch lets
                            // the entry keep a null url and still get an image view.
                            JSONObject oPic=object.getJSONObject("logo");
                            if (oPic != null) {
                                item.url = JsonUtil.parseJsonBykey(oPic, "host")+JsonUtil.parseJsonBykey(oPic, "dir")+JsonUtil.parseJsonBykey(oPic, "filepath")+JsonUtil.parseJsonBykey(oPic, "filename");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final ImageView imageView=new ImageView(mContext);
                        // Banner width is screen width minus 50 dp, and height is about 0.4333 of
                        // it; at WIDTH 1080 and DESITY 3 this gives 930 by 403 pixels.
                        width = Variable.WIDTH - (int)(50*Variable.DESITY);
                        height = (int)(width*1.0f*0.43333334f);
                        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width, height);
                        imageView.setLayoutParams(lp);
                        // The margin is set after setLayoutParams, but on the same params object,
                        // so it still adds 20 dp of space above each banner.
                        lp.setMargins(0, (int)(20*Variable.DESITY), 0, 0);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Asks for an image sized to the banner's pixel size, which FIT_XY then
                        // stretches to fill the view.
                        loader.displayImage(Util.getImageUrlByWidthHeight(item.url, width, height), imageView);
                        items.put(item.en, item);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each listener captures its own item, so taps route by that
                                // entry's en, zh and outlink values.
                                setOnclick(item.en, item.zh, item.outlink);
                            }
                        });
                        mTripLayout.addView(imageView);
                    }
                    scrollView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // A parse error part-way keeps the banners already added, but the scroll view
                    // is not made visible.
                    showToast("数据异常");
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error, String strMsg) {
                // Picks the toast text by whether any network connection exists.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection));
                }else{
                    showToast(getResources().getString(R.string.error_connection));
                }
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
                // Retry hides this view again, because loadImage sets it to GONE before
                // requesting.
                mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadImage();
                    }
                });
            }
        });
    }

    /**
     * A non-empty outlink goes to the shared detail opener; otherwise TransportActivity opens with
     * en as "index" and zh as "name", sliding in from the right.
     */
    public void setOnclick(String en, String zh, String outlink) {
        if(!TextUtils.isEmpty(outlink)){
            ConfigureUtils.gotoDetail(mContext, "", "", "", outlink, null, null);
        }else{
            Intent intent = new Intent();
            intent.putExtra("index", en);
            intent.putExtra("name", zh);
            intent.setClass(getActivity(), TransportActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(com.alsavo.lib.R.anim.slide_in_right, com.alsavo.lib.R.anim.slide_out_left);
        }
    }

    /**
     * One trip type: en is the key and index, zh the display name, outlink an optional external
     * target, and url the logo URL built from host, dir, filepath and filename.
     */
    private class Item {
        public String  en;
        public String  zh;
        public String  outlink;
        public String  url;
    }

}
