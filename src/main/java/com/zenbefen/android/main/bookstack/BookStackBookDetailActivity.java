/*
 * Shows one library book's details, its reader comments and actions to shelve or reserve it.
 * onCreate reads the book id from the intent, builds the views and fetches the detail; only after
 * a detail parses does initView fill the header and create the comment list. The radio group
 * switches between the intro text and that list, loading comments once on first display. onResume
 * checks the user's book-card binding and, when bound, loads shelves and pickup locations into
 * myShelfList and orderlist, which the shelf dialog and reservation popup read later. A broadcast
 * on BRACTION reloads the comments.
 */
package com.zenbefen.android.main.bookstack;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.BookStackCommentAdapter;
import com.zenbefen.android.main.adapter.BookStackPopAdapter;
import com.zenbefen.android.main.bean.BookStackBookDetailBean;
import com.zenbefen.android.main.bean.BookStackBookOrderItemBean;
import com.zenbefen.android.main.bean.BookStackClassifyBean;
import com.zenbefen.android.main.bean.BookStackCommentBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.listeners.OnClickEffectiveListener;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图书详情页面
 */
public class BookStackBookDetailActivity extends BaseSimpleActivity implements DataLoadListener {

    /**
     * Intent extra key; its string value is sent as the id parameter of the book_detail,
     * user_shelf, user_preg and user_preg_go requests.
     */
    public static final String BOOK_ID = "BOOK_ID";

    /**
     * Action that triggers a comment reload through MyBroadcastReciver; the receiver is registered
     * for this action only.
     */
    public static String BRACTION = "cn.abel.action.broadcast.bookstackdetail.refresh";

    private ModuleData moduleData;

    private RelativeLayout mContentView;

    private String bookid;

    /**
     * Becomes true after comments have been put in the list from the cache or a finished request,
     * so switching tabs again does not reload them.
     */
    private boolean dataIsInView = false;

    /**
     * True while the comments tab is checked, despite the name; it is recomputed on every tab
     * change.
     */
    private boolean showInfo = true;

    private ListViewLayout listViewLayout;

    /**
     * Set only by a detail response that parses; stays null if the first load fails, and
     * onLoadMore and initView both dereference it.
     */
    private BookStackBookDetailBean bean;

    private ProgressDialog mDialog;

    private MyBroadcastReciver mMyBroadcastReciver;

    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request URL below is built from this module's sign, so it must load before any
        // fetch.
        moduleData = ConfigureUtils.getUiData("bookstack");
        mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.bookstack_book_detail_main, null);
        setContentView(mContentView);
        bookid = getIntent().getStringExtra(BOOK_ID);
        // All @InjectByName fields are first read after this call, in initActionBar and
        // setListener.
        Injection.init(this);
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo_50)
                .showImageForEmptyUri(R.drawable.default_logo_50).showImageOnFail(R.drawable.default_logo_50)
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        initActionBar();
        initBaseViews();
        setListener();
        getBookDetailInfo();
        registerBroadcast();
    }


    private void setListener() {
        // Tapping the failure view simply repeats the detail request.
        mLoadingFailureLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                getBookDetailInfo();
            }
        });

        bootstack_bookdetail_rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The comments list is shown when the comment radio is checked; scrolling to the
                // top first keeps the newly shown panel in view.
                showInfo = bootstack_bookdetail_commentlist.isChecked();
                bookstack_bookdetail_sclayout.smoothScrollTo(0, 0);
                if (showInfo) {
                    bookstack_bookdetail_info.setVisibility(View.GONE);
                    listViewLayout.setVisibility(View.VISIBLE);
                    // Only the first switch to comments loads them; the 500 ms delay lets the list
                    // become visible before onLoadMore fills and measures it.
                    if (!dataIsInView) {
                        new android.os.Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                onLoadMore(listViewLayout, true);

                            }
                        }, 500);
                    }
                } else {
                    bookstack_bookdetail_info.setVisibility(View.VISIBLE);
                    listViewLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置导航栏样式
     */
    protected void initActionBar() {
        actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle("图书详情");
    }

    private void getBookDetailInfo() {
        showProgressView(true, bookstack_bookdetail_sclayout);
        // The book id is appended to the module URL as &id=; the request shows the progress view
        // over the scroll layout until it finishes.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "book_detail", "") + "&id="
                + bookid;
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                super.onSuccess(t, url);
                // A response failing the validity check shows the retry view instead of parsing.
                if (!ValidateHelper.isHogeValidData(mActivity, t)) {
                    showLoadingFailureContainer(true, bookstack_bookdetail_sclayout);
                } else {
                    try {
                        // A parse exception is swallowed and leaves bean unchanged, so the null
                        // check below routes the first failed parse to the retry view.
                        bean = JsonUtil.getBookStackBookDetailBean(t);
                    } catch (Exception e) {
                    }
                    if (bean != null) {
                        showContentView(true, bookstack_bookdetail_sclayout);
                        initView();
                    } else {
                        showLoadingFailureContainer(true, bookstack_bookdetail_sclayout);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                super.onFailure(t, strMsg, url);
                ValidateHelper.showFailureError(mActivity, strMsg);
                showLoadingFailureContainer(true, bookstack_bookdetail_sclayout);
            }
        });
    }


    @InjectByName
    private RelativeLayout bookstack_bookdetail_tablayout;
    @InjectByName
    private StickyScrollView bookstack_bookdetail_sclayout;
    @InjectByName
    private RelativeLayout bootstack_bookdetail_toprl;
    @InjectByName
    private ImageView bootstack_bookdetail_img;
    @InjectByName
    private TextView bootstack_bookdetail_title;
    @InjectByName
    private TextView bootstack_bookdetail_author;
    @InjectByName
    private TextView bootstack_bookdetail_publisher;
    @InjectByName
    private TextView bootstack_bookdetail_pubyear;
    @InjectByName
    private TextView bootstack_bookdetail_borrow_language;
    @InjectByName
    private TextView bootstack_bookdetail_return_isbn;
    @InjectByName
    private TextView bootstack_bookdetail_return_callnum;
    @InjectByName
    private TextView bookstack_bookdetail_info;
    @InjectByName
    private TextView bootstack_bookdetail_addboostack;
    @InjectByName
    private TextView bootstack_bookdetail_yvyue;
    @InjectByName
    private TextView bootstack_bookdetail_comment;
    @InjectByName
    private LinearLayout bookstack_bookdetail_layout;
    @InjectByName
    private RadioGroup bootstack_bookdetail_rp;
    @InjectByName
    private RadioButton bootstack_bookdetail_commentlist;
    @InjectByName
    private RadioButton bootstack_bookdetail_info;


    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private void initView() {
        // Without MARC info the header texts keep their layout values, but the list and button
        // listeners are still set up.
        if (bean.getMarcInfo() != null) {
            loader.displayImage(bean.getMarcInfo().getImageUrl(), bootstack_bookdetail_img, options,
                    animateFirstListener);
            bootstack_bookdetail_title.setText(bean.getMarcInfo().getTitle());
            bootstack_bookdetail_author.setText(bean.getMarcInfo().getAuthor());
            bootstack_bookdetail_publisher.setText("出版社：" + bean.getMarcInfo().getPublisher());
            bootstack_bookdetail_pubyear.setText("出版时间：" + bean.getMarcInfo().getPubYear());
            bootstack_bookdetail_borrow_language.setText("语言类型：" + bean.getMarcInfo().getLangCode());
            bootstack_bookdetail_return_isbn.setText("ISBN：" + bean.getMarcInfo().getIsbn());
            bootstack_bookdetail_return_callnum.setText("书号：" + bean.getMarcInfo().getCallNo());
            String info = "暂无简介";
            // The server may send the literal text "null", which is treated like an empty intro
            // and replaced by the placeholder.
            if (!TextUtils.isEmpty(bean.getMarcInfo().getInfo()) && !"null".equals(bean.getMarcInfo().getInfo())) {
                info = bean.getMarcInfo().getInfo();
            }
            bookstack_bookdetail_info.setText(info);
        }
        initListView();
        bootstack_bookdetail_addboostack.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showMyBookStack();
            }
        });
        bootstack_bookdetail_yvyue.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                getOrderPop();
            }
        });
        bootstack_bookdetail_comment.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Commenting needs a login token first, then a bound book card; each missing step
                // opens its own screen or dialog instead.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    ConfigureUtils.goLoginActivity(mContext);
                } else if (!Variable.HAS_BOOKSTACK_BOOKCARDID) {
                    showAddBookCardDialog();
                } else {
                    clickonComment();
                }
            }
        });

    }

    private void initListView() {
        // A new list is created and added to the tab layout on each call, so initView must run
        // only once per activity.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(-10), Util.toDip(0));
        listViewLayout.setListLoadCall(this);
        listViewLayout.setAdapter(new BookStackCommentAdapter(mContext));
        listViewLayout.setEmptyText("没有相关评论");
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setBackgroundColor(moduleData.getListBackground());
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        listViewLayout.getListView().setPullRefreshEnable(false);
        listViewLayout.getListView().setPullLoadEnable(false);
        listViewLayout.getListView().setDividerHeight(1);
        // The list starts at half the screen height; onLoadMore grows it to fit its rows when
        // there are more than three.
        RelativeLayout.LayoutParams lpar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Variable.HEIGHT / 2);
        bookstack_bookdetail_tablayout.addView(listViewLayout, lpar);
        // Hidden until the comments tab is chosen in the radio group listener.
        listViewLayout.setVisibility(View.GONE);
    }


    @Override
    public void onMenuClick(int mid, View v) {
        // Only mid -2 is handled, calling left2Right; every other id is ignored.
        switch (mid) {
            case -2:
                left2Right();
                break;
            default:
                break;
        }
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final BookStackCommentAdapter adapter = (BookStackCommentAdapter) xListLayout.getAdapter();
        // With no MARC record there is no number to query comments by, so the list just shows its
        // empty state.
        if (bean.getMarcInfo() == null) {
            xListLayout.showData(true);
            return;
        }
        // Comments are keyed by the MARC record number, not the book id, and sent with the user's
        // token.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "user_review", "") + "&id="
                + bean.getMarcInfo().getMarcRecNo() + "&access_token=" + Variable.SETTING_USER_TOKEN;
        // On the first refresh of an empty list, cached data saved under this same URL is shown at
        // once, before the network answer replaces it.
        if (isRefresh && adapter.getCount() == 0) {
            // This local bean is the cached row and shadows the book detail field for the rest of
            // this block.
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<BookStackCommentBean> mCityList = null;
                try {
                    mCityList = JsonUtil.getBookStackCommentList(bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.clearData();
                adapter.appendData(mCityList);
                xListLayout.setRefreshTime(bean.getSave_time());
                xListLayout.showData(true);
                dataIsInView = true;
            }
        }
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String url) {
                try {
                    // Invalid data clears the list; the finally block still runs after this return
                    // and shows the empty state.
                    if (!ValidateHelper.isValidData(mActivity, t)) {
                        adapter.clearData();
                        return;
                    }
                    // Only refresh responses are cached, keyed by URL, so the cache always holds
                    // the first page.
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, t, url);
                    }
                    ArrayList<BookStackCommentBean> mCityList = JsonUtil.getBookStackCommentList(t);
                    if (mCityList.size() == 0) {
                        // An empty page only warns on a load-more; an empty refresh leaves the
                        // cached rows in place.
                        if (!isRefresh)
                            CustomToast.showToast(mContext, "没有更多数据");
                    } else {
                        // A refresh replaces the rows instead of appending to them.
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData(mCityList);
                    }
                    listViewLayout.getListView().setPullLoadEnable(false);
                } catch (Exception e) {

                } finally {
                    dataIsInView = true;
                    listViewLayout.showData(true);
                    // Beyond three rows the list height is set to the total height of its
                    // children, so the outer scroll view scrolls the whole list. With two rows the
                    // half-screen height stays.
                    if (adapter.getCount() > 3) {
                        RelativeLayout.LayoutParams newpar = (RelativeLayout.LayoutParams) listViewLayout
                                .getLayoutParams();
                        newpar.height = Util.setListViewHeightBasedOnChildren(listViewLayout.getListView(), true);
                        listViewLayout.setLayoutParams(newpar);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                // A failed request only reports the error; the list keeps its current rows and
                // visibility.
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });

    }


    /**
     * 点击评论
     */
    private void clickonComment() {
        // The MARC record number is passed as the contentid extra; with no number the click does
        // nothing.
        if (bean.getMarcInfo() != null && !TextUtils.isEmpty(bean.getMarcInfo().getMarcRecNo())) {
            Intent it = new Intent(mContext, BookStackCreateCommentActivity.class);
            it.putExtra("contentid", bean.getMarcInfo().getMarcRecNo());
            startActivity(it);
        }
    }


    /**
     * 注册广播
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BRACTION);
        mMyBroadcastReciver = new MyBroadcastReciver();
        // Registered for the life of the activity and removed in onDestroy.
        registerReceiver(mMyBroadcastReciver, intentFilter);
    }


    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Re-runs the list's refresh and jumps to the first row. It uses listViewLayout, which
            // exists only after a detail load has reached initView.
            if (action.equals(BookStackBookDetailActivity.BRACTION)) {
                listViewLayout.onRefresh();
                listViewLayout.getListView().setSelection(0);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMyBroadcastReciver != null) {
            unregisterReceiver(mMyBroadcastReciver);
        }
    }

    /**
     * Non-null only while a reservation popup exists; onDismiss sets it back to null, and
     * getOrderPop uses that to toggle.
     */
    private PopupWindow orderpop;
    /**
     * Content view built once for the current orderlist; getOrderBookList clears it so it is
     * rebuilt for a new list.
     */
    private View orderpop_view;
    /**
     * Pickup locations from user_preg; replaced, not refilled, on each load, so the adapter is
     * tied to the old list until the view is rebuilt.
     */
    private ArrayList<BookStackBookOrderItemBean> orderlist = new ArrayList<BookStackBookOrderItemBean>();
    /**
     * Shelves from rshelf; its size decides between the add-shelf and choose-shelf dialogs.
     */
    private ArrayList<BookStackClassifyBean> myShelfList = new ArrayList<BookStackClassifyBean>();


    /**
     * Receives reservation requests from BookStackPopAdapter, which is given this handler; msg.obj
     * must be a BookStackBookOrderItemBean or the cast throws ClassCastException.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BookStackBookOrderItemBean orderbean = (BookStackBookOrderItemBean) msg.obj;
            orderBook(orderbean);
        }

    };

    private void initorderpop() {
        // No locations means no popup, only a toast.
        if (orderlist.size() == 0) {
            showToast("没有馆藏地址数据");
        } else {
            if (orderpop_view == null) {
                orderpop_view = this.getLayoutInflater().inflate(R.layout.bookstack_poplayout, null, false);
                LinearLayout bookstack_poplist_ll = (LinearLayout) orderpop_view.findViewById(R.id.bookstack_poplist_ll);
                ListView type_list = (ListView) orderpop_view.findViewById(R.id.bookstack_poplist);
                int listhight = 0;
                // Up to six rows, the list height is 37 dip per row plus 36 for the rest. For
                // example, 3 rows give toDip(37) * 3 + toDip(36), about 147 dip. Above six rows it
                // is capped at half the screen.
                if (orderlist.size() > 6) {
                    listhight = Variable.HEIGHT / 2;
                } else {
                    listhight = Util.toDip(37) * orderlist.size() + Util.toDip(36);
                }
                LinearLayout.LayoutParams listpar = new LinearLayout.LayoutParams(Variable.WIDTH, listhight);
                bookstack_poplist_ll.setLayoutParams(listpar);
                BookStackPopAdapter startAdapter = new BookStackPopAdapter(mContext, orderlist, handler);
                type_list.setAdapter(startAdapter);
                type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping a row only closes the popup; reservations go through the handler
                        // from the adapter.
                        if (orderlist.get(position) != null) {
                            if (orderpop != null && orderpop.isShowing()) {
                                orderpop.dismiss();
                            }
                        }
                    }
                });
            }
            // A new window is made on every open, reusing the cached content view, sized to the
            // full width and the content height plus 46 dip.
            orderpop = new PopupWindow(orderpop_view, Variable.WIDTH, mContentView.getHeight() + Util.toDip(46), true);
            orderpop.setFocusable(true);
            orderpop.setOutsideTouchable(true);
            // PopupWindow needs a background drawable for outside touches to dismiss it.
            orderpop.setBackgroundDrawable(new BitmapDrawable());
            orderpop_view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch reaching the content view itself closes the popup and is consumed.
                    if (orderpop != null && orderpop.isShowing()) {
                        orderpop.dismiss();
                    }
                    return true;
                }
            });
            orderpop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Clearing the reference here lets the next tap on the reserve button open a
                    // fresh popup.
                    orderpop = null;

                }
            });
            orderpop.setAnimationStyle(R.style.popAnimationFade);
            orderpop.showAsDropDown(bootstack_bookdetail_showpopline);
        }
    }

    private void getOrderPop() {
        // Reserving needs a bound card; otherwise the bind prompt is shown. With a card, a tap
        // closes an open popup or builds and opens one.
        if (!Variable.HAS_BOOKSTACK_BOOKCARDID) {
            showAddBookCardDialog();
        } else {
            if (orderpop != null) {
                orderpop.dismiss();
            } else {
                initorderpop();
            }
        }
    }


    @InjectByName
    private View bootstack_bookdetail_showpopline;

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume so that binding a card or adding a shelf in another screen is
        // seen on return; without a token nothing is fetched.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getMyBookCardInfo();
        }
    }

    /**
     * 获取是否绑定图书证
     */
    private void getMyBookCardInfo() {
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "rlogin_list", "") + "&access_token=" + Variable.SETTING_USER_TOKEN;
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String url) {
                super.onSuccess(t, url);
                if (ValidateHelper.isValidData(mActivity, t)) {
                    // 获取是否绑定了图书证
                    JsonUtil.getBookStackPersonList(t);
                    if (Variable.HAS_BOOKSTACK_BOOKCARDID) {
                        // Shelves and pickup locations are loaded only for users with a bound
                        // card, matching the checks in showMyBookStack and getOrderPop.
                        getBookStackDate();
                        getOrderBookList();// 获取预约地址列表
                    }
                }
            }
        });
    }

    /**
     * 获取书架
     */
    private void getBookStackDate() {
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "rshelf", "") + "&access_token=" + Variable.SETTING_USER_TOKEN;
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                try {
                    if (ValidateHelper.isValidData(mActivity, t)) {
                        // If parsing throws after this clear, the list stays empty, so the next
                        // add-to-shelf tap offers to create a shelf.
                        myShelfList.clear();
                        myShelfList = JsonUtil.getBookShelfClassifyList(t);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });
    }


    /**
     * 添加到书架
     */
    private void showMyBookStack() {
        // The checks run in order: card bound, then at least one shelf, then the shelf chooser.
        if (!Variable.HAS_BOOKSTACK_BOOKCARDID) {
            showAddBookCardDialog();
        } else if (myShelfList.size() == 0) {
            showAddShelfDialog();
        } else {
            showSelectShelfDialog();
        }
    }

    private void addToBookStack(String classId) {
        // The shelf is chosen by classId, and the book id (not the MARC number) is added to it.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "user_shelf", "") + "&access_token=" + Variable.SETTING_USER_TOKEN + "&classId="
                + classId + "&id=" + bookid;
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                if (ValidateHelper.isValidData(BookStackBookDetailActivity.this, t)) {
                    try {
                        JSONObject obj = new JSONObject(t);
                        String msg = JsonUtil.parseJsonBykey(obj, "msg");
                        String success = JsonUtil.parseJsonBykey(obj, "success");
                        showToast(msg);
                        // Only success "1" reloads the shelves so the counts in the chooser stay
                        // current; the server message is shown either way.
                        if ("1".equals(success)) {
                            getBookStackDate();
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });
    }

    private void getOrderBookList() {
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "user_preg", "") + "&access_token=" + Variable.SETTING_USER_TOKEN + "&id=" + bookid;
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                // No validity check is done here; whatever the parser returns becomes the new
                // list.
                orderlist.clear();
                orderlist = JsonUtil.getBookStackBookOrderItemList(t);
                // The popup content view is rebuilt around the new list the next time it opens.
                orderpop_view = null;
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });
    }


    private void orderBook(BookStackBookOrderItemBean orderbean) {
        // The progress dialog is cancelled in both callbacks below.
        mDialog = MMAlert.showProgressDlg(mContext, null, "正在预约...", false, true, null);
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "user_preg_go", "");
        // Quotes and braces are stripped and the rest split on colons. For example {"k":"v"}
        // becomes k:v and takeLoca is "k". An empty takeLocation gives one empty piece, so
        // takeLoca is left out.
        String[] info = orderbean.getTakeLocation().replace("\"", "").replace("{", "").replace("}", "").split(":");
        AjaxParams map = new AjaxParams();
        map.put("callNo", orderbean.getCallNo());
        map.put("access_token", Variable.SETTING_USER_TOKEN);
        map.put("location", orderbean.getLocation());
        if (!TextUtils.isEmpty(info[0])) {
            map.put("takeLoca", info[0]);
        }
        map.put("id", bookid);
        // Sent as a POST with form parameters, unlike the GET requests above.
        fh.post(url, map, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                mDialog.cancel();
                // The popup is closed before the server message is shown, whatever the result.
                if (orderpop != null) orderpop.dismiss();
                if (ValidateHelper.isHogeValidData(mContext, t)) {
                    try {
                        JSONObject obj = new JSONObject(t);
                        String msg = JsonUtil.parseJsonBykey(obj, "msg");
                        showToast(msg);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                mDialog.cancel();
                ValidateHelper.showFailureError(mActivity, strMsg);
            }
        });
    }


    private void showAddBookCardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("您还没有图书证，是否绑定？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (dialog != null) dialog.dismiss();
            }
        });
        builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Opens the binding screen; onResume re-reads the card state on return.
                startActivity(new Intent(mContext, BookStackBindActivity.class));
            }
        });
        builder.create();
        builder.show();
    }

    private void showAddShelfDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("您还没有书架，是否添加新的书架？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (dialog != null) dialog.dismiss();
            }
        });
        builder.setPositiveButton("去添加", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Opens the new-shelf screen; onResume reloads the shelf list on return.
                startActivity(new Intent(mContext, BookStackAddNewShelfActivity.class));
            }
        });
        builder.create();
        builder.show();
    }

    private void showSelectShelfDialog() {
        String[] items = new String[myShelfList.size()];
        int size = myShelfList.size();
        for (int i = 0; i < size; i++) {
            // Each item reads as title（count本）; a shelf named A holding 3 books shows A（3本）.
            items[i] = myShelfList.get(i).getTitle() + "（" + myShelfList.get(i).getBookCount() + "本）";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请选择书架");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item index matches myShelfList order, so which picks the shelf whose id is
                // sent.
                addToBookStack(myShelfList.get(which).getId());
                if (dialog != null) dialog.dismiss();
            }
        });
        builder.setPositiveButton("添加新书架", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Adds another shelf instead of choosing one; the chooser is not reopened
                // afterwards.
                startActivity(new Intent(mContext, BookStackAddNewShelfActivity.class));
            }
        });
        builder.create();
        builder.show();
    }
}
