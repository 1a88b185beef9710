/*
 * Shows pictures full-screen in a ViewPager. The adapter creates one ImageView per page and loads
 * it by URL. A label of the form "n/total" follows the selected page. When "urls" is absent, a
 * one-element array holding "url" is used, so a single picture goes through the same paging path.
 */
package com.zenbefen.android.main.pub_module;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;

/**
 * Full-screen pictures: the "urls" array opened at "position", or the single "url". Swiping
 * pages through them; a tap closes the viewer.
 */
public class ImageViewerActivity extends BaseSimpleActivity {

	private String[] urls;
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enabledActionBar(false);
		setContentView(R.layout.image_viewer_layout);
		urls = getIntent().getStringArrayExtra("urls");
		if (urls == null) {
			urls = new String[] { getIntent().getStringExtra("url") };
		}
		// Clamps the start page into range: position 9 with 4 urls becomes 3, a negative one
		// becomes 0, and an empty array gives 0.
		int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), urls.length - 1));
		indexText = (TextView) findViewById(R.id.image_viewer_index);
		ViewPager pager = (ViewPager) findViewById(R.id.image_viewer_pager);
		pager.setAdapter(new ImageAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// When the start page is already the current item 0, ViewPager does not call
		// onPageSelected, so the label is also set directly below.
		pager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		indexText.setText((position + 1) + "/" + urls.length);
	}

	private class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			loader.displayImage(urls[position], image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes pages that ViewPager discards once they are beyond its offscreen limit.
			container.removeView((View) object);
		}
	}
}
