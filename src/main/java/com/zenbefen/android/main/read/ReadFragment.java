/*
 * Lists a magazine's issues and opens an issue once it is stored on the device, downloading it
 * first when needed. The issue list is fetched once when the content view is built, kept as raw
 * JSON in issues, and shown by IssueAdapter. A download saves a list entry and a detail entry for
 * each article, with links to the previous and next article. It then fetches the cover on a
 * background thread and saves the ReadMagazineBean last. An issue counts as downloaded only when
 * that magazine record exists.
 */
package com.zenbefen.android.main.read;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.ReadArticleDetailBean;
import com.zenbefen.android.main.bean.ReadArticleListBean;
import com.zenbefen.android.main.bean.ReadMagazineBean;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ui "read": the magazine's issues (api moduleapi_&lt;sign&gt;/content_url). A tap on an issue not
 * yet on the device downloads its articles (api moduleapi_&lt;sign&gt;/detail_url, id=issue) into
 * the database; then ReadArticleListActivity shows the issue.
 */
public class ReadFragment extends BaseSimpleFragment {

	/** The read module; ReadArticleListActivity reads its card spacing. */
	public static ModuleData moduleData;

	/**
	 * Raw issue objects in server order; a list row's position indexes straight into this list.
	 */
	private List<JSONObject> issues = new ArrayList<JSONObject>();
	private IssueAdapter adapter = new IssueAdapter();
	private View progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must hold "module". The static field is overwritten each time a read
		// fragment creates its view.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView = inflater.inflate(R.layout.read, null);
		mContentView.setBackgroundColor(moduleData.getListBackground());
		progress = mContentView.findViewById(R.id.progressBar);
		ListView list = (ListView) mContentView.findViewById(R.id.read_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject issue = issues.get(position);
				String issueId = JsonUtil.parseJsonBykey(issue, "id");
				// Stored issues open straight away; any other issue is downloaded first and then
				// opened.
				if (isDownloaded(issueId)) {
					openIssue(issueId);
				} else {
					download(issue);
				}
			}
		});
		// Only the first 50 issues are requested; no further pages are fetched.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "content_url", moduleData.getModule_id()) + "&offset=0&count=50";
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				progress.setVisibility(View.GONE);
				if (!ValidateHelper.isValidData(mActivity, t)) {
					return;
				}
				try {
					JSONArray arr = new JSONArray(t);
					for (int i = 0; i < arr.length(); i++) {
						issues.add(arr.getJSONObject(i));
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					showToast("杂志数据有误");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				progress.setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
		return mContentView;
	}

	private boolean isDownloaded(String issueId) {
		// Scans every stored magazine on each call, and getView calls this once per visible row.
		for (ReadMagazineBean bean : fdb.findAll(ReadMagazineBean.class)) {
			if (TextUtils.equals(issueId, bean.getDataId())) {
				return true;
			}
		}
		return false;
	}

	private void openIssue(String issueId) {
		Intent intent = new Intent(mContext, ReadArticleListActivity.class);
		intent.putExtra("issue_id", issueId);
		startActivity(intent);
	}

	private void download(final JSONObject issue) {
		final String issueId = JsonUtil.parseJsonBykey(issue, "id");
		// The progress bar is hidden when the article response arrives, before the cover download
		// starts.
		progress.setVisibility(View.VISIBLE);
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "detail_url", moduleData.getModule_id()) + "&id=" + issueId;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				progress.setVisibility(View.GONE);
				if (!ValidateHelper.isValidData(mActivity, t)) {
					return;
				}
				try {
					// Accepts either a bare array of articles or an object whose "articles" field
					// holds the array.
					JSONArray arr = t.trim().startsWith("[") ? new JSONArray(t) : new JSONObject(t).getJSONArray("articles");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject a = arr.getJSONObject(i);
						ReadArticleListBean item = new ReadArticleListBean();
						item.setDataId(JsonUtil.parseJsonBykey(a, "id"));
						item.setIssueId(issueId);
						item.setTitle(JsonUtil.parseJsonBykey(a, "title"));
						item.setBrief(JsonUtil.parseJsonBykey(a, "brief"));
						item.setSortName(JsonUtil.parseJsonBykey(a, "sort_name"));
						item.setPicPath("");
						fdb.save(item);
						ReadArticleDetailBean detail = new ReadArticleDetailBean();
						detail.setDataId(item.getDataId());
						detail.setIssueId(issueId);
						detail.setTitle(item.getTitle());
						detail.setBrief(item.getBrief());
						detail.setSortName(item.getSortName());
						detail.setContent(JsonUtil.parseJsonBykey(a, "content"));
						// Neighbours come from array order, and "0" marks the ends. For articles
						// a, b and c, b gets a as previous and c as next; a single article gets
						// "0" for both.
						detail.setPreId(i == 0 ? "0" : JsonUtil.parseJsonBykey(arr.getJSONObject(i - 1), "id"));
						detail.setNextId(i == arr.length() - 1 ? "0" : JsonUtil.parseJsonBykey(arr.getJSONObject(i + 1), "id"));
						fdb.save(detail);
					}
					// The magazine record is saved only after the cover attempt, so isDownloaded
					// stays false until this whole chain finishes.
					final ReadMagazineBean magazine = new ReadMagazineBean();
					magazine.setDataId(issueId);
					magazine.setName(JsonUtil.parseJsonBykey(issue, "name"));
					magazine.setTitle(JsonUtil.parseJsonBykey(issue, "title"));
					magazine.setYear(JsonUtil.parseJsonBykey(issue, "year"));
					magazine.setIssue(JsonUtil.parseJsonBykey(issue, "issue"));
					magazine.setTotalIssue(JsonUtil.parseJsonBykey(issue, "total_issue"));
					magazine.setPubDate(JsonUtil.parseJsonBykey(issue, "pub_date"));
					// the issue's cover (indexpic) is kept as a file, where ReadArticleListActivity reads it
					final JSONObject img = issue.optJSONObject("indexpic");
					// One cover file per issue id in the app's private files directory.
					final File cover = new File(mContext.getFilesDir(), "read_cover_" + issueId);
					new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... params) {
							// Runs off the main thread. A missing indexpic gives false without any
							// request.
							return img != null && Util.download(JsonUtil.imageUrl(img), cover);
						}

						@Override
						protected void onPostExecute(Boolean saved) {
							// If the cover was not saved, the path is stored as an empty string.
							magazine.setPicPath(saved ? cover.getAbsolutePath() : "");
							fdb.save(magazine);
							// Refreshes the rows so that the downloaded issue's label changes.
							adapter.notifyDataSetChanged();
							// The fragment may have been detached while downloading; starting an
							// activity from a detached fragment throws IllegalStateException.
							if (isAdded()) {
								openIssue(issueId);
							}
						}
					}.execute();
				} catch (Exception e) {
					showToast("下载失败");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				progress.setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private class IssueAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return issues.size();
		}

		@Override
		public Object getItem(int position) {
			return issues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text field is set again below for each position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.column_list_item, null);
			}
			JSONObject issue = issues.get(position);
			((TextView) convertView.findViewById(R.id.column_item_name)).setText(JsonUtil.parseJsonBykey(issue, "title"));
			((TextView) convertView.findViewById(R.id.column_item_brief)).setText(JsonUtil.parseJsonBykey(issue, "year") + "年 第"
					+ JsonUtil.parseJsonBykey(issue, "issue") + "期");
			((TextView) convertView.findViewById(R.id.column_item_channel)).setText(isDownloaded(JsonUtil.parseJsonBykey(issue, "id")) ? "已下载" : "点击下载");
			// Covers are loaded straight from the issue's indexpic through the image loader, not
			// from the saved cover file.
			JSONObject img = issue.optJSONObject("indexpic");
			ImageView cover = (ImageView) convertView.findViewById(R.id.column_item_iv);
			if (img != null) {
				loader.displayImage(JsonUtil.imageUrl(img), cover);
			}
			return convertView;
		}
	}
}
