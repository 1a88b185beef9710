/*
 * Shows a swipeable series of guide images whose asset paths come from
 * ConfigureUtils.getGuidePicPath(), or skips straight to the main screen when that list is empty.
 * onCreate loads the path list before building the pager, because both the adapter's page count
 * and the last-page check in right2Left read it. go2Main is the way out: it runs at once when
 * there are no images, when right2Left is called on the last page, or from the jump button through
 * goBack while the first-open flag is set. It stores the current version name, starts the
 * configured main activity and finishes this one.
 */
package com.zenbefen.android.main.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.List;

/**
 * 引导页
 *
 */
public class GuideActivity extends BaseActivity {

    private ImageView mJumpIv;

    private ViewPager mViewPager;

    private LayoutInflater mInflater;
    private List<String> guidesPicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        mInflater = getLayoutInflater();

        guidesPicPath = ConfigureUtils.getGuidePicPath();
        // An empty list means there is nothing to page through, so the pager and the jump listener
        // are never set up and the activity leaves at once.
        if (guidesPicPath.size() == 0) {
            go2Main();
        } else {
            initView();
            setListener();
        }

    }

    private void initView() {
        mCanR2L = false;
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mJumpIv = (ImageView) findViewById(R.id.jump_iv);

        mViewPager.setAdapter(new GuideViewPagerAdapter());
    }

    private void setListener() {
        mJumpIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void right2Left() {
        // Only the final page leaves the guide, e.g. index 2 when there are 3 images; on any
        // earlier page this call does nothing.
        if (mViewPager.getCurrentItem() == guidesPicPath.size() - 1) {
            go2Main();
        }
    }

    @Override
    public void goBack() {
        // The flag is cleared before leaving, so later calls skip go2Main; super.goBack() still
        // runs after go2Main has called finish().
        if (Variable.IS_FIRST_OPEN) {
            Variable.IS_FIRST_OPEN = false;
            go2Main();
        }
        super.goBack();
    }

    private void go2Main() {
        try {
            // Written before the activity switch, so the version is stored even if starting the
            // main activity throws; such an exception is only printed and this activity stays
            // open.
            mSharedPreferenceService.put("APP_VERSION_NAME", Variable.APP_VERSION_NAME);
            Intent intent = new Intent(GuideActivity.this,
                    ConfigureUtils.getMainActivity());
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds pages on demand from guidesPicPath; getCount reads that list, so it must be loaded
     * before setAdapter is called.
     */
    private class GuideViewPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return guidesPicPath.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // A new page view is inflated per position; if the drawable cannot be loaded the error
            // is only printed and the page shows an empty ImageView.
            View view = mInflater.inflate(R.layout.guide_img, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.guide_pager_img);
            try {
                imageView.setImageDrawable(ConfigureUtils.getAssertDrawable(guidesPicPath.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View collection, Object view) {

            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches a page to its key.
            return (collection == view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as removed on a data
            // change, so all pages are rebuilt.
            return POSITION_NONE;
        }
    }

}
