/*
 * Lets the logged-in user see their invite code or enter one. On create it requests the user's
 * existing code: if the server returns one, it is written into the text field and the field is
 * disabled; otherwise the submit button is made visible. Tapping the button sends the typed code
 * and closes the screen after a valid response or after any failure. Both requests are GETs whose
 * query is built from a configured URL, the app credentials, and the session token and member id
 * held in Variable.
 */
package com.zenbefen.android.main.setting;

import android.app.ProgressDialog;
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
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请朋友
 */

public class InvitePersonActivity extends BaseSimpleActivity {
    /**
     * Set while the code lookup runs, and nulled once it is dismissed in either callback.
     */
    private ProgressDialog mDialog;
    private EditText userTel;
    /**
     * Text of the field at the last accepted tap, read by sendInvitePersonAction.
     */
    private String content = "";
    private Button okBtn;
    String hintTel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an analytics event for opening this screen; the session tracking is paired in
        // onResume and onPause below.
        MobclickAgent.onEvent(this,"invite");
        actionBar.setTitle(getResources().getString(R.string.setting_yaoqingpeople));
        setContentView(R.layout.setting_invite_person);
        // Hint text is read from configuration under that key, with the given fallback passed in.
        hintTel = ConfigureUtils.readString("api/baseset/inviterText", "请输入邀请码");
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

        userTel = (EditText) findViewById(R.id.user_tel);
        okBtn = (Button) findViewById(R.id.edit_ok_recom_btn);
        // Button background is built by ConfigureUtils from a grey drawable and one in the
        // scheme's main colour.
        okBtn.setBackgroundDrawable(ConfigureUtils.getButtonBgColor(new ColorDrawable(Color.parseColor("#dddddd")), new ColorDrawable(ConfigureUtils.colorScheme_main)));
        userTel.setHint(hintTel);
        getInvitePersionAction();
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked first, and an empty field does nothing. Clickable is
                // turned off until a success response arrives, so a second tap cannot send the
                // code again while the first request is waiting.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection);
                    return;
                }
                content = userTel.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    okBtn.setClickable(false);
                    sendInvitePersonAction();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 获取邀请码
     * */
    private void getInvitePersionAction() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", Variable.SETTING_USER_TOKEN);
        map.put("device_token", Util.getDeviceToken(mContext));
        map.put("_member_id", Variable.SETTING_USER_ID);
        String url = ConfigureUtils.inviterUserUrl;
        mDialog = MMAlert.showProgressDlg(mContext, "", "正在获取邀请码...", false, false, null);
        // Joins the app credentials with the right separator. A URL already ending in "?" gets
        // them directly, one with an existing query gets "&", and one without a query gets "?".
        // For example "api/code?x=1" becomes "api/code?x=1&appid=…&appkey=…".
        if(url.contains("?")){
            if(url.substring(url.length()-1).equals("?")){
                url += "appid=" + ConfigureUtils.appid + "&appkey=" + ConfigureUtils.appkey;
            }else{
                url += "&appid=" + ConfigureUtils.appid + "&appkey=" + ConfigureUtils.appkey;
            }
        }else{
            url += "?appid=" + ConfigureUtils.appid + "&appkey=" + ConfigureUtils.appkey;
        }
        // The map entries follow, each prefixed by "&"; HashMap keeps no fixed order, so the
        // parameter order can vary.
        StringBuilder urlsb = new StringBuilder(url);
        Set<Map.Entry<String, String>> set = map.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            urlsb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        fh.get(urlsb.toString(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String strMsg) {
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog = null;
                }
                String spreadCode = "";
                try {
                    // The expected body is a JSON array whose first object holds a "data" object
                    // with "spreadcode"; any other shape is printed and leaves the code empty.
                    JSONArray jsonArray = new JSONArray(t);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONObject data = jsonObject.getJSONObject("data");
                    spreadCode = JsonUtil.parseJsonBykey(data, "spreadcode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A found code is shown in the field, which is then disabled so it cannot be
                // edited; an empty code reveals the button for entering one.
                if (!TextUtils.isEmpty(spreadCode)) {
                    userTel.setText("您的推广码是：" + spreadCode);
                    userTel.setEnabled(false);
                } else {
                    okBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String TAG) {

                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog = null;
                }
                // On failure only the dialog is dismissed and a toast shown; the button keeps the
                // visibility the layout gave it.
                showToast("获取失败");
            }

        });

    }

    /**
     * 提交邀请码
     */
    private void sendInvitePersonAction() {
        // Only the typed code is URL-encoded with UTF-8 before it joins the query; the other
        // values go in unchanged.
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", Variable.SETTING_USER_TOKEN);
        map.put("spreadcode", encodeParam(content));
        map.put("device_token", Util.getDeviceToken(mContext));
        map.put("_member_id", Variable.SETTING_USER_ID);
        String url = ConfigureUtils.inviterUserUpdateUrl;

        if(url.contains("?")){
            if(url.substring(url.length()-1).equals("?")){
                url += "appid=" + ConfigureUtils.appid + "&appkey=" + ConfigureUtils.appkey;
            }else{
                url += "&appid=" + ConfigureUtils.appid + "&appkey=" + ConfigureUtils.appkey;
            }
        }else{
            url += "?appid=" + ConfigureUtils.appid + "&appkey=" + ConfigureUtils.appkey;
        }

        StringBuilder urlsb = new StringBuilder(url);
        Set<Map.Entry<String, String>> set = map.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            urlsb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }

        fh.get(urlsb.toString(), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String strMsg) {
                super.onSuccess(t, strMsg);
                // Re-enables the button first, then checks the body with ValidateHelper. Only a
                // valid body closes the screen, showing the server's "copywriting" text or a
                // default success toast. An invalid body leaves the screen open for another try.
                okBtn.setClickable(true);
                boolean isValid = ValidateHelper.isHogeValidData(mContext, t);
                try {
                    if (isValid) {
                        JSONObject jsonObject = new JSONObject(t);
                        String copywriting = JsonUtil.parseJsonBykey(jsonObject, "copywriting");
                        if (!TextUtils.isEmpty(copywriting)) {
                            showToast(copywriting);
                        } else {
                            showToast("设置成功");
                        }
                        finish();
                        overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left, com.alsavo.lib.R.anim.slide_out_right);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String TAG) {
                // Any failure shows a toast and closes the screen with the same slide-out as a
                // success.
                super.onFailure(t, strMsg, TAG);
                showToast("设置失败");
                finish();
                overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left, com.alsavo.lib.R.anim.slide_out_right);
            }
        });
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the raw-value fallback only
     * satisfies the checked exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

}
