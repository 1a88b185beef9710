/*
 * Collects a referrer's phone number, checks it, and sends it to the server. The entered number is
 * first checked for connectivity and phone format. It is then saved to shared preferences and sent
 * as a GET query to ConfigureUtils.recommendUserUrl, along with the user's token, device token and
 * member id. The server's response decides whether the screen closes or stays open for another
 * try.
 */
package com.zenbefen.android.main.setting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.CheckUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPersonActivity extends BaseSimpleActivity {
    private EditText userTel;
    private Button   okBtn;
    private String   tel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "recommended");
        // The last number submitted is stored under this key, so it comes back as the input hint.
        // Before any submission, the fixed prompt text is shown instead.
        String hintTel = mSharedPreferenceService.get("recommend_user_tel", "请输入推荐人电话号码");
        this.actionBar.setTitle(getResources().getString(R.string.setting_recommendpeople));
        setContentView(R.layout.setting_recommend_person);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        this.actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        userTel = (EditText) findViewById(R.id.user_tel);
        okBtn = (Button) findViewById(R.id.edit_ok_recom_btn);
        okBtn.setBackgroundDrawable(ConfigureUtils.getButtonBgColor(new ColorDrawable(Color.parseColor("#dddddd")),
                new ColorDrawable(ConfigureUtils.colorScheme_main)));
        userTel.setHint(hintTel);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No request is built while offline. Empty input falls through every branch and
                // does nothing.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection);
                } else {
                    tel = userTel.getText().toString();
                    if (!TextUtils.isEmpty(tel)) {
                        if (!CheckUtil.checkPHONE(tel)) {
                            showToast("您输入的手机号码不合法");
                        } else {
                            // Blocks repeated taps while the request is pending. Only the JSON
                            // parse failure path turns it back on, because the other outcomes
                            // close the screen.
                            okBtn.setClickable(false);
                            // The number is saved before the request goes out, so it becomes the
                            // next hint even if the request fails.
                            mSharedPreferenceService.put("recommend_user_tel", tel);
                            sendRecommedPersonAction();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds the full request URL from the configured base, the app credentials and the map
     * entries, then sends it.
     */
    private void sendRecommedPersonAction() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", Variable.SETTING_USER_TOKEN);
        map.put("mobile", tel);
        map.put("device_token", Util.getDeviceToken(mContext));
        map.put("_member_id", Variable.SETTING_USER_ID);
        String url = ConfigureUtils.recommendUserUrl;
        // This picks the separator so there is exactly one '?'. For example, "x/api?" gets
        // "appid=…", "x/api?k=1" gets "&appid=…", and "x/api" gets "?appid=…".
        if (url.contains("?")) {
            if (url.substring(url.length() - 1).equals("?")) {
                url += "appid=" + ConfigureUtils.appid + "&" + "appkey=" + ConfigureUtils.appkey;
            } else {
                url += "&appid=" + ConfigureUtils.appid + "&" + "appkey=" + ConfigureUtils.appkey;
            }
        } else {
            url += "?appid=" + ConfigureUtils.appid + "&" + "appkey=" + ConfigureUtils.appkey;
        }
        // Parameters follow HashMap iteration order, not the order of the put calls. Each one is
        // appended as "&key=value".
        StringBuilder urlsb = new StringBuilder(url);
        Set<Map.Entry<String, String>> set = map.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        Map.Entry<String, String> entry;
        while (it.hasNext()) {
            entry = it.next();
            urlsb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        // Log only the base address; the full query carries the token and app key
        Util.log("推荐人：" + ConfigureUtils.recommendUserUrl);
        fh.get(urlsb.toString(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String strUrl) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String msg = JsonUtil.parseJsonBykey(jsonObject, "msg");
                    // The message is toasted only when the server sent a non-empty one. The screen
                    // closes either way, whatever the message says.
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(msg);
                    }
                    RecommendPersonActivity.this.finish();
                    RecommendPersonActivity.this.overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left,
                            com.alsavo.lib.R.anim.slide_out_right);
                } catch (JSONException e) {
                    // A body that is not JSON keeps the screen open and re-enables the button so
                    // the user can retry.
                    e.printStackTrace();
                    okBtn.setClickable(true);
                    showToast("设置失败");
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String requestUrl) {
                // A transport failure also shows the failure toast, but it closes the screen
                // instead of allowing a retry.
                super.onFailure(t, strMsg, requestUrl);
                showToast("设置失败");
                RecommendPersonActivity.this.finish();
                RecommendPersonActivity.this.overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left,
                        com.alsavo.lib.R.anim.slide_out_right);
            }
        });
    }

}
