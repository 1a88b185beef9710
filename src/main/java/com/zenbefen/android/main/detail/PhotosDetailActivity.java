/*
 * Fetches one photo set by the intent's id and pages its pictures in a ViewPager. Each page shows
 * the set title, the photo's caption and an "n/total" counter. loadData fills the parallel pics
 * and briefs lists, one entry per photo, and only then sets PhotoAdapter, so the pager never reads
 * half-filled lists. Tapping a page opens ImageViewerActivity with every picture URL and that
 * page's index.
 */
package com.zenbefen.android.main.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.pub_module.ImageViewerActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail "tuji": the photo set "id" (api moduleapi_tuji/detail_url), one photo with its caption
 * per page. A tap opens the photos full-screen.
 */
public class PhotosDetailActivity extends BaseSimpleActivity {

	/**
	 * pics and briefs are parallel: index i of each belongs to the same photo. The adapter reads
	 * both by position, so they must always grow together.
	 */
	private ArrayList<String> pics = new ArrayList<String>();
	private ArrayList<String> briefs = new ArrayList<String>();
	/**
	 * Comes from the extra and is replaced from the answer only when the extra was null. Every
	 * page shows it.
	 */
	private String title;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail);
		title = getIntent().getStringExtra("title");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle(title == null ? "" : title);
		pager = (ViewPager) findViewById(R.id.photo_detail_pager);
		loadData(getIntent().getStringExtra("id"));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == -2) {
			finish();
		}
	}

	private void loadData(String id) {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_tuji", "detail_url", "") + "&id=" + id;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				if (!ValidateHelper.isValidData(mActivity, t)) {
					return;
				}
				try {
					// An array answer uses its first object; otherwise the answer is parsed as one
					// object.
					JSONObject obj = t.trim().startsWith("[") ? new JSONArray(t).getJSONObject(0) : new JSONObject(t);
					if (title == null) {
						title = JsonUtil.parseJsonBykey(obj, "title");
						actionBar.setTitle(title);
					}
					JSONArray arr = obj.optJSONArray("pics");
					// Without a pics array, the set shows as a single page built from indexpic and
					// the top-level brief.
					if (arr == null) {
						pics.add(JsonUtil.imageUrl(obj.optJSONObject("indexpic")));
						briefs.add(JsonUtil.parseJsonBykey(obj, "brief"));
					} else {
						for (int i = 0; i < arr.length(); i++) {
							JSONObject p = arr.getJSONObject(i);
							pics.add(JsonUtil.imageUrl(p.optJSONObject("pic")));
							briefs.add(JsonUtil.parseJsonBykey(p, "brief"));
						}
					}
					// If parsing throws partway, the adapter is never set, and the lists keep
					// whatever entries were added before the error.
					pager.setAdapter(new PhotoAdapter());
				} catch (Exception e) {
					showToast("图集数据有误");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new page is inflated on every call; destroyItem removes pages that the pager lets
			// go.
			View page = LayoutInflater.from(mContext).inflate(R.layout.photo_pager, null);
			((TextView) page.findViewById(R.id.photo_pager_title)).setText(title);
			((TextView) page.findViewById(R.id.photo_pager_description)).setText(briefs.get(position));
			((TextView) page.findViewById(R.id.photo_pager_index)).setText((position + 1) + "/" + pics.size());
			loader.displayImage(pics.get(position), (ImageView) page.findViewById(R.id.photo_pager_img));
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageViewerActivity.class);
					intent.putExtra("urls", pics.toArray(new String[pics.size()]));
					// position is captured per page, so each listener opens the viewer at its own
					// photo.
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
			// The page adds itself to the container and is returned as its own key, which
			// isViewFromObject compares by identity.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
