/*
 * Shows the password login form and sends logins to the userInfo module's m_login endpoint.
 * onCreate binds the views and listeners, then calls the inherited initPlat and getPlatFromDB with
 * the m_plant URL. handlerPlatCallBack reads config entries to hide the form, point buttons at
 * URLs through view tags, or set hints and labels. A login tap on an untagged button checks the
 * fields, opens a progress dialog in mDialog and calls onLoginAction. Its HTTP callbacks close
 * that dialog, store the user in Variable and the local database, then hand off to LOGIIN_CALLBACK
 * or finish.
 */
package com.zenbefen.android.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.bean.UserConfigBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.user.base.LoginBaseActivity;
import com.zenbefen.android.main.user.e.RegisterActivity;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.widget.uikit.MMAlert;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LoginActivity extends LoginBaseActivity {

    private EditText mNameEt;
    private EditText mPwdEt;
    private Button mRegisterBtn;
    private Button mLoginBtn;
    private LinearLayout mM2oLayout, mEditLayout, mRequestLayout;

    /**
     * Screens are added in onCreate and removed in onDestroy, by this class and by
     * LoginActivityForGZ, so the list holds the login screens created and not yet destroyed.
     */
    public static  ArrayList<BaseSimpleActivity> activities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activities.add(this);
        setContentView(R.layout.user_login);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.setTitle("登录");
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        // Views are bound before the platform config is requested, so the fields and buttons exist
        // before anything configures them.
        initView();
        initPlat();
        getPlatFromDB(ConfigureUtils.getModuleDataUrl("userInfo", "m_plant", ""));
    }

    /**
     * Finishes every registered screen but leaves the list alone; each entry is removed later by
     * its own onDestroy, not inside this loop.
     */
    public static  void clearLoginActivities(){
        for (BaseSimpleActivity loginActivity:activities) {
            if (loginActivity != null){
                loginActivity.finish();
            }
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Only id -2 is handled: the keyboard is hidden from the name field before the screen
        // closes, and other ids do nothing.
        switch (mid) {
            case -2:
                Util.hideSoftInput(mNameEt);
                finish();
                break;
            default:
                break;
        }
    }

    public void loginGoBack() {
        finish();
    }

    @Override
    protected void initView() {
        // mLoginLayout and mLoginLine are inherited fields, not declared in this class; they are
        // assigned here along with this screen's own views.
        mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
        mNameEt = (EditText) findViewById(R.id.login_name_et);
        mPwdEt = (EditText) findViewById(R.id.login_pwd_et);
        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setBackgroundDrawable(ButtonColorUtil
                .getButtonColor());
        mM2oLayout = (LinearLayout) findViewById(R.id.login_m2o_layout);
        mEditLayout = (LinearLayout) findViewById(R.id.login_edit_layout);
        mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
        mLoginLine = findViewById(R.id.login_line);
        setListener();
    }

    private void setListener() {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handlerPlatCallBack tags the button when the config gives a URL; a tagged button
                // opens that URL instead of logging in.
                if (mLoginBtn.getTag() != null) {
                    String url = mLoginBtn.getTag().toString();
                    ConfigureUtils.gotoDetail(mContext, null, null, null, url);
                } else {
                    Util.hideSoftInput(mLoginBtn);
                    String name = mNameEt.getText().toString();
                    String pwd = mPwdEt.getText().toString();
                    // Both fields must be non-empty. The dialog is kept in mDialog so the login
                    // callbacks can close it, and the "m2o" mark makes onLoginAction send the
                    // password; avatar and uid stay empty.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
                        mDialog = MMAlert.showProgressDlg(mContext,
                                "", getString(R.string.logining), true, true, null);
                        UserBean bean = new UserBean();
                        bean.setMark("m2o");
                        bean.setPassword(pwd);
                        onLoginAction(name, "", bean, "");
                    } else {
                        showToast("用户名密码不能为空");
                    }
                }
            }

        });
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(mRegisterBtn);
                // Same rule as the login button: a config URL in the tag replaces the built-in
                // RegisterActivity.
                if (mRegisterBtn.getTag() != null) {
                    String url = mRegisterBtn.getTag().toString();
                    ConfigureUtils.gotoDetail(mContext, null, null, null, url);
                } else {
                    startActivity(new Intent(mContext, RegisterActivity.class));
                }
            }
        });
    }

    /**
     * Applies each entry by its type and ignores other types; a later entry of the same type can
     * overwrite a label or tag set by an earlier one. Example: a login entry and a register entry,
     * both with opened "1" and no url, hide both buttons, and the check after the loop then hides
     * the whole button area.
     */
    @Override
    protected void handlerPlatCallBack(ArrayList<UserConfigBean> configBeans) {
        if (configBeans != null){
            for (UserConfigBean userConfigBean : configBeans) {
                if (TextUtils.equals("login", userConfigBean.getType())){
                    // Any opened value other than "0", null included, hides the input fields; the
                    // button is then hidden if there is no URL, or tagged to open it.
                    if (!TextUtils.equals("0", userConfigBean.getOpened())){
                        mEditLayout.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(userConfigBean.getUrl())) {
                            mLoginBtn.setVisibility(View.GONE);
                        } else {
                            mLoginBtn.setTag(userConfigBean.getUrl());
                        }
                    }else{
                        mNameEt.setHint(TextUtils.isEmpty(userConfigBean.getMember_name_hint()) ? "账号" : userConfigBean.getMember_name_hint());
                        mPwdEt.setHint(TextUtils.isEmpty(userConfigBean.getPassword_hint()) ? "密码" : userConfigBean.getPassword_hint());
                    }
                    // The label is set in both branches, and an empty text keeps the default.
                    mLoginBtn.setText(TextUtils.isEmpty(userConfigBean.getText()) ? "登录" : userConfigBean.getText());
                }
                if (TextUtils.equals("register", userConfigBean.getType())){
                    mRegisterBtn.setText(TextUtils.isEmpty(userConfigBean.getText()) ? "注册" : userConfigBean.getText());
                    if (!TextUtils.equals("0", userConfigBean.getOpened())){
                        if (TextUtils.isEmpty(userConfigBean.getUrl())) {
                            mRegisterBtn.setVisibility(View.GONE);
                        } else {
                            mRegisterBtn.setTag(userConfigBean.getUrl());
                        }
                    }
                }
            }
            if (mRegisterBtn.getVisibility() == View.GONE && mLoginBtn.getVisibility() == View.GONE){
                mM2oLayout.setVisibility(View.GONE);
            }
        }
        // Runs even when configBeans is null, so the request layout is hidden whether or not
        // config came back.
        mRequestLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onLoginAction(String name, String avatar, final UserBean bean, String uid) {
        AjaxParams params = new AjaxParams();
        params.put("member_name", name);
        params.put("type", bean.getMark());

        if (!TextUtils.isEmpty(bean.getMark()) && "m2o".equals(bean.getMark())) {
            params.put("password", bean.getPassword());
        } else {
            params.put("platform_id", uid);
            params.put("nick_name", name);
            params.put("avatar_url", avatar);
            params.put("type_name", bean.getName());
        }

        String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_login", "");

        // When offline, the dialog opened by the caller is closed here and no request is made.
        if (!Util.isConnected()) {
            if (mDialog != null) {
                mDialog.cancel();
                mDialog.dismiss();
            }
            showToast(getString(R.string.no_connection));
            return;
        } else {
            fh.post(url, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t, String url) {
                    Log.d("app_factory", "url = " + url);
                    // Closing the dialog first makes it disappear whether the parsing below
                    // succeeds, throws or judges the data invalid; in the invalid case nothing
                    // else happens and the screen stays open.
                    if (mDialog != null) {
                        mDialog.cancel();
                        mDialog.dismiss();
                    }
                    try {
                        // Only the first parsed entry is used; if the list is empty, get(0)
                        // throws, the catch shows a load-failure toast, and the screen stays open.
                        if (ValidateHelper.isHogeValidData(mActivity, t)) {
                            // 返回数据正确，继续普通的登录逻辑操作
                            UserBean user = BaseJsonUtil.getSettingList(t).get(0);
                            // The user's fields are copied into static Variable fields, so they
                            // stay set after this screen is gone.
                            Variable.SETTING_USER_NAME = user.getMember_name();
                            Variable.SETTING_USER_TOKEN = user.getAccess_token();
                            Variable.SETTING_USER_ID = user.getMember_id();
                            Variable.SETTING_USER_AVATAR = user.getAvatar();
                            Variable.SETTING_USER_MOBILE = user.getMobile();
                            Variable.SETTING_USER_TYPE = user.getType();
                            Variable.IS_EXIST_PASSWORD = user.getIs_exist_password();

                            // Stored UserBean rows are deleted before saving, so the new user
                            // replaces the earlier one instead of adding a second row.
                            fdb.deleteByWhere(UserBean.class, null);
                            fdb.save(user);
                            // A registered login callback takes over with mContext, and this
                            // screen is not finished here; otherwise the screen simply closes.
                            if (Variable.LOGIIN_CALLBACK != null) {
                                Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
                            } else {
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.load_failure));
                    }

                }

                @Override
                public void onFailure(Throwable t, String strMsg, String url) {
                    Log.d("app_factory", "url = " + url);
                    if (mDialog != null) {
                        mDialog.cancel();
                        mDialog.dismiss();
                    }
                    // The failure toast shows only while connected; if the network has dropped,
                    // the dialog just closes without a message.
                    if (Util.isConnected()) {
                        showToast(getResources().getString(R.string.load_failure));
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the add in onCreate, so a destroyed screen leaves the shared list.
        activities.remove(this);
        super.onDestroy();
    }
}
