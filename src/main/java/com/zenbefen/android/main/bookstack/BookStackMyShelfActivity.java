/*
 * Shows the signed-in user's shelves for one module and lets them open, add, rename or delete a
 * shelf. onCreate reads the module sign from the launching intent, adds a header row that opens
 * the add-shelf screen, and calls loadData. loadData first reads a cached copy keyed by the
 * request URL and then fetches the list, and showData2View parses the reply and creates or refills
 * ShelfAdapter. Long-pressing a row opens a dialog whose delete and rename actions post to the
 * server and, on a valid reply, change only that one adapter row. Both post actions share the
 * mProgressBar field through dismissDialog.
 */
package com.zenbefen.android.main.bookstack;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BookStackClassifyBean;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;
import com.zenbefen.android.widget.uikit.MMAlert;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的书架
 */
public class BookStackMyShelfActivity extends BaseSimpleActivity implements
		IXListViewListener {

	private XListView mListView;
	private ShelfAdapter adapter;
	/**
	 * Cached body of the first page, read in loadData before the request and shown by onFailure
	 * when a full reload fails; it stays null if nothing was cached.
	 */
	private String dbData;
	/**
	 * The single progress dialog for delete or rename; each action closes any previous one before
	 * opening its own, and both callbacks clear it.
	 */
	private ProgressDialog mProgressBar;
	/** 当前模块 data */
	private ModuleData moduleData;
	/** 模块 sign */
	private String sign = "bookstack";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_list);
		initBaseViews();

		mListView = (XListView) findViewById(R.id.listView);
		mListView.init(Util.toDip(10), 0);
		mListView.setXListViewListener(this);
		// sign falls back to "bookstack" when no module data is passed or its sign is empty, and
		// every request builds its API name as "moduleapi_" + sign.
		moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
		if (moduleData != null) {
			sign = TextUtils.isEmpty(moduleData.getSign()) ? "bookstack" : moduleData.getSign();
		}
		// The header is attached here, before showData2View first sets the adapter.
		View view = LayoutInflater.from(mContext).inflate(R.layout.book_shelf_header, null);
		TextView addNew = (TextView) view.findViewById(R.id.book_shelf_header);
		addNew.setTextColor(ButtonColorUtil.getModuleMainColor(moduleData));
		addNew.setText("\u6dfb\u52a0\u65b0\u4e66\u67b6");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,BookStackAddNewShelfActivity.class);
				// Request code 0 is the value onActivityResult checks before reloading.
				startActivityForResult(intent, 0);
			}
		});
		mListView.addHeaderView(view);

		initActionBar();
		setListener();
		loadData(false);
	}
	
	private void initActionBar() {
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitle("\u6211\u7684\u4e66\u67b6");
	}

	private void loadData(final boolean isMore) {
		// The cache lookup uses this base URL before any offset is added, so the cached entry is
		// always the first page.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign,"rshelf", "")
				+ "&access_token=" + Variable.SETTING_USER_TOKEN;
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class,url);
		if (bean != null) {
			dbData = bean.getData();
			mListView.setRefreshTime(bean.getSave_time());
		}
		if (isMore) {
			// The offset is the number of rows already held, e.g. 20 loaded shelves give
			// "&offset=20"; this relies on an earlier showData2View having created adapter.
			url += "&offset=" + adapter.getCount();
		}
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				mRequestLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				// A valid first page is saved to the cache under the callback's URL; an invalid
				// reply during a page fetch turns pull-to-load off.
				if (ValidateHelper.isHogeValidData(mContext, t, "\u8fd8\u6ca1\u6709\u521b\u5efa\u65b0\u4e66\u67b6")) {
					if (!isMore) {
						Util.save(fdb, DBDetailBean.class, t, url);
					}
				} else if (isMore) {
					mListView.setPullLoadEnable(false);
				}
				mListView.setRefreshTime("" + System.currentTimeMillis());
				// This runs even for an invalid reply; showData2View then shows whatever the
				// parser returns, or an empty list if it returns null.
				showData2View(t, isMore);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
				mRequestLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection);
				} else {
					showToast(R.string.error_connection);
				}
				// A failed full reload falls back to the cached dbData, while a failed page fetch
				// leaves the current rows untouched.
				if (!isMore) {
					showData2View(dbData, false);
				}
			}
		});
	}

	private void setListener() {
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the failure layout swaps it for the loading layout and retries from the
				// first page.
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				loadData(false);
			}
		});
	}
	
	/** 渲染数据 */
	private void showData2View(String t, boolean isMore) {
		List<BookStackClassifyBean> list = JsonUtil.getBookShelfClassifyList(t);
		// A null parse result becomes an empty list, so the adapter always holds a non-null list.
		if (list == null) {
			list = new ArrayList<BookStackClassifyBean>();
		}
		// The first render creates and binds the adapter; later renders append for a page fetch or
		// replace the whole list otherwise.
		if (adapter == null) {
			adapter = new ShelfAdapter(list);
			mListView.setAdapter(adapter);
		} else {
			if (isMore) {
				adapter.addMore(list);
			} else {
				adapter.updateList(list);
			}
		}
		// Every render leaves pull-to-load off, and nothing in this class switches it back on.
		mListView.setPullLoadEnable(false);
	}

	@Override
	public void onRefresh() {
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		loadData(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Reload only when the add-shelf screen returns request code 0 with an intent whose
		// "refresh" extra equals "1"; a result with no intent changes nothing.
		if(requestCode==0 && intent!=null){
			if(TextUtils.equals("1", intent.getStringExtra("refresh"))){
				loadData(false);
			}
		}
	}
	
	private void dismissDialog() {
		// Null-safe, and clearing the field lets the next action tell that no dialog is open.
		if (mProgressBar != null) {
			mProgressBar.dismiss();
			mProgressBar = null;
		}
	}

	/**
	 * addMore appends to the held list in place, while updateList(list) swaps the reference, so
	 * rows from earlier pages are dropped on a full reload.
	 */
	class ShelfAdapter extends BaseAdapter {

		private List<BookStackClassifyBean> list;

		public ShelfAdapter(List<BookStackClassifyBean> list) {
			this.list = list;
		}

		public void addMore(List<BookStackClassifyBean> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		public void updateList(List<BookStackClassifyBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		/**
		 * index is the data position captured in getView, which does not count the list view's
		 * header row.
		 */
		public void removeList(int index) {
			list.remove(index);
			notifyDataSetChanged();
		}

		/**
		 * Renames the existing bean in place; the book count and id are kept.
		 */
		public void updateList(int index, String name) {
			BookStackClassifyBean bean = list.get(index);
			bean.setTitle(name);
			list.set(index, bean);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions.
			return position;
		}

		/**
		 * Click and long-click listeners are set anew on every bind, so a recycled row captures
		 * the bean and position it shows now.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.book_shelf_item, null);
				holder = new ViewHolder();
				holder.mTitleTv = (TextView) convertView.findViewById(R.id.book_shelf_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BookStackClassifyBean bean = list.get(position);
			// The label is title plus count in parentheses, e.g. title "Novels" with 3 books gives
			// "Novels(3)".
			holder.mTitleTv.setText(bean.getTitle() + "(" + bean.getBookCount() + ")");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list screen receives the same label as the row, the shelf id and a type
					// value of 2.
					Intent it = new Intent(mContext, BookStackListActivity.class);
					it.putExtra("BOOKLIST_TITLE", bean.getTitle() + "(" + bean.getBookCount() + ")");
					it.putExtra("BOOKLIST_SHELFNO", bean.getId());
					it.putExtra("BOOKLIST_TYPE", 2);
					startActivity(it);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
					dialog.setCanceledOnTouchOutside(true);
					// The dialog is 80% of Variable.WIDTH, truncated to int, e.g. 1080 gives 864.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) (Variable.WIDTH * 0.8),
							LinearLayout.LayoutParams.WRAP_CONTENT);
					View view = LayoutInflater.from(mContext).inflate(R.layout.bookshelf_del_update_dialog, null);
					TextView del_shelf = (TextView) view.findViewById(R.id.del_shelf);
					TextView update_shelf = (TextView) view.findViewById(R.id.update_shelf);
					del_shelf.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog closes right after the request starts, whatever its
							// outcome.
							onDelShelfAction(bean.getId(), position);
							dialog.dismiss();
						}
					});
					update_shelf.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showUpdateDialog(bean.getTitle(), bean.getId(), position);
							dialog.dismiss();
						}
					});
					dialog.addContentView(view, params);
					dialog.show();
					// consume the long press so the item click does not also fire
					return true;
				}
			});
			return convertView;
		}
		
		/**
		 * The typed name is checked only for emptiness; an empty field shows a toast and keeps the
		 * dialog open.
		 */
		private void showUpdateDialog(String name, final String id, final int position){
			final Dialog dialog = new Dialog(mContext,R.style.MyDialogStyle);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(Variable.WIDTH*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
			View view = LayoutInflater.from(mContext).inflate(R.layout.bookshelf_update_dialog, null);
			
			TextView update_shelf_title = (TextView) view.findViewById(R.id.update_shelf_title);
			final EditText update_shelf_new_name = (EditText) view.findViewById(R.id.update_shelf_new_name);
			TextView update_shelf_cancle = (TextView) view.findViewById(R.id.update_shelf_cancle);
			TextView update_shelf_ok = (TextView) view.findViewById(R.id.update_shelf_ok);
			
			update_shelf_title.setText("\u4fee\u6539\u4e66\u67b6 " + name);
			update_shelf_title.setTextColor(ConfigureUtils.colorScheme_main);
			
			update_shelf_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This local name shadows the method's name parameter, which is used only for
					// the dialog title.
					String name = update_shelf_new_name.getText().toString();
					if(!TextUtils.isEmpty(name)){
						onUpdateShelfAction(id, position, name);
						dialog.dismiss();
					}else{
						showToast("\u8bf7\u8f93\u5165\u4e66\u67b6\u540d\u79f0");
					}
					
				}
			});
			update_shelf_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.addContentView(view, params);
			dialog.show();
			
		}

		/**删除书架*/
		private void onDelShelfAction(String shelfNo,final int index) {
			// Any dialog left from an earlier action is closed first, so mProgressBar tracks only
			// one.
			dismissDialog();
			mProgressBar = MMAlert.showProgressDlg(mContext, "", "\u6b63\u5728\u5220\u9664...", false, false, null);
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign,"rshelf_del", "");
			AjaxParams params = new AjaxParams();
			params.put("access_token", Variable.SETTING_USER_TOKEN);
			params.put("shelfNo", shelfNo);
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String url) {
					dismissDialog();
					// The row is removed only when BookStackFragment.isBookValidate accepts the
					// reply; nothing is reloaded.
					if (BookStackFragment.isBookValidate(mContext, t, true)) {
						adapter.removeList(index);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					dismissDialog();
					if (!Util.isConnected()) {
						showToast(R.string.no_connection);
					} else {
						// A non-empty server message is shown as is; otherwise the generic
						// connection error is shown.
						showToast(TextUtils.isEmpty(strMsg) ? getString(R.string.error_connection) : strMsg);
					}
				}
			});
		}

		/**修改书架*/
		private void onUpdateShelfAction(String shelfNo,final int index, final String name) {
			// Same flow as delete, but it also sends the new shelfName and on success renames the
			// row locally instead of reloading.
			dismissDialog();
			mProgressBar = MMAlert.showProgressDlg(mContext, "", "\u6b63\u5728\u4fee\u6539...", false, false, null);
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign,"rshelf_modify", "");
			AjaxParams params = new AjaxParams();
			params.put("access_token", Variable.SETTING_USER_TOKEN);
			params.put("shelfNo", shelfNo);
			params.put("shelfName", name);
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String url) {
					dismissDialog();
					if (BookStackFragment.isBookValidate(mContext, t, true)) {
						adapter.updateList(index, name);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					dismissDialog();
					if (!Util.isConnected()) {
						showToast(R.string.no_connection);
					} else {
						showToast(TextUtils.isEmpty(strMsg) ? getString(R.string.error_connection) : strMsg);
					}
				}
			});
		}

		/**
		 * Caches the title view so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView mTitleTv;
		}
	}
}
