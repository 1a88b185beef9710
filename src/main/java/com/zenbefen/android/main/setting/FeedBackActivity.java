/*
 * Shows a chat-style feedback screen: a fixed greeting row, then the user's earlier feedback and
 * the replies to it fetched from the server, and lets the user post new feedback. The list layout
 * is registered with this activity as its load callback, so onLoadMore fills the shared adapter on
 * load and on refresh, while submit appends the user's own message after a successful post. Every
 * row is a FeedBack whose reply flag picks the side it is drawn on: "1" puts it on the left with
 * the app icon, anything else on the right with the user's avatar. Between a send tap and the
 * server's answer, the send label is hidden and a progress bar is shown.
 */
package com.zenbefen.android.main.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.lib.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.share.AuthUtils;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.RoundImageView;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.zenbefen.android.main.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseSimpleActivity implements DataLoadListener {

    @InjectByName
    private View btn_send;
    @InjectByName
    private EditText et_msg;
    @InjectByName
    private ListViewLayout listView;
    @InjectByName
    private ProgressBar p_progress;
    @InjectByName
    private TextView tv_send;

    /**
     * Logged-in user, read once in onCreate; when it is null, outgoing rows show the default icon
     * instead of loading an avatar.
     */
    private UserInfo userInfo;

    @Override
    public void showToast(String msg) {
        CustomToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the screen with a slide animation; overridePendingTransition is called right after
     * finish so it applies to this exit.
     */
    public void goBack() {
        this.finish();
        overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.zenbefen.android.app.wuhu.R.layout.feedback_activity);
        Injection.init(this);

        fh = Util.getFinalHttp();
        loader = ImageLoader.getInstance();
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the Editable into a String snapshot, so clearing the
                // field below does not change the text that will be sent.
                final String msg = "" + et_msg.getText();
                if (TextUtils.isEmpty(msg)) {
                    showToast("请输入建议的内容");
                    return;
                }
                // The field is cleared and the progress bar shown at once; the request itself is
                // posted on a Handler and starts 300 ms later with the captured text.
                et_msg.setText("");
                tv_send.setVisibility(View.GONE);
                p_progress.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submit(msg);
                    }

                }, 300);
            }
        });

        actionBar.setBackgroundColor(Color.parseColor("#F8F9F8"));
        actionBar.setTitleColor(Color.BLACK);
        actionBar.setTitle("意见反馈");
        actionBar.setDividerColor(Color.parseColor("#cdcdcd"));
        actionBar.setActionView(com.zenbefen.android.app.wuhu.R.drawable.btn_feedback_back_selector);

        userInfo = new AuthUtils().getLoginUserInfo(this);

        // Registering this activity as the load callback must come before firstLoad, since this
        // activity answers the list's load requests; the adapter gets a null item callback because
        // it draws its rows itself in getView.
        listView.setListLoadCall(this);
        listView.setAdapter(new DataAdapter(null));
        // The greeting goes in before any server data, so it stays the first row; onLoadMore
        // re-adds it after clearing on refresh.
        addDefault();
        actionBar.showLoading();
        listView.firstLoad();

    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // back button of the action bar
            case -2:
                goBack();
                break;
        }
    }

    /**
     * Appends the single greeting row, flagged "1" so it is drawn as a left-hand reply, shows the
     * list and turns pull-to-load-more off; onLoadMore turns it off again after each fetch.
     */
    private void addDefault() {
        ArrayList<FeedBack> list = new ArrayList<FeedBack>();
        list.add(new FeedBack("我是 " + ConfigureUtils.app_name + " 产品经理,有什么建议请发送给我.", "1"));
        listView.getAdapter().appendData(list);
        listView.showData(true);
        listView.setPullLoadEnable(false);
    }

    /**
     * Posts one feedback message with app, device, version and system fields, and an empty
     * contact. A response whose "error" value is empty appends the message as a right-hand row and
     * scrolls to it; a non-empty error is shown in a toast; an unparsable body goes to showError
     * with empty text, which gives the generic connection message.
     */
    protected void submit(final String msg) {
        AjaxParams params = new AjaxParams();
        params.put("app_id", ConfigureUtils.app_id);
        params.put("client_type", ConfigureUtils.client_type);
        params.put("device_token", Util.getDeviceToken(this));
        params.put("program_version", Util.getVersionName(this));
        params.put("content", msg);
        params.put("system", Util.getSystem());
        params.put("types", Util.getTypes());
        params.put("contact", "");
        Util.log("" + params);

        String url = ConfigureUtils.getApi("feedback", "setFeedback_url", "");
        fh.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String strMsg) {
                // A response can arrive after the screen has started closing; its views are then
                // left alone.
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String error = JsonUtil.parseJsonBykey(jsonObject, "error");
                    if (TextUtils.isEmpty(error)) {
                        ArrayList<FeedBack> list = new ArrayList<FeedBack>();
                        list.add(new FeedBack(msg, "0"));
                        listView.getAdapter().appendData(list);
                        showToast("反馈成功,感谢你的参与!");
                        listView.showData(true);
                        XListView listV = listView.getListView();
                        // Selecting index count − 1 scrolls to the bottom, where the new row was
                        // just appended.
                        listV.setSelection(listV.getCount() - 1);
                    } else {
                        showToast("操作失败:" + error);
                    }
                } catch (Exception e) {
                    showError("");
                } finally {
                    // Runs in finally so the send label comes back whether the body parsed or not.
                    tv_send.setVisibility(View.VISIBLE);
                    p_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable errorNo, String strMsg) {
                if (isFinishing()) {
                    return;
                }
                showError("");
                tv_send.setVisibility(View.VISIBLE);
                p_progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
        if (isRefresh) {
            xListLayout.getAdapter().clearData();
            addDefault();
        }
        fh.get(ConfigureUtils.getFeedBackUrl(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String strMsg) {
                if (isFinishing()) {
                    return;
                }
                try {
                    ArrayList<FeedBack> list = new ArrayList<FeedBack>();
                    JSONArray array = new JSONArray(t);
                    int len = array.length();
                    // For example,
                    // [{"content":"A","reply":[{"reply_content":"B"},{"reply_content":"C"}]}]
                    // appends A on the right, then B and C on the left, below the greeting.
                    for (int i = 0; i < len; i++) {
                        JSONObject object = array.getJSONObject(i);
                        FeedBack feedBack = new FeedBack();
                        feedBack.setContent(JsonUtil.parseJsonBykey(object, "content"));
                        feedBack.setTime(JsonUtil.parseJsonBykey(object, "create_time"));
                        feedBack.setReply("0");

                        list.add(feedBack);
                        // An element without a usable "reply" array throws here; the empty catch
                        // keeps its user row and moves on to the next element.
                        try {
                            JSONArray jsonArray = object.getJSONArray("reply");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject o = jsonArray.getJSONObject(j);
                                FeedBack rep = new FeedBack(JsonUtil.parseJsonBykey(o, "reply_content"), "1");
                                list.add(rep);
                            }
                        } catch (Exception e) {
                        }
                    }
                    listView.getAdapter().appendData(list);
                    xListLayout.setPullLoadEnable(false);
                } catch (Exception e) {
                    // If the body is not a JSON array the failure view is shown, but finally still
                    // hides the action-bar spinner, shows the list and scrolls to its end.
                    listView.showFailure();
                } finally {
                    actionBar.hideLoading();
                    listView.showData(true);
                    XListView listV = listView.getListView();
                    listV.setSelection(listV.getCount() - 1);
                }
            }

            @Override
            public void onFailure(Throwable errorNo, String strMsg) {
                // Offline failures get the no-connection string; any other failure passes the
                // server message to showError, which shows nothing for text without "error".
                if (!Util.isConnected()) {
                    showToast(getResources().getString(com.zenbefen.android.app.wuhu.R.string.no_connection));
                } else {
                    showError(strMsg);
                }
                actionBar.hideLoading();
            }
        });
    }

    /**
     * Empty text gives the generic connection error. Text containing "error" is parsed as JSON and
     * its "msg" value shown, falling back to the generic error if it is not valid JSON. Any other
     * text shows nothing.
     */
    public void showError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            showToast(getString(com.zenbefen.android.app.wuhu.R.string.error_connection));
        } else {
            if (msg.contains("error")) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    showToast(JsonUtil.parseJsonBykey(jsonObject, "msg"));
                } catch (JSONException e) {
                    showToast(getString(com.zenbefen.android.app.wuhu.R.string.error_connection));
                }
            }
        }
    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ItemView {
        public TextView tv_time;
        public View left;
        public View right;

        public TextView tv_left;
        public TextView tv_right;
        public RoundImageView left_icon;
        public RoundImageView right_icon;
    }

    private class DataAdapter extends DataListAdapter {
        private AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();

        public DataAdapter(ItemViewCallBack itemViewCallBack) {
            super(itemViewCallBack);
        }

        /**
         * Each row layout holds both a left and a right bubble, and exactly one is made visible,
         * so a recycled row last used for the other side is switched over correctly.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(com.zenbefen.android.app.wuhu.R.layout.feedback_list_item, null);
                itemView = new ItemView();
                itemView.tv_time = (TextView) convertView.findViewById(com.zenbefen.android.app.wuhu.R.id.tv_time);
                itemView.left = convertView.findViewById(R.id.left);
                itemView.right = convertView.findViewById(R.id.right);

                itemView.tv_left = (TextView) convertView.findViewById(com.zenbefen.android.app.wuhu.R.id.tv_left);
                itemView.tv_right = (TextView) convertView.findViewById(com.zenbefen.android.app.wuhu.R.id.tv_right);
                itemView.left_icon = (RoundImageView) convertView.findViewById(com.zenbefen.android.app.wuhu.R.id.left_icon);
                itemView.right_icon = (RoundImageView) convertView.findViewById(com.zenbefen.android.app.wuhu.R.id.right_icon);
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }
            FeedBack backBean = (FeedBack) getItem(position);
            if ("1".equals(backBean.getReply())) {
                itemView.left.setVisibility(View.VISIBLE);
                itemView.right.setVisibility(View.GONE);

                itemView.tv_left.setText(backBean.getContent());
                itemView.left_icon.setImageResource(io.vov.vitamio.R.drawable.ic_launcher);
            } else {
                itemView.left.setVisibility(View.GONE);
                itemView.right.setVisibility(View.VISIBLE);

                itemView.tv_right.setText(backBean.getContent());
                if (userInfo != null) {
                    // The avatar is loaded asynchronously by the shared ImageLoader, with the
                    // listener animating its first display.
                    loader.displayImage(userInfo.getAvatarUrl(), itemView.right_icon, listener);
                } else {
                    itemView.right_icon.setImageResource(com.zenbefen.android.app.wuhu.R.drawable.user_default_icon);
                }
            }
            return convertView;
        }
    }

    /**
     * One chat row: the content text, a reply flag where "1" means a left-hand reply, and a
     * creation time that is set only for rows parsed from the history.
     */
    private static class FeedBack {
        private String content;
        private String reply;
        private String time;

        public FeedBack() {
        }

        public FeedBack(String content, String reply) {
            this.content = content;
            this.reply = reply;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

    }

}
