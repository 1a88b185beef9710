/*
 * Shows one travel spot: its image, its title and its HTML description, fetched by id from the
 * travel_detail endpoint. The id and title come from the launching intent. Module data also comes
 * from the intent, or else is looked up by the sign "lvyou". Three layouts (request, failure,
 * content) are switched so that only one is visible, and tapping the failure layout retries the
 * load. The action bar menu opens the comment list for the same id.
 */
package com.zenbefen.android.main.travel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class SpotDetailActivity extends BaseSimpleActivity {

	private final int MENU_COMMENTLISTS = 0;
	private ScrollView mContentLayout;
	private ImageView mImageView;
	private TextView mContent;

	private String id, title;

	private DisplayImageOptions options;
	private int w;
	private LinearLayout.LayoutParams lp;
	private TravelDetailBean bean;
	
	private ModuleData moduleData;
	/**
	 * Default module sign, used in the request URL when no module data arrives or when its sign is
	 * empty.
	 */
	private String sign = "lvyou";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_spot_detail_layout);
		initBaseViews();
		initActionBar();

		// initView reads the id and title extras itself, so the action bar title is set before the
		// fields are read again below.
		initView();

		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		
		moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
		if(moduleData == null){
			moduleData = ConfigureUtils.getSignData(sign);
		}else {
			sign = TextUtils.isEmpty(moduleData.getSign())? sign : moduleData.getSign();
		}
		
		setListener();
		
		// Must follow the module data block, because the request URL is built from the resolved
		// sign.
		loadDataFromNet();
		
	}
	
	private void initActionBar(){
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.addMenu(MENU_COMMENTLISTS, R.drawable.photo_comment_selector);
	}

	private void initView(){

		options = ImageOption.def_50;

		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");

		mContentLayout = (ScrollView) findViewById(R.id.content_layout);
		mImageView = (ImageView) findViewById(R.id.spot_img);
		mContent = (TextView) findViewById(com.alsavo.lib.R.id.content);
		actionBar.setTitle(title);

		// The image spans the screen width minus 40 dp of margin, at a 0.6 height ratio. For
		// example, width 1080 at density 3 gives w = 960 and a height of 576.
		w = Variable.WIDTH - (int) (40 * Variable.DESITY);
		lp = new LinearLayout.LayoutParams(w, (int) (w * 0.6));
		lp.gravity = Gravity.CENTER;
		mImageView.setLayoutParams(lp);

	}

	@Override
	public void onMenuClick(int mid, View v){
		switch (mid){
			case MENU_COMMENTLISTS:
				Intent intent = new Intent(this, CommentListActivity.class);
				// The spot id is passed as the comment list's cmid.
				intent.putExtra("cmid", id);
				startActivity(intent);
				break;
			// back button
			case -2:
				finish();
				break;

		}
	}

	private void setListener(){
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// A retry shows only the request layout until the callback picks the result
				// layout.
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				mContentLayout.setVisibility(View.GONE);

				loadDataFromNet();
			}
		});

	}

	private void loadDataFromNet(){
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign, "travel_detail", "") + "&id=" + id;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t){

				try {
					// The content view is shown before parsing, and a parse failure switches
					// to the failure layout.
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.GONE);
					mContentLayout.setVisibility(View.VISIBLE);
					List<TravelDetailBean> data_list = JsonUtil.getTravelDetailList(t);
					// An empty list throws here, and the catch block then shows the failure
					// layout.
					bean = data_list.get(0);

					actionBar.setTitle(bean.getTitle());
					// The image URL is asked for at the exact pixel size of the view, 960 by 576
					// in the example above.
					loader.displayImage(Util.getImageUrlByWidthHeight(bean.getImgUrl(), w, (int) (w * 0.6)), mImageView, options);
					// Each paragraph gets eight non-breaking spaces, which indent its first line
					// once it is rendered by Html.fromHtml.
					String content = bean.getContent().replace("<p>", "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");

					mContent.setText(Html.fromHtml(content));

				} catch (Exception e) {
					e.printStackTrace();
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
					mContentLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg){
				// UI updates are skipped once the activity is finishing, since its views are being
				// torn down.
				if (!isFinishing()) {
					if (!Util.isConnected()) {
						showToast(getResources().getString(R.string.no_connection));
					} else {
						showToast(getResources().getString(R.string.error_connection));
					}

					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
					mContentLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
}
