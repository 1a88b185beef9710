/*
 * Shows a question-and-answer screen with four tabs (hot, trend, expert, mine) along the top, a
 * content area below, and a button for asking a question. onCreateView reads the module data from
 * the fragment arguments into a static field. getContentView then binds the views, attaches the
 * tab listeners and simulates a click on the hot tab, so the first tab is selected and its
 * fragment is loaded. Each tab click recolours all four tabs and replaces the content area with a
 * new child fragment. back() uses the shared template name to decide whether to return the host
 * activity to its home screen.
 */
package com.zenbefen.android.main.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.detail.help.HelpExpertFragment;
import com.zenbefen.android.main.detail.help.HelpHotFragment;
import com.zenbefen.android.main.detail.help.HelpMineFragment;
import com.zenbefen.android.main.detail.help.HelpQuestionActivity;
import com.zenbefen.android.main.detail.help.HelpTrendFragment;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: HelpFragment.java
 * @Package com.zenbefen.android.main.home
 * @Description: 问答
 */
public class HelpFragment extends BaseSimpleFragment implements ModuleBackEvent {

    /**
     * Static, so the most recently created instance overwrites it; both the question button and
     * back() read it, so they depend on onCreateView having run first.
     */
    public static ModuleData moduleData;

    private LinearLayout mHotBtn;
    private LinearLayout mTrendBtn;
    private LinearLayout mExpertBtn;
    private LinearLayout mMineBtn;
    private ImageView mHotImg;
    private ImageView mTrendImg;
    private ImageView mExpertImg;
    private ImageView mMineImg;
    private TextView mHotText;
    private TextView mTrendText;
    private TextView mExpertText;
    private TextView mMineText;
    private ImageView mQuestionBtn;
    /**
     * Both tab lists are filled in the order hot, trend, expert, mine, so position i here matches
     * listener index i and position i in the two drawable arrays.
     */
    private List<TextView> mTabTexts = null;
    private List<ImageView> mTabImgs = null;
    /**
     * Each drawable array is parallel to the tab lists: index i holds the icon for tab i,
     * unselected here and selected in mTabBgClicked.
     */
    private int[] mTabBg = {R.drawable.hot, R.drawable.trend, R.drawable.pro, R.drawable.mine};
    private int[] mTabBgClicked = {R.drawable.hot_click, R.drawable.trend_click, R.drawable.pro_click, R.drawable.mine_click};
    /**
     * This field is only set where it is declared, so the template check in back() is never
     * skipped.
     */
    private boolean isCanScrollToRight = true;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(com.alsavo.lib.R.layout.help, null);
        mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
        mHotBtn = (LinearLayout) mContentView.findViewById(R.id.help_hot_btn);
        mTrendBtn = (LinearLayout) mContentView.findViewById(R.id.help_trend_btn);
        mExpertBtn = (LinearLayout) mContentView.findViewById(R.id.help_expert_btn);
        mMineBtn = (LinearLayout) mContentView.findViewById(R.id.help_mine_btn);
        mHotImg = (ImageView) mContentView.findViewById(R.id.help_hot_img);
        mTrendImg = (ImageView) mContentView.findViewById(R.id.help_trend_img);
        mExpertImg = (ImageView) mContentView.findViewById(R.id.help_expert_img);
        mMineImg = (ImageView) mContentView.findViewById(R.id.help_mine_img);
        mHotText = (TextView) mContentView.findViewById(R.id.help_hot_text);
        mTrendText = (TextView) mContentView.findViewById(R.id.help_trend_text);
        mExpertText = (TextView) mContentView.findViewById(R.id.help_expert_text);
        mMineText = (TextView) mContentView.findViewById(R.id.help_mine_text);
        mQuestionBtn = (ImageView) mContentView.findViewById(R.id.help_question_btn);

        mTabTexts = new ArrayList<>();
        mTabTexts.add(mHotText);
        mTabTexts.add(mTrendText);
        mTabTexts.add(mExpertText);
        mTabTexts.add(mMineText);

        mTabImgs = new ArrayList<>();
        mTabImgs.add(mHotImg);
        mTabImgs.add(mTrendImg);
        mTabImgs.add(mExpertImg);
        mTabImgs.add(mMineImg);

        // The listeners must be attached before performClick, otherwise the simulated click would
        // do nothing and no tab would be selected or loaded at start.
        setListeners();
        mHotBtn.performClick();

        return mContentView;
    }

    /**
     * tabList点击事件
     */
    private class MyTabItemClickListener implements View.OnClickListener {

        /**
         * This is the tab position from 0 to 3, and it selects both the highlight and the child
         * fragment to show.
         */
        private int index;

        public MyTabItemClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The bound of 4 is fixed and must equal the size of both tab lists and both drawable
            // arrays. For example, when index is 2, only the expert tab turns blue and gets its
            // clicked icon, and the other three turn grey.
            for (int i = 0; i < 4; i++) {
                if (i == index) {
                    mTabTexts.get(i).setTextColor(Color.parseColor("#2091db"));
                    mTabImgs.get(i).setImageResource(mTabBgClicked[i]);
                } else {
                    mTabTexts.get(i).setTextColor(Color.parseColor("#999999"));
                    mTabImgs.get(i).setImageResource(mTabBg[i]);
                }
            }
            switch (index) {
                case 1:
                    replaceFragment(new HelpTrendFragment());
                    break;
                case 2:
                    replaceFragment(new HelpExpertFragment());
                    break;
                case 3:
                    replaceFragment(new HelpMineFragment());
                    break;
                // Index 0 and any value outside 1 to 3 both load the hot fragment.
                default:
                    replaceFragment(new HelpHotFragment());
                    break;
            }
        }
    }

    /**
     * 添加监听器
     */
    private void setListeners() {
        mHotBtn.setOnClickListener(new MyTabItemClickListener(0));
        mTrendBtn.setOnClickListener(new MyTabItemClickListener(1));
        mExpertBtn.setOnClickListener(new MyTabItemClickListener(2));
        mMineBtn.setOnClickListener(new MyTabItemClickListener(3));
        mQuestionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user with no stored token is sent to the login screen instead of the question
                // screen.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    ConfigureUtils.goLoginActivity(mContext);
                } else {
                    Intent intent = new Intent(mContext, HelpQuestionActivity.class);
                    // The title shown on the question screen is chosen by
                    // ConvertUtils.outFirstNotEmpty from the nav bar title and the module name.
                    intent.putExtra("name", ConvertUtils.outFirstNotEmpty(moduleData.getNavBarTitle(), moduleData.getName()));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * fragment替换
     *
     * @param fragment
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction tran = getFragmentManager().beginTransaction();
        // The tab listeners always pass a newly built fragment, so they take this branch. Each tab
        // switch replaces the content container and adds an entry to the back stack before
        // committing.
        if (!fragment.isAdded()) {
            tran.replace(R.id.help_content, fragment);
            tran.addToBackStack(null);
            tran.commit();
        } else {
            tran.show(fragment);
        }
    }


    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments that hold a serializable ModuleData under
        // "module". If getArguments() returns null, this line throws a NullPointerException.
        moduleData = (ModuleData) getArguments().getSerializable("module");
        mBaseModuleData = moduleData;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void back() {
        if (isCanScrollToRight) {
            // For the drawer and magazine templates, back always returns home. For the tabbed
            // template, it returns home only when isMoreModule accepts this module's id. For any
            // other template, it does nothing. The host activity must implement HomeEvent, or the
            // cast fails.
            if ("drawer".equals(ConfigureUtils.temp_name)) {
                ((HomeEvent) getActivity()).toHome();
            } else if ("magazine".equals(ConfigureUtils.temp_name)) {
                ((HomeEvent) getActivity()).toHome();
            } else if ("tabbed".equals(ConfigureUtils.temp_name)) {
                if (ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
                    ((HomeEvent) getActivity()).toHome();
                }
            }
        }

    }

}
