/*
 * Adds a picture slide above the parent's metro cells. After the cells are built, one request to
 * the publish getSlideInfo api asks for slides across every configured module's column. On success
 * a SlideImageView gets one page per returned item and a caption showing position and title. An
 * empty result, a parse error or a failed request each hide the slide area instead.
 */
package com.zenbefen.android.main.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.SlideImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * aihangzhou home: the metro cells under a slide of the modules' lead pictures.
 */
public class MetroMenuFragment2 extends MetroMenuFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.main_metro2;
	}

	/**
	 * initCells also runs on every rebuild from onResume, so the slide request is repeated each
	 * time the cells change.
	 */
	@Override
	protected void initCells() {
		super.initCells();
		initTopic((RelativeLayout) menuView.findViewById(R.id.pager_topic));
	}

	private void initTopic(final RelativeLayout pager_topic) {
		// The slide's height is 0.56 of the screen width, so 720 px gives 403 px.
		final int slideHeight = (int) (Variable.WIDTH * 0.56);
		pager_topic.getLayoutParams().height = slideHeight;
		List<com.zenbefen.android.main.ModuleData> ms = ConfigureUtils.module_list;
		String cid = "";
		// The column ids are joined with a trailing comma, so columns 5 and 9 give "5,9,".
		for (int i = 0; i < ms.size(); i++) {
			cid = cid + ms.get(i).getColumn_id() + ",";
		}
		String url = ConfigureUtils.getApi("publish", "getSlideInfo_url", "") + "&count=" + ConfigureUtils.slidePicCount + "&offset=0&c_id=" + cid;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content, String url) {
				try {
					final ArrayList<NewsBean> items = JsonUtil.getNewsBeanList(fdb, content);
					// With no items the slide area is hidden rather than left empty.
					if (items.size() == 0) {
						pager_topic.setVisibility(View.GONE);
						return;
					}
					SlideImageView slide = new SlideImageView(getActivity(), null);
					slide.setSize(Variable.WIDTH, slideHeight);
					slide.setLayoutId(R.layout.main_metro2_topic);
					// Removing the old views drops a slide left over from an earlier rebuild, so
					// only one slide is shown.
					pager_topic.removeAllViews();
					pager_topic.addView(slide);
					// The caption numbers pages from 1, so posNext 0 of 4 items shows "1/4"
					// together with that item's title.
					slide.setImageSelectedCallback(new SlideImageView.ImageSelectedCallback() {
						@Override
						public void imageSelected(int posCur, int posNext, View holder) {
							((TextView) holder.findViewById(R.id.index)).setText(posNext + 1 + "/" + items.size());
							((TextView) holder.findViewById(com.alsavo.lib.R.id.title)).setText(items.get(posNext).getTitle());
						}
					});
					slide.setImages(items.size(), new SlideImageView.LoadImageCallback() {
						@Override
						public void loadImage(final int pos, ImageView imageView) {
							// An item without a picture leaves its page blank, but the click
							// handler below is still attached.
							if (items.get(pos).getImg() != null) {
								loader.displayImage(Util.getImageUrlByWidthHeight(items.get(pos).getImg().url, Variable.WIDTH, slideHeight), imageView);
							}
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									NewsBean bean = items.get(pos);
									// Vote items open by their content_fromid; every other module
									// opens by the item's own id.
									String id = "vote".equals(bean.getModule_id()) ? bean.getContent_fromid() : bean.getId();
									ConfigureUtils.gotoDetail(mContext, id, bean.getTitle(), bean.getModule_id(), bean.getOutlink());
								}
							});
						}
					});
				} catch (Exception e) {
					// A malformed response is handled like an empty one: the slide area is hidden.
					pager_topic.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String strMsg, String url) {
				pager_topic.setVisibility(View.GONE);
			}
		});
	}
}
