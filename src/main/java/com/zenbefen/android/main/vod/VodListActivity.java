/*
 * Shows a video-on-demand column as a pull-to-refresh list, with a slideshow header that appears
 * only when slideshow items arrive. onCreate styles the action bar from the "vod" module
 * configuration, builds the list and its two header views, and reads the column id and name from
 * the intent. It then starts two independent requests: one for slideshow items and one for the
 * first page of ten entries. Refresh reissues the first-page request and replaces the adapter.
 * Load-more requests the next page, using the adapter's current count as the offset, and appends
 * it. Tapping a row opens VodDetailActivity2 with that entry's id and column id.
 */
package com.zenbefen.android.main.vod;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.VodDetailBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.SlideImageView;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;
import com.lib.util.MLog;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 点播栏目列表页
 */
public class VodListActivity extends BaseSimpleActivity {
	private MyAdapter adapter;
	private ModuleData moduleData;
	private String id, name;
	private XListView mListView;
	private SlideImageView mSlideImageView;
	private View headerView, headerColor;
	private TextView headerText, headerTextEN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// moduleData must be loaded before getViews runs, because the header padding and the
		// adapter's card styling read its spacing and colour values.
		moduleData = ConfigureUtils.getConfigureSignData("vod");
		actionBar.setActionView(R.drawable.back_selector);

		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

		View convertView = getLayoutInflater().inflate(R.layout.hospital_list_layout, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);
		initBaseViews();
		getViews();
		setListeners();
		// id has to be read before getData, which puts it into the column_id parameter; a missing
		// extra leaves it null, and string concatenation then writes the text "null".
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		actionBar.setTitle(name);
		// The two requests run independently and may finish in either order; the slideshow result
		// never affects the list result.
		getSildeData();
		getData();
	}

	private void getViews() {
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.init(0,0);

		// 头部
		headerView = getLayoutInflater().inflate(R.layout.vod_list_header, null);
		// The horizontal padding uses the same card spacing that getView applies to rows, so the
		// header lines up with the cards.
		headerView.setPadding(Util.toDip(moduleData.getCard_horizontal_space()), Util.toDip(15),
				Util.toDip(moduleData.getCard_horizontal_space()), Util.toDip(15));
		headerColor = headerView.findViewById(R.id.vod_header_color);
		headerText = (TextView) headerView.findViewById(R.id.vod_header_text);
		headerTextEN = (TextView) headerView.findViewById(R.id.vod_header_text_en);
		headerColor.setBackgroundColor(ConfigureUtils.colorScheme_main);
		// Both labels come from configuration and fall back to the literal defaults shown when the
		// key is absent.
		headerText.setText(ConfigureUtils.readString("api/moduleapi_vod/list_hint", "往期回顾"));
		headerTextEN.setText(ConfigureUtils.readString("api/moduleapi_vod/list_hint_en", "RELATED NEWS"));

		// 顶部的轮播图
		mSlideImageView = getSlideImage();
		// The slideshow is added first and the label header second; both come before the adapter
		// rows, so the list's positions count them too.
		mListView.addHeaderView(mSlideImageView);
		mListView.addHeaderView(headerView);
	}

	private void setListeners() {
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh goes through getData, which builds a new adapter rather than appending
				// to the old one.
				getData();
			}

			@Override
			public void onLoadMore() {
				getMoreData();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// This turns the list position into an adapter index by subtracting 4; the two
				// header views added in getViews make up part of that offset, so adding or
				// removing a header changes the number needed here.
				position -= 4;
				Log.d("app_factory", "position = " + position);
				VodDetailBean bean = (VodDetailBean) adapter.getItem(position);
				Intent intent = new Intent(VodListActivity.this, VodDetailActivity2.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("column_id", bean.getColumn_id());
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取轮播图
	 * 
	 * @return
	 */
	private SlideImageView getSlideImage() {
		SlideImageView imageView = new SlideImageView(this, null);
		// The height is 0.56 of the width, truncated by the cast; with a width of 1080 that gives
		// 1080 * 0.56 = 604.8, stored as 604. loadImage asks for images at the same size.
		imageView.setSize(Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
		imageView.setLayoutId(R.layout.slider_image_view);
		// The title switcher comes from the slider layout; setFactory builds its two TextViews, so
		// it must run before any title is shown.
		TextSwitcher ts = (TextSwitcher) imageView.findViewById(com.alsavo.lib.R.id.title);

		ts.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView t = new TextView(VodListActivity.this);
				t.setSingleLine(true);
				t.setTextColor(Color.WHITE);
				t.setTextSize(15);
				t.setEllipsize(TextUtils.TruncateAt.END);
				return t;
			}
		});

		// The fade-in and fade-out animations cross-fade one slide title into the next.
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

		ts.setInAnimation(in);
		ts.setOutAnimation(out);
		// The slideshow stays hidden until getSildeData receives a non-empty list.
		imageView.setVisibility(View.GONE);
		return imageView;
	}

	/**
	 * 改变图片资源描述
	 * 
	 * @param tCount
	 * @param posNext
	 * @param holder
	 */
	private void changPinctureText(int tCount, int posNext, View holder) {
		MLog.log("pos:%0", posNext);
		// 设置小圆点个数
		StringBuilder sbBuilder = new StringBuilder();

		// This writes one dot per image and colours only the dot at posNext with main_color. For
		// tCount 3 and posNext 2 the dots are white, white, main colour, each followed by a space.
		// A posNext outside 0..tCount-1 leaves every dot white.
		for (int i = 0; i < tCount; i++) {
			sbBuilder.append("<font color='" + (posNext == i ? ConfigureUtils.main_color : "#ffffff")
					+ "'>" + "●"
					+ " </font>");
		}
		((TextView) holder.findViewById(R.id.cursor_point)).setText(Html.fromHtml(sbBuilder.toString()));
	}

	/**
	 * 获取轮播图数据
	 */
	private void getSildeData() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "vod_slide", "");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				// The list is final so both callbacks can capture it; the same list supplies the
				// dot count and each image URL.
				final List<VodDetailBean> list = JsonUtil.getVodDetailList(t);
				if (list != null && list.size() > 0) {
					// With a null or empty list, or a failed request, the slideshow stays GONE.
					mSlideImageView.setVisibility(View.VISIBLE);
					mSlideImageView.setImageSelectedCallback(new SlideImageView.ImageSelectedCallback() {
						@Override
						public void imageSelected(int posCur, int posNext, View holder) {
							changPinctureText(list.size(), posNext, holder);
						}
					});
					mSlideImageView.setImages(list.size(), new SlideImageView.LoadImageCallback() {
						@Override
						public void loadImage(int pos, ImageView imageView) {
							String url = Util.getImageUrlByWidthHeight(list.get(pos).getIndexpic(), Variable.WIDTH,
									(int) (Variable.WIDTH * 0.56));
							loader.displayImage(url, imageView, ImageOption.def_50);
						}
					});
				}
			}

			// On failure the slideshow simply stays hidden.
			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// The first page asks for count=10 and sends no offset.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "vod","")
				+ "&column_id=" + id+"&count=10";
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				// stopRefresh runs on both success and failure, so the pull-to-refresh header
				// always resets.
				mListView.stopRefresh();
				mListView.setRefreshTime(System.currentTimeMillis() + "");
				mRequestLayout.setVisibility(View.GONE);

				List<VodDetailBean> list = JsonUtil.getVodDetailList(t);
				// A null or empty result keeps the previous adapter and list visibility as they
				// were.
				if (list != null && list.size() > 0) {
					adapter = new MyAdapter(list);
					mListView.setAdapter(adapter);
					// Only a full page (more than 9 items) enables load-more; with 7 items it
					// stays off. It is enabled only after the adapter has been assigned, and
					// getMoreData depends on that adapter for its offset.
					mListView.setPullLoadEnable(list.size() > 9 );
					mListView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				mListView.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
				// The connection-error toast appears only when the device reports a connection;
				// offline, only the failure layout is shown.
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
	}

	/**
	 * 获取更多数据
	 */
	private void getMoreData() {
		// The offset is the number of items already held; after two full pages getCount() returns
		// 20, so the request carries offset=20.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "vod", "")
				+ "&column_id=" + id+"&count=10&offset=" + adapter.getCount();
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				mListView.stopLoadMore();
				List<VodDetailBean> list = JsonUtil.getVodDetailList(t);
				if (list != null && list.size() > 0) {
					adapter.appendItem(list);
					// A page shorter than ten marks the end and switches load-more off.
					mListView.setPullLoadEnable(list.size() > 9);
				} else {
					mListView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				mListView.stopLoadMore();
				// After a failure, load-more stays off until a refresh brings back a full page.
				mListView.setPullLoadEnable(false);
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
	}

	/**
	 * Adapter over the VodDetailBean list; each row shows an image and the publish time.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<VodDetailBean> items;

		public MyAdapter(List<VodDetailBean> list) {
			// The adapter keeps the caller's list itself, and appendItem grows that same list.
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are told apart only by position.
			return 0;
		}

		public void appendItem(List<VodDetailBean> list) {
			items.addAll(list);
			// Notifying the list makes it redraw with the newly appended rows.
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; the holder stored as the
			// tag saves repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vod_detail_list_item_2, null);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.zan = (TextView) convertView.findViewById(R.id.item_icon_1);
				holder.comment = (TextView) convertView.findViewById(R.id.item_icon_2);
				holder.divider = convertView.findViewById(R.id.item_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Styling is applied again on every bind, because a recycled view may come back from
			// any earlier row.
			holder.layout.setBackgroundColor(moduleData.getCard_color());
			convertView.setPadding(Util.toDip(moduleData.getCard_horizontal_space()), 0,
					Util.toDip(moduleData.getCard_horizontal_space()), 0);
			// The cast assumes the divider's parent in the item layout is a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
			params.height = Util.toDip(moduleData.getCard_vertical_space());
			holder.divider.setLayoutParams(params);

			VodDetailBean bean = items.get(position);
			loader.displayImage(bean.getIndexpic(), holder.img, ImageOption.def_50);
			// The title field is filled with the publish time, not a title.
			holder.title.setText(bean.getPublish_time());
			// The like and comment indicators are hidden, but they still take up their space.
			holder.zan.setVisibility(View.INVISIBLE);
			holder.comment.setVisibility(View.INVISIBLE);
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title, zan, comment;
			LinearLayout layout;
			View divider;
		}
	}
}
