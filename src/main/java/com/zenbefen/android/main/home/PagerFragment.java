/*
 * Pages through the module's content as swipeable cards, loading it in chunks. loadData appends
 * each response to items, and the single CardAdapter builds its pages straight from that list. The
 * page-change listener asks for the next chunk once the user lands on the last card. The loading
 * and hasMore flags keep at most one request outstanding and stop requests once a short chunk
 * shows the end.
 */
package com.zenbefen.android.main.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * ui "singleCard": the module's content as one card per page (picture, title, brief), swiped
 * sideways. The next page of content loads when the last card is reached; a tap opens the item.
 */
public class PagerFragment extends BaseSimpleFragment {

	private ModuleData moduleData;
	private ArrayList<NewsBean> items = new ArrayList<NewsBean>();
	private CardAdapter adapter = new CardAdapter();
	private View progress;
	/**
	 * loading is true while a request is outstanding. hasMore turns false once a response holds
	 * fewer than Variable.DEFAULT_COUNT items.
	 */
	private boolean loading, hasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView = inflater.inflate(R.layout.main_pager_layout, null);
		mContentView.setBackgroundColor(moduleData.getListBackground());
		progress = mContentView.findViewById(R.id.progressBar);
		ViewPager pager = (ViewPager) mContentView.findViewById(R.id.main_pager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Landing on the last card asks for the next chunk. loadData ignores the call
				// while a request runs or after the end has been reached.
				if (position == items.size() - 1) {
					loadData();
				}
			}
		});
		// The first chunk is requested as soon as the view is built.
		loadData();
		return mContentView;
	}

	private void loadData() {
		if (loading || !hasMore) {
			return;
		}
		loading = true;
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "content_url", moduleData.getModule_id())
				+ "&count=" + Variable.DEFAULT_COUNT + "&offset=" + items.size();
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				// The flag is cleared before parsing, here and in onFailure, so a failed or
				// invalid response still lets the next visit to the last card retry.
				loading = false;
				progress.setVisibility(View.GONE);
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						ArrayList<NewsBean> list = JsonUtil.getNewsBeanList(fdb, t);
						// A full chunk means more may follow. A chunk of DEFAULT_COUNT items keeps
						// hasMore true, and any shorter one ends paging.
						hasMore = list.size() >= Variable.DEFAULT_COUNT;
						items.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					ValidateHelper.showFailureError(mActivity, e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				loading = false;
				progress.setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private class CardAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the card view itself as the page key, so a page matches its
			// key by identity.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged. That way
			// each card's "n/total" label is redrawn with the new total after a chunk arrives.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View card = LayoutInflater.from(mContext).inflate(R.layout.photo_pager, null);
			final NewsBean bean = items.get(position);
			((TextView) card.findViewById(R.id.photo_pager_title)).setText(bean.getTitle());
			((TextView) card.findViewById(R.id.photo_pager_description)).setText(bean.getBrief());
			((TextView) card.findViewById(R.id.photo_pager_index)).setText((position + 1) + "/" + items.size());
			if (bean.getImg() != null) {
				// The picture is requested at the screen width with a 4:3 height, for example 720
				// by 540.
				loader.displayImage(Util.getImageUrlByWidthHeight(bean.getImg().url, Variable.WIDTH, Variable.WIDTH * 3 / 4),
						(ImageView) card.findViewById(R.id.photo_pager_img));
			}
			card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Vote items open by content_fromid, every other item by its own id.
					String id = "vote".equals(bean.getModule_id()) ? bean.getContent_fromid() : bean.getId();
					ConfigureUtils.gotoDetail(mContext, id, bean.getTitle(), bean.getModule_id(), bean.getOutlink());
				}
			});
			container.addView(card);
			return card;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
