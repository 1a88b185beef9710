/*
 * Full-screen page that shows an image loaded from ad.png under Variable.AD_PATH, using the ad
 * panel of a layout that also holds a welcome panel. If the image cannot be loaded, a toast is
 * shown and the page closes. Tapping the download button copies the file to Variable.FILE_PATH
 * under a timestamp name and asks Util to add it to the gallery. Tapping the image opens the link
 * stored under "AD_LINK" in shared preferences and then closes the page. The decoded bitmap is
 * kept in a field so that onDestroy can recycle it.
 */
package com.zenbefen.android.main.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.FileHelper;
import com.zenbefen.android.main.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 广告页面
 */
public class AdActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mWelcomeLayout, mAdLayout;
    private ImageView mAdImg;
    private Bitmap mAdBitmap;
    private ImageView mAdDownloadBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_mainlayout);
        // initViews must run first, because displayAd writes into mAdImg.
        initViews();
        displayAd();
    }

    private void displayAd() {
        File adImg = new File(Variable.AD_PATH, "ad.png");
        InputStream is = null;
        try {
            is = new FileInputStream(adImg);
            mAdBitmap = Util.getBackgroundResouceBitMap(is);
            mAdImg.setImageBitmap(mAdBitmap);
        } catch (Exception e) {
            showToast("加载美图出现了小小的错误，请稍后重试:(");
            // Any error, including a missing file, closes the page right after the toast.
            finish();
        } finally {
            // The stream is closed whether or not decoding succeeded, and errors from close are
            // ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap memory; the isRecycled check and the null reset keep it from
        // being recycled twice.
        if (mAdBitmap != null && !mAdBitmap.isRecycled()) {
            mAdBitmap.recycle();
            mAdBitmap = null;
        }
        overridePendingTransition(R.anim.anim_fade_in, com.alsavo.lib.R.anim.slide_out_right);
    }

    private void initViews() {
        mWelcomeLayout = (FrameLayout) this.findViewById(R.id.welcome_layout);
        mAdLayout = (FrameLayout) this.findViewById(R.id.ad_layout);
        mAdImg = (ImageView) this.findViewById(R.id.ad_img);
        mAdDownloadBtn = (ImageView) this.findViewById(R.id.ad_download);

        // The shared layout also contains a welcome panel, which is hidden here so that only the
        // ad panel shows.
        mWelcomeLayout.setVisibility(View.GONE);
        mAdLayout.setVisibility(View.VISIBLE);

        mAdDownloadBtn.setOnClickListener(this);
        mAdLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_download:
                // A millisecond timestamp gives each saved copy a new name, so earlier saves are
                // not overwritten.
                String name = System.currentTimeMillis() + ".png";
                FileHelper.copyFile(Variable.AD_PATH, "ad.png", Variable.FILE_PATH, name);
                showToast("图片已保存到" + Variable.FILE_PATH + name);
                Util.updateGallery(mContext, Variable.FILE_PATH + name);
                break;
            case R.id.ad_layout: // 跳转到详情页面
                SharedPreferenceService preferenceService = SharedPreferenceService.getInstance(this);
                String link = preferenceService.get("AD_LINK", "");
                // With no stored link, tapping the ad does nothing and the page stays open.
                if (!TextUtils.isEmpty(link)) {
                    ConfigureUtils.gotoDetail(this, null, null, null, link);
                    finish();
                }
                break;
            default:
                break;
        }

    }
}
