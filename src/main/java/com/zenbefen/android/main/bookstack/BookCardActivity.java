/*
 * Shows a reader's library card built from the BookStackPersonBean and ModuleData passed in the
 * intent, and serves as the menu for the other library screens. onCreate injects the annotated
 * views, styles the action bar and calls initView. initView sizes the grid cells from the screen
 * width, routes the seven entry views to onClick and fills in the member details. onClick forwards
 * moduleData to each target screen; the borrow and history entries open BookBorrowListActivity
 * with state 0 and 1.
 */
package com.zenbefen.android.main.bookstack;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BookStackPersonBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;

/**
 * 图书证
 */
public class BookCardActivity extends BaseSimpleActivity implements View.OnClickListener {
    /**
     * These fields are assigned by Injection.init in onCreate, so they can only be used after that
     * call.
     */
    @InjectByName
    private LinearLayout member_layout_1, member_layout_2, member_layout_3, book_card_top_layout;
    @InjectByName
    private TextView book_user_tv, book_borrow_tv, book_history_tv, book_order_tv, book_shelf_tv, book_forbidden_tv, book_lost_tv;
    @InjectByName
    private TextView member_name_tv, member_class_tv, member_idcard_tv, member_no_tv, member_borrowno_tv;
    private BookStackPersonBean bean;
    private ModuleData moduleData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_card_grid_layout);
        // Runs after setContentView and before initView, which reads every injected field.
        Injection.init(this);
        // The bean is read without a null check, and initView dereferences it directly.
        bean = (BookStackPersonBean) getIntent().getSerializableExtra("bean");
        moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);

        actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle("图书证");
        initView();

    }

    @Override
    public void onMenuClick(int mid, View view) {
        switch (mid) {
            case -2:
                finish();
                break;


            default:
                break;
        }
    }

    private void initView() {
        book_card_top_layout.setBackgroundColor(ButtonColorUtil.getModuleMainColor(moduleData));
        // The first two rows take the full width and a height of one third of Variable.WIDTH; the
        // third cell is one pixel wider than it is tall. For example, 1080 gives rows 360 high and
        // a 361 by 360 cell; integer division truncates, so 1000 gives 333.
        LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, Variable.WIDTH / 3);
        member_layout_1.setLayoutParams(layout_params);
        member_layout_2.setLayoutParams(layout_params);
        LinearLayout.LayoutParams layout_params_3 = new LinearLayout.LayoutParams(Variable.WIDTH / 3 + 1, Variable.WIDTH / 3);
        member_layout_3.setLayoutParams(layout_params_3);
        book_user_tv.setOnClickListener(this);
        book_borrow_tv.setOnClickListener(this);
        book_history_tv.setOnClickListener(this);
        book_order_tv.setOnClickListener(this);
        book_shelf_tv.setOnClickListener(this);
        book_lost_tv.setOnClickListener(this);
        book_forbidden_tv.setOnClickListener(this);
        member_name_tv.setText("姓名：" + bean.getUserName());
        member_class_tv.setText("等级：" + bean.getRedrFlag());
        String certId = bean.getCertId();
        // IDs longer than 10 characters keep only the first two and last two characters around
        // five asterisks, so an 18-character ID is shown as 9 characters. Empty or shorter IDs are
        // shown unchanged.
        if (!TextUtils.isEmpty(certId) && certId.length() > 10) {
            certId = certId.substring(0, 2) + "*****" + certId.substring(certId.length() - 2, certId.length());
        }
        member_idcard_tv.setText("身份证号：" + certId);
        member_no_tv.setText("NO." + bean.getName());
        member_borrowno_tv.setText("可借阅：" + bean.getMaxLendQty());

    }


    @Override
    public void onClick(View arg0) {
        Intent intent;
        switch (arg0.getId()) {

            case R.id.book_user_tv:
                intent = new Intent(mContext, BookStackPersonInfoActivity.class);
                intent.putExtra(Variable.MODULE_DATE, moduleData);
                startActivity(intent);
                break;
            case R.id.book_borrow_tv:
                intent = new Intent(mContext, BookBorrowListActivity.class);
                intent.putExtra(Variable.MODULE_DATE, moduleData);
                intent.putExtra("state", 0);
                startActivity(intent);
                break;
            case R.id.book_history_tv:
                intent = new Intent(mContext, BookBorrowListActivity.class);
                intent.putExtra(Variable.MODULE_DATE, moduleData);
                intent.putExtra("state", 1);
                startActivity(intent);
                break;
            case R.id.book_order_tv:
                intent = new Intent(mContext, BookStackOrderActivity.class);
                intent.putExtra(Variable.MODULE_DATE, moduleData);
                startActivity(intent);
                break;
            case R.id.book_shelf_tv:
                intent = new Intent(mContext, BookStackMyShelfActivity.class);
                intent.putExtra(Variable.MODULE_DATE, moduleData);
                startActivity(intent);
                break;
            case R.id.book_forbidden_tv:
                intent = new Intent(mContext, BookStackDebtActivity.class);
                intent.putExtra(Variable.MODULE_DATE, moduleData);
                startActivity(intent);
                break;
            // The loss screen gets the unmasked certId from the bean, not the masked text shown on
            // the card.
            case R.id.book_lost_tv:
                intent = new Intent(mContext, BookStackLossActivity.class);
                intent.putExtra("name", bean.getName());
                intent.putExtra("certId", bean.getCertId());
                intent.putExtra(Variable.MODULE_DATE, moduleData);
                startActivity(intent);
                break;
        }
    }


}
