/*
 * Loads the signed-in reader's profile from the module's rinfo API into fifteen text fields and
 * sends the four contact fields back through rinfo_changeinfo. onCreate binds the fields, picks
 * the module sign and starts loadData. loadData either fills the form through showData2View or
 * shows the failure layout, which retries the load when tapped. The confirm menu calls
 * onSubmitAction, which posts phone, address, email and postcode and closes the screen once the
 * response passes validation.
 */
package com.zenbefen.android.main.bookstack;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BookStackPersonBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.widget.uikit.MMAlert;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人信息（用户登录后）
 */
public class BookStackPersonInfoActivity extends BaseSimpleActivity {
    @InjectByName
    private EditText bookstack_add_person_name, bookstack_add_person_idcard,
            bookstack_add_person_code, bookstack_add_person_type,
            bookstack_add_person_job, bookstack_add_person_open_date,
            bookstack_add_person_start_date, bookstack_add_person_lost_date,
            bookstack_add_person_yajin, bookstack_add_person_fee,
            bookstack_add_person_borrowno, bookstack_add_person_phone,
            bookstack_add_person_address, bookstack_add_person_mail,
            bookstack_add_person_postalcode;
    @InjectByName
    private LinearLayout bookstack_add_person_updatepassword;
    /**
     * Falls back to "bookstack" unless the module data carries a non-empty sign, and builds the
     * "moduleapi_" + sign API name for both requests.
     */
    private String sign = "bookstack";
    private ModuleData moduleData;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.bookstack_add_personinfo);
        // Runs after setContentView and before initActionBar, which uses the injected contact
        // fields.
        Injection.init(this);
        moduleData = (ModuleData) getIntent().getSerializableExtra(
                Variable.MODULE_DATE);
        if (moduleData != null) {
            sign = TextUtils.isEmpty(moduleData.getSign()) ? "bookstack"
                    : moduleData.getSign();
        }
        initBaseViews();
        // Tapping the failure layout puts the request layout back before calling loadData again.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                loadData();
            }
        });
        initActionBar();
        loadData();
    }

    /**
     * Only the four contact fields that onSubmitAction sends get the module's main colour. Menu id
     * 0 is the confirm button handled in onMenuClick.
     */
    protected void initActionBar() {
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.setTitle("个人信息");
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        actionBar.addMenu(0, R.drawable.navbar_icon_sure_selector);
        bookstack_add_person_phone.setTextColor(ButtonColorUtil
                .getModuleMainColor(moduleData));
        bookstack_add_person_address.setTextColor(ButtonColorUtil
                .getModuleMainColor(moduleData));
        bookstack_add_person_mail.setTextColor(ButtonColorUtil
                .getModuleMainColor(moduleData));
        bookstack_add_person_postalcode.setTextColor(ButtonColorUtil
                .getModuleMainColor(moduleData));
    }

    /**
     * Id -2 is the back action and 0 is the confirm menu added in initActionBar.
     */
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2:
                left2Right();
                break;
            case 0:
                onSubmitAction();
                break;

            default:
                break;
        }
    }

    private void loadData() {
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign,
                "rinfo", "") + "&access_token=" + Variable.SETTING_USER_TOKEN;
        // Both outcomes hide the request layout; a rejected response or a network error shows the
        // retry layout instead of the form.
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                mRequestLayout.setVisibility(View.GONE);
                if (ValidateHelper.isHogeValidData(mContext, t)) {
                    showData2View(t);
                } else {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection);
                } else {
                    // When connected, the library's error message is shown if it has one, and the
                    // generic connection error otherwise.
                    showToast(TextUtils.isEmpty(strMsg) ? getString(R.string.error_connection) : strMsg);
                }
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showData2View(String t) {
        try {
            // Only the first parsed profile is used. An empty or null result throws here and is
            // caught below, so the fields stay blank.
            BookStackPersonBean bean = JsonUtil.getBookStackPerson(t).get(0);
            if (bean == null) {
                return;
            }
            bookstack_add_person_name.setText(bean.getName());
            bookstack_add_person_idcard.setText(bean.getCertId());
            bookstack_add_person_code.setText(bean.getRedrCertId());
            bookstack_add_person_type.setText(bean.getRedrTypeName());
            bookstack_add_person_job.setText(bean.getDept());
            bookstack_add_person_open_date.setText(bean.getOperDate());
            bookstack_add_person_start_date.setText(bean.getBgnDate());
            bookstack_add_person_lost_date.setText(bean.getEndDate());
            bookstack_add_person_yajin.setText(bean.getDeposit());
            bookstack_add_person_fee.setText(bean.getCharge());
            bookstack_add_person_borrowno.setText(bean.getTotalLendQty());
            bookstack_add_person_phone.setText(bean.getTele());
            bookstack_add_person_address.setText(bean.getAddress());
            bookstack_add_person_mail.setText(bean.getEmail());
            bookstack_add_person_postalcode.setText(bean.getPostcode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attached after the try block, so the reset-password entry works even when parsing
        // failed.
        bookstack_add_person_updatepassword
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        startActivity(new Intent(mContext,
                                BookStackResetPwdActivity.class));
                    }
                });
    }

    private void onSubmitAction() {
        // The current field text is sent as is, with no checks on format or empty values.
        final String mobile = bookstack_add_person_phone.getText().toString();
        final String address = bookstack_add_person_address.getText()
                .toString();
        final String email = bookstack_add_person_mail.getText().toString();
        final String postCode = bookstack_add_person_postalcode.getText()
                .toString();

        // The token goes in the POST body, and the action type is appended to the query string.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign,
                "rinfo_changeinfo", "") + "&type=modifyInfo";
        mDialog = MMAlert.showProgressDlg(mContext, "", "正在修改信息...", false,
                false, null);
        AjaxParams params = new AjaxParams();
        params.put("access_token", Variable.SETTING_USER_TOKEN);
        params.put("postcode", postCode);
        params.put("tele", mobile);
        params.put("email", email);
        params.put("address", address);
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The dialog is closed before the response is checked, so a rejected update leaves
                // the user on the form to try again.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (BookStackFragment.isBookValidate(mContext, t, true)) {
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection);
                } else {
                    showToast(TextUtils.isEmpty(strMsg) ? getString(R.string.error_connection) : strMsg);
                }
            }
        });
    }

}
