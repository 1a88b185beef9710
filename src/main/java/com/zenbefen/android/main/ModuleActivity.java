/*
 * Shows one secondary module full screen. getModuleDate reads the MODULE_DATE extra and looks up
 * the configured data by its sign. It builds the fragment with module, id, isSecondary and index
 * arguments and places it in android.R.id.content. The sign stays in
 * ConfigureUtils.mSecondModuleIds until onDestroy. Horizontal swipes go to the fragment, and Back
 * goes through goBack, except that a VodFragment6 in landscape is first turned to portrait.
 */
package com.zenbefen.android.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alsavo.lib.R;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.vod.VodFragment6;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ModuleActivity extends BaseActivity implements HomeEvent {

    /**
     * Touch-down and touch-up coordinates, compared in dispatchTouchEvent to detect horizontal
     * swipes.
     */
    int x1 = 0;
    int y1 = 0;
    int x2 = 0;
    int y2 = 0;
    private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();
    private Fragment currentModuleFragment;
    private boolean isMore = false;
    private BaseSimpleFragment mFragment;

    private ModuleData basedata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getModuleDate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getModuleDate();
    }

    private void getModuleDate() {
        // The intent must carry extras with a ModuleData under MODULE_DATE; both onCreate and
        // onNewIntent rebuild the screen from it.
        ModuleData data = (ModuleData) getIntent().getExtras().get(Variable.MODULE_DATE);
        String id = getIntent().getStringExtra("id");
        String index = getIntent().getStringExtra("index");
        basedata = ConfigureUtils.getConfigureSignData(data.getSign());
        mFragment = (BaseSimpleFragment) ConfigureUtils.getFragment(basedata);
        if (mFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("module", basedata);
            bundle.putSerializable("id", id);
            bundle.putBoolean("isSecondary", true);
            bundle.putSerializable("index", index);
            mFragment.setArguments(bundle);
        } else {
            // With no fragment the activity finishes, and go2Fragment below then also receives
            // null and calls goBack.
            finish();
        }
        go2Fragment(mFragment, basedata);
    }

    public void go2Fragment(BaseSimpleFragment fragment, ModuleData basedata) {
        if (fragment != null) {
            // The sign is recorded while this screen is open; onDestroy removes it.
            ConfigureUtils.mSecondModuleIds.add(basedata.getSign());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment).commit();
        } else {
            goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // For VodFragment6, a Back press in landscape only requests portrait, and a
                    // second press in portrait leaves through goBack.
                    if (mFragment instanceof VodFragment6) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            goBack();
                        }
                    } else {
                        goBack();
                    }
                }

                // False is returned for every key, including a Back press handled above.
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = (int) ev.getX();
                y1 = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                x2 = (int) ev.getX();
                y2 = (int) ev.getY();
                int absy = Math.abs(y1 - y2);
                int absx = Math.abs(x1 - x2);
                double angle = Math.toRadians(15);
                //判断是够属于左右滑动事件
                if (absx > Variable.LEFT_RIGHT_DISTANCE) {
                    // Unlike MainSlideActivity, both swipe directions go straight to the fragment,
                    // with the same distance and 15° slope test.
                    if (mFragment != null) {
                        double tan = (double) absy / absx;
                        if ((tan < Math.tan(angle))){
                            if (x1 > x2) {
                                mFragment.right2Left();
                            } else {
                                mFragment.left2Right();
                            }
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void left2Right() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics sessions are opened here and closed in onPause, so the two calls must stay
        // paired.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the sign recorded in go2Fragment once the screen is destroyed.
        if (ConfigureUtils.mSecondModuleIds.contains(basedata.getSign())) {
            ConfigureUtils.mSecondModuleIds.remove(basedata.getSign());
        }
    }

    @Override
    public void toHome() {
        finish();
    }

    @Override
    public void gotoChild(ModuleData data) {
        if (data != null) {
            // Uses the same ui-keyed cache and sign check as MainTabActivity.gotoChild, but
            // replaces android.R.id.content and commits with plain commit().
            Fragment fragment = fmap.get(data.getUi());
            ModuleData oldData = new ModuleData();
            if (fragment != null) {
                try {
                    oldData = (ModuleData) fragment.getArguments().get("module");
                } catch (Exception e) {
                }
            }
            if (fragment == null || !TextUtils.equals(oldData.getSign(), data.getSign())) {
                fragment = ConfigureUtils.getFragment(data);
                if (fragment == null) {
                    if ("qrScanList".equals(data.getUi())) {
                        ConfigureUtils.gotoEWM(mContext);
                        return;
                    }
                    CustomToast.showToast(mContext, "该模块未配置");
                    return;
                }
                fmap.put(data.getUi(), fragment);
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            currentModuleFragment = fragment;

            ft.setCustomAnimations(R.anim.slide_in_right, com.zenbefen.android.app.wuhu.R.anim.anim_fade_out);
            ft.replace(android.R.id.content, fragment);
            ft.commit();
            isMore = true;
        }
    }

    @Override
    public void rightClick() {
    }

}
