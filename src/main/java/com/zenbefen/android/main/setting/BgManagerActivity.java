/*
 * Lets the user pick the home background from a three-column grid. The first cell is the built-in
 * picture, and the other cells come from the server list fetched in onCreate. A tap goes through
 * choose, which either applies a picture already on disk or downloads it in the background,
 * records the URL-to-file mapping and applies the file. Each successful path ends with
 * notifyDataSetChanged, so BgAdapter redraws the selection marks from
 * ConfigureUtils.getHomeBackground. The urls list is read by both the click handler and the
 * adapter, so its positions are the grid positions.
 */
package com.zenbefen.android.main.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.views.BgItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Choosing the magazine home background: the built-in one first, then those the server offers
 * (api magazine/homeBackground_url). A picture is downloaded on its first choice and remembered
 * by URL (ConfigureUtils.mappingHomeBackground); the chosen file becomes the home background.
 */
public class BgManagerActivity extends BaseSimpleActivity {

	/** Picture URLs; "" is the built-in background. */
	private List<String> urls = new ArrayList<String>();
	private BgAdapter adapter = new BgAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		setContentView(grid);
		actionBar.setActionView(com.zenbefen.android.app.wuhu.R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("背景设置");
		// The empty entry goes in before the server reply can arrive, so the built-in background
		// always sits at position 0; both choose and getView recognise it by its zero length.
		urls.add("");
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(urls.get(position), (BgItemView) view);
			}
		});
		// The reply is read as a JSON array, and items without an "indexpic" object are skipped.
		// For example, five items of which two lack it add three cells after the built-in one.
		fh.get(ConfigureUtils.getHomeBgUrl(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if (!ValidateHelper.isValidData(mActivity, t)) {
					return;
				}
				try {
					JSONArray arr = new JSONArray(t);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject img = arr.getJSONObject(i).optJSONObject("indexpic");
						if (img != null) {
							urls.add(JsonUtil.imageUrl(img));
						}
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					showToast("背景数据有误");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == -2) {
			finish();
		}
	}

	/**
	 * Returns the remembered file for url only while that file still exists. A picture whose file
	 * has gone counts as not downloaded and is fetched again on its next choice.
	 */
	private String localPath(String url) {
		String path = ConfigureUtils.findHomeBackground(url);
		return !TextUtils.isEmpty(path) && new File(path).exists() ? path : null;
	}

	private void choose(final String url, final BgItemView item) {
		// The built-in background is stored as an empty path. getView treats an empty or missing
		// current path as the built-in one being selected.
		if (url.length() == 0) {
			ConfigureUtils.setHomeBackground("");
			adapter.notifyDataSetChanged();
			return;
		}
		String path = localPath(url);
		if (path != null) {
			ConfigureUtils.setHomeBackground(path);
			adapter.notifyDataSetChanged();
			return;
		}
		// The spinner on the tapped cell stays until onPostExecute, which runs on the main thread
		// and hides it whether or not the download worked.
		item.showLoading();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// The file name is the URL's hash code in hex, e.g. a hash of 255 gives
				// home_bg_ff.jpg, so the same URL always maps to the same file in the app's files
				// directory.
				File file = new File(getFilesDir(), "home_bg_" + Integer.toHexString(url.hashCode()) + ".jpg");
				return Util.download(url, file) ? file.getAbsolutePath() : null;
			}

			@Override
			protected void onPostExecute(String path) {
				item.hideLoading();
				if (path == null) {
					showToast("下载失败");
					return;
				}
				// The mapping is recorded before the background is set, so localPath finds the
				// file when the grid redraws and the cell shows as downloaded and selected.
				ConfigureUtils.mappingHomeBackground(url, path);
				ConfigureUtils.setHomeBackground(path);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	private class BgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Convert views are reused, so every piece of cell state (image, download mark,
			// selection) is set again on each call rather than only for new cells.
			BgItemView item = convertView == null ? new BgItemView(mContext, null) : (BgItemView) convertView;
			String url = urls.get(position);
			String current = ConfigureUtils.getHomeBackground();
			if (url.length() == 0) {
				try {
					item.getImageView().setImageDrawable(ConfigureUtils.getAssertDrawable("metro_default_bg.png"));
				} catch (Exception e) {
				}
				item.setDownload(true);
				// The built-in cell is selected whenever no existing custom file is in effect,
				// including when the stored path points to a deleted file.
				item.select(TextUtils.isEmpty(current) || !new File(current).exists());
			} else {
				String path = localPath(url);
				// Remote cells always show the picture through the image loader. setDownload marks
				// whether a local copy exists, and a cell is selected only when its local copy is
				// exactly the current background path.
				loader.displayImage(url, item.getImageView());
				item.setDownload(path != null);
				item.select(path != null && path.equals(current));
			}
			return item;
		}
	}
}
