/*
 * Shows one magazine issue: a header with its cover, title, date and issue numbers, and below it
 * the issue's articles grouped by section in an expandable list. onCreate builds the views, reads
 * the issue id from the intent, then posts a message so getData runs on a later main-loop pass.
 * getData reads the issue and its articles from the local database through fdb, fills the header,
 * and builds the parallel groups and childs lists that MyListAdapter draws. Tapping an article
 * opens ReadArticleDetailActivity with the article id plus the issue fields that getData stored.
 */
package com.zenbefen.android.main.read;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.ReadArticleListBean;
import com.zenbefen.android.main.bean.ReadMagazineBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时刊文章列表
 * 
 */

public class ReadArticleListActivity extends BaseSimpleActivity {

	private ImageView mPreview;
	private TextView mCoverText, mDate, mIssue, mTotalIssue;
	private ExpandableListView mExpandableListView;
	/**
	 * Parallel to childs: groups.get(i) labels the section whose article rows are childs.get(i).
	 */
	private List<Map<String, String>> groups=new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> childs=new ArrayList<List<Map<String, String>>>();
	private MyListAdapter mListAdapter;
	/**
	 * Distinct section names in first-seen order, one per group.
	 */
	private List<String> sortNums = new ArrayList<String>();
	private ModuleData moduleData;
	private DisplayImageOptions options;
	private int width, height;
	/**
	 * name, year and issue stay null until getData fills them; the child click listener forwards
	 * them.
	 */
	private String issueId,name,year,issue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_article_list);

		moduleData = ConfigureUtils.getConfigureSignData("read");
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo_50)
				.showImageForEmptyUri(R.drawable.default_logo_50).showImageOnFail(R.drawable.default_logo_50)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// getViews must run before getData, which writes into the header views it finds.
		getViews();
		setListeners();
		initActionBar();
		
		issueId = getIntent().getStringExtra("issue_id");
		// The handler was built on the main thread, so getData runs there after onCreate returns.
		handler.sendEmptyMessage(0);
	}

	private void getViews() {
		findViewById(R.id.root_layout).setBackgroundColor(ConfigureUtils.globalBackground);
		// Cover size scales with the screen, e.g. WIDTH 720 gives (int) 280.8 = 280 and HEIGHT
		// 1280 gives (int) 371.2 = 371.
		width = (int) (Variable.WIDTH * 0.39);
		height = (int) (Variable.HEIGHT * 0.29);

		View view = getLayoutInflater().inflate(R.layout.read_article_list_header, null);
		mPreview = (ImageView) view.findViewById(R.id.read_header_img);
		mCoverText = (TextView) view.findViewById(R.id.read_header_cover_text);
		mDate = (TextView) view.findViewById(R.id.read_header_date);
		mIssue = (TextView) view.findViewById(R.id.read_header_issue);
		mTotalIssue = (TextView) view.findViewById(R.id.read_header_total);

		mPreview.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		View header = getLayoutInflater().inflate(R.layout.list_footer_14dip, null);
		View footer = getLayoutInflater().inflate(R.layout.list_footer_14dip, null);
		
		mExpandableListView = (ExpandableListView) findViewById(R.id.read_article_list_elist);
		// Headers show in the order added: a spacer first, then the issue header, with a spacer
		// footer of the same layout at the end.
		mExpandableListView.addHeaderView(header);
		mExpandableListView.addHeaderView(view);
		mExpandableListView.addFooterView(footer);
	}

	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("杂志");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Only id -2 is handled and calls left2Right; every other id is ignored.
		switch (mid) {
		case -2:
			left2Right();
			break;
		}
	}

	private void setListeners() {
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(ReadArticleListActivity.this, ReadArticleDetailActivity.class);
				// id comes from MyListAdapter.getChildId, which is the article's child_id parsed
				// to a long, so it is turned back into a string here.
				intent.putExtra("id", id+"");
				intent.putExtra("issue_id", issueId);
				intent.putExtra("name", name);
				intent.putExtra("year", year);
				intent.putExtra("issue", issue);
				startActivity(intent);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
	
	/**
	 * Turns a dash-separated value into Chinese year-month-day form, e.g. "1-2-3" becomes
	 * "1年2月3日". Parts after the third are ignored. A null input or fewer than three parts throws
	 * inside the try, and the empty string is returned.
	 */
	private String trans(String s){
		String temp ="";
		try {
			String[] ss = s.split("-");
			temp = ss[0]+"年"+ss[1]+"月"+ss[2]+"日";
		} catch (Exception e) {
		}
		return temp;
	}

	/** Escapes single quotes for use inside a quoted SQL literal. */
	private static String escapeSql(String s){
		// String.valueOf turns null into the text "null", and each quote is doubled, so "a'b"
		// becomes "a''b".
		return String.valueOf(s).replace("'", "''");
	}
	
	private void getData(){
		List<ReadMagazineBean> issues = fdb.findAllByWhere(ReadMagazineBean.class, "dataId='"+escapeSql(issueId)+"'");
		// The first matching issue supplies the header. An empty result makes get(0) throw
		// IndexOutOfBoundsException.
		ReadMagazineBean bean = issues.get(0);
		name = bean.getName();
		year = bean.getYear();
		issue = bean.getIssue();
		actionBar.setTitle(name);
		mCoverText.setText(bean.getTitle());
		mDate.setText(trans(bean.getPubDate()));
		mIssue.setText("年度期号："+bean.getIssue());
		mTotalIssue.setText("总第"+bean.getTotalIssue()+"期");
		try {
			// A large cover can exhaust the heap while decoding; catching the error leaves the
			// preview empty rather than ending the activity.
			mPreview.setImageBitmap(BitmapFactory.decodeFile(bean.getPicPath()));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		List<String> sortNames = new ArrayList<String>();
		List<ReadArticleListBean> articles = fdb.findAllByWhere(ReadArticleListBean.class, "issueId='"+escapeSql(issueId)+"'");
		for(int i=0; i<articles.size(); i++){
			ReadArticleListBean article = articles.get(i);
			sortNames.add(article.getSortName());
		}
		// Removes repeated names but keeps first appearance order, e.g. A, B, A, C gives groups A,
		// B, C.
		for(String s:sortNames){
			if(!sortNums.contains(s)){
				sortNums.add(s);
			}
		}
		
		List<ReadArticleListBean> list = new ArrayList<ReadArticleListBean>();
		for(int i=0; i<sortNums.size(); i++){
			Map<String, String> group = new HashMap<String, String>();
			group.put("group_label", sortNums.get(i));
			groups.add(group);
			
			List<Map<String, String>> child = new ArrayList<Map<String, String>>();
			list.clear();
			// Each section is queried again by issue and section name, so its articles keep the
			// order this query returns.
			list = fdb.findAllByWhere(ReadArticleListBean.class, "issueId='"+escapeSql(issueId)+"' and sortName='"+escapeSql(sortNums.get(i))+"'");
			for(ReadArticleListBean article:list){
				Map<String, String> childdata = new HashMap<String, String>();
				// child_id must hold a number, because getChildId parses it with Long.parseLong.
				childdata.put("child_id", article.getDataId());
				childdata.put("child_title", article.getTitle());
				childdata.put("child_brief", article.getBrief());
				childdata.put("child_path", article.getPicPath());
				child.add(childdata);
			}
			childs.add(child);
		}
		
		mListAdapter = new MyListAdapter(ReadArticleListActivity.this, groups, childs);
		mExpandableListView.setAdapter(mListAdapter);
		// Every group is expanded once the adapter is set, so all articles show without tapping.
		for (int i = 0; i < mListAdapter.getGroupCount(); i++) {
			mExpandableListView.expandGroup(i);
		}
	}
	
	Handler handler = new Handler(){
		// msg.what is ignored; any message reloads the data.
		public void handleMessage(android.os.Message msg) {
			getData();
		};
	};
	
	/**
	 * Adapts the activity's groups and childs lists: group rows show section names and child rows
	 * show article title, brief and thumbnail.
	 */
	private class MyListAdapter extends BaseExpandableListAdapter{
		
		private Context context;
		private LayoutInflater mInflater;
		private List<Map<String, String>> groups;
		/**
		 * These are the same list objects the activity filled, not copies made here.
		 */
		private List<List<Map<String, String>>> childs;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		
		public MyListAdapter(Context context, List<Map<String,String>> groupData, List<List<Map<String,String>>> childData){
			this.context = context;
			this.groups = groupData;
			this.childs = childData;
			mInflater = getLayoutInflater();
		}
	
		/**子项**/
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null and does not look up an item; rows are drawn directly from childs in
			// getChildView.
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// A child_id that is not numeric throws NumberFormatException here.
			return Long.parseLong(childs.get(groupPosition).get(childPosition).get("child_id"));
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final int gp = groupPosition;
			final int cp = childPosition;
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder, so every field below is reset on each call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.read_article_list_child_item, null);
				holder.topLine = convertView.findViewById(R.id.item_line_top);
				holder.bottomLine = convertView.findViewById(R.id.h_line_cb);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.brief = (TextView) convertView.findViewById(R.id.item_brief);
				holder.preview = (ImageView) convertView.findViewById(R.id.item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String,String> childMap = childs.get(gp).get(cp);
			try {
				holder.title.setText(childMap.get("child_title"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				holder.brief.setText(childMap.get("child_brief"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url = null;
			try {
				url = childMap.get("child_path");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty path hides the thumbnail. The visible branch is also needed because a
			// recycled row may have been hidden before.
			if (Util.isEmpty(url)) {
				holder.preview.setVisibility(View.GONE);
			} else {
				holder.preview.setVisibility(View.VISIBLE);
				loader.displayImage("file://"+url, holder.preview, options, animateFirstListener);
			}
			// Hiding the top line on the first child and showing the bottom line only on the last
			// draws a single border around each section.
			if(childPosition == 0){
				holder.topLine.setVisibility(View.GONE);
			}else{
				holder.topLine.setVisibility(View.VISIBLE);
			}
			if(isLastChild){
				holder.bottomLine.setVisibility(View.VISIBLE);
			}else{
				holder.bottomLine.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childs.get(groupPosition).size();
		}
		
		/**父项**/
		@Override
		public Object getGroup(int groupPosition) {
			// Returns null; group labels are read from groups in getGroupView.
			return null;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Every group gets id 0, and hasStableIds returns false, so the list does not rely on
			// these ids.
			return 0;
		}

		/**
		 * View.setBackground needs API 16, and the annotation stops lint from flagging it.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = (LayoutInflater.from(context)).inflate(R.layout.read_article_list_group_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.item_name);
			tv.setText(groups.get(groupPosition).get("group_label"));
			// Colour comes from this activity's module data, while the spacing below uses
			// ReadFragment's static moduleData.
			tv.setBackground(ButtonColorUtil.getButtonColor(moduleData));
			int space = ReadFragment.moduleData.getCard_vertical_space();
			// A positive card spacing becomes a top margin scaled by Util.parseSize320; at zero or
			// below the layout's own params stay.
			if(space > 0){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, Util.parseSize320(space), 0, 0);
				tv.setLayoutParams(lp);
			}
			// A clickable group view handles taps itself, so the list's group click handling does
			// not collapse the section.
			convertView.setClickable(true);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must return true, or onChildClick never fires for article rows.
			return true;
		}
	}
	
	/**
	 * Caches an article row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView title, brief;
		ImageView preview;
		View topLine, bottomLine;
	}
}
