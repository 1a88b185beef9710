/*
 * Backs a scrolling list of books: appendData and removeList change the in-memory list and refresh
 * it, and getView binds each row's cover, title and author/publisher/year line from its
 * BookStackBookBean. A tap opens the book's detail screen, keyed by its record number. A long
 * press works only after setShelfNo has given a shelf: showDelDialog asks for confirmation, then
 * onDelShelfAction sends a delete request and removes the row once the reply is validated. Card
 * margins and background come from the shared ModuleData.
 */
package com.zenbefen.android.main.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BookStackBookBean;
import com.zenbefen.android.main.bookstack.BookStackBookDetailActivity;
import com.zenbefen.android.main.bookstack.BookStackFragment;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * list数据ADapter
 * 
 */
public class BookStackListAdapter extends DataListAdapter {

	private ArrayList<BookStackBookBean> list = new ArrayList<BookStackBookBean>();
	private Context mContext;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ModuleData moduleData;
	private String sign;
	/**
	 * Shelf the listed books belong to; while it is null or empty, a long press does nothing and
	 * no deletion can start.
	 */
	private String shelfNo;

	public BookStackListAdapter(Context mContext, ImageLoader loader, String sign, ModuleData moduleData) {
		this.mContext = mContext;
		this.moduleData = moduleData;
		this.loader = loader;
		this.sign = sign;

		// One option set shared by every row: the same placeholder covers loading, an empty URL
		// and failure, images are cached in memory and on disc, and RGB_565 uses half the bitmap
		// memory of ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo_50) // 설정
																								// 기정이미지
				.showImageForEmptyUri(R.drawable.default_logo_50).showImageOnFail(R.drawable.default_logo_50)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void appendData(ArrayList data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		// Does not call notifyDataSetChanged, so the view keeps its old rows until the next
		// appendData or refresh.
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void setShelfNo(String shelfNo) {
		this.shelfNo = shelfNo;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	public void removeList(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflates the row and looks up its child views only for a new row; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bookstack_list_item, null);
			holder.bookstack_list_item_layout = (LinearLayout) convertView
					.findViewById(R.id.bookstack_list_item_layout);
			holder.bookstack_list_item_img = (ImageView) convertView.findViewById(R.id.bookstack_list_item_img);
			holder.bookstack_list_item_title = (TextView) convertView.findViewById(R.id.bookstack_list_item_title);
			holder.bookstack_list_item_info = (TextView) convertView.findViewById(R.id.bookstack_list_item_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the listeners below capture this call's bean; they are replaced on every bind,
		// so a recycled row never acts on its previous book.
		final BookStackBookBean bean = list.get(position);
		if (bean != null) {
			loader.displayImage(bean.getImageUrl(), holder.bookstack_list_item_img, options, animateFirstListener);

			if (!TextUtils.isEmpty(bean.getTitle()))
				holder.bookstack_list_item_title.setText(bean.getTitle());
			else
				holder.bookstack_list_item_title.setText("");

			// Empty parts add nothing, and publisher and year bring their own slash: author X,
			// publisher Y and no year give "X/Y", while no author, publisher Y and year Z give
			// "/Y/Z".
			String s1 = "";
			String s2 = "";
			String s3 = "";

			if (!TextUtils.isEmpty(bean.getAuthor()))
				s1 = bean.getAuthor();

			if (!TextUtils.isEmpty(bean.getPublisher()))
				s2 = "/" + bean.getPublisher();

			if (!TextUtils.isEmpty(bean.getPubYear()))
				s3 = "/" + bean.getPubYear();

			holder.bookstack_list_item_info.setText(s1 + s2 + s3);

		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BookStackBookDetailActivity.class);
				intent.putExtra("BOOK_ID", bean.getMarcRecNo());
				mContext.startActivity(intent);

			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if (!TextUtils.isEmpty(shelfNo)) {
					showDelDialog(bean.getTitle(), bean.getMarcRecNo(), shelfNo, position);
				}

				// Consumes the long press only when a shelf is set; otherwise returning false
				// leaves the event unhandled.
				return !TextUtils.isEmpty(shelfNo);
			}
		});

		// 绘制模块卡片
		if (moduleData.getCard_horizontal_space() > 0 || moduleData.getCard_vertical_space() > 0) {
			// Used only when either spacing is positive: horizontal space becomes the left and
			// right margins and vertical space the top margin, each passed through
			// Util.parseSize320, with a bottom margin of 0.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(Util.parseSize320(moduleData.getCard_horizontal_space()),
					Util.parseSize320(moduleData.getCard_vertical_space()),
					Util.parseSize320(moduleData.getCard_horizontal_space()), 0);
			holder.bookstack_list_item_layout.setBackgroundColor(moduleData.getCard_color());
			holder.bookstack_list_item_layout.setLayoutParams(lp);
		}

		return convertView;
	}

	private void showDelDialog(String name, final String marcRecNo, final String shelfNo, final int position) {
		// Only the positive button starts the deletion; both buttons dismiss the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确认取消收藏图书  " + name + "?");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				onDelShelfAction(marcRecNo, shelfNo, position);
				arg0.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		}).create().show();
	}

	private void onDelShelfAction(String marcRecNo, String shelfNo, final int position) {

		// Not cancelable, so it stays up until one of the callbacks below dismisses it.
		final ProgressDialog mProgressBar = MMAlert.showProgressDlg(mContext, "", "正在删除...", false, false, null);

		// Action rshelf_bookdel on this module's API URL, with the user's token, the shelf and the
		// book's record number added as query parameters.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign, "rshelf_bookdel", "") + "&access_token="
				+ Variable.SETTING_USER_TOKEN + "&shelfNo=" + shelfNo + "&id=" + marcRecNo;

		FinalHttp http = new FinalHttp();
		http.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if (mProgressBar != null)
					mProgressBar.dismiss();

				// The row goes only if BookStackFragment.isBookValidate accepts the reply; it is
				// removed at the position captured when the dialog opened.
				if (BookStackFragment.isBookValidate(mContext, t, true)) {

					removeList(position);

				}

			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				if (mProgressBar != null)
					mProgressBar.dismiss();

				// With no connection the generic connection error is shown; otherwise the
				// library's message, or that same error text when the message is empty.
				if (!Util.isConnected()) {
					Toast.makeText(mContext, mContext.getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext,
							TextUtils.isEmpty(strMsg) ? mContext.getString(R.string.error_connection) : strMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	static class ViewHolder {
		private LinearLayout bookstack_list_item_layout;
		private ImageView bookstack_list_item_img;
		private TextView bookstack_list_item_title;
		private TextView bookstack_list_item_info;
	}

}
