/*
 * Runs a tabbed home screen: a TabMenuFragment fills fragment_container, and "more" modules
 * replace it with their own fragment until Back or toHome puts the tabs back. isMore tracks which
 * of the two is showing and decides what Back does. A launch intent's "module_id" selects a tab if
 * the tab fragment contains it, or else opens the detail screen. On resume it opens a more module
 * in place, switches to a tab, or starts ModuleActivity. The extra is blanked after each use so
 * the module is opened only once.
 */
package com.zenbefen.android.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.menu.TabMenuFragment;
import com.zenbefen.android.main.setting.SettingForTabActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;

import java.util.HashMap;

public class MainTabActivity extends MainActivity implements HomeEvent {

    /**
     * Static and recreated on each onCreate; toHome puts this same instance back into
     * fragment_container.
     */
    public static TabMenuFragment tabFragment;
    private Fragment currentModuleFragment;
    private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();

    /**
     * True while a module fragment from gotoChild replaces the tabs; onKeyDown uses it to choose
     * between toHome and exit.
     */
    private boolean isMore = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabFragment = new TabMenuFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, tabFragment).commit();
        final String module_id = getIntent().getStringExtra("module_id");
        if (!TextUtils.isEmpty(module_id)) {
            ModuleData data = ConfigureUtils.getModuleData(module_id);
            // containsModual returns -1 when no tab holds the module, which sends the launch to
            // gotoDetail.
            final int pos = tabFragment.containsModual(data.getModule_id());
            // commit() is asynchronous, so the tab switch waits 300 ms rather than act on a tab
            // fragment that may not be attached yet.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pos != -1) {
                        tabFragment.switchModual(pos);
                    } else {
                        ConfigureUtils.gotoDetail(MainTabActivity.this, null, null, module_id, "");
                    }
                }
            }, 300);
            // Blanking the extra here keeps the onResume that follows onCreate from handling the
            // same module a second time.
            getIntent().putExtra("module_id", "");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    protected void onResume() {
        super.onResume();
        String module_id = getIntent().getStringExtra("module_id");
        String id = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(module_id)) {
            ModuleData data = ConfigureUtils.getModuleData(module_id);
            // A "more" module opens in place; otherwise a tab index of 0 or more switches tabs,
            // and a negative index falls back to launching ModuleActivity for the module's sign
            // data, or to a toast when there is none.
            if (ConfigureUtils.isMoreModule(module_id)) {
                gotoChild(data);
            } else {
                if (tabFragment != null) {
                    int index = ConfigureUtils.getModuleIndex(module_id);
                    if (index >= 0) {
                        tabFragment.switchModual(index);
                    } else {
                        ModuleData signdata = ConfigureUtils.getConfigureSignData(module_id);
                        if (signdata != null) {
                            Intent intent = new Intent(mContext, ModuleActivity.class);
                            intent.putExtra(Variable.MODULE_DATE, signdata);
                            intent.putExtra("id", id);
                            mContext.startActivity(intent);
                        } else {
                            CustomToast.showToast(mContext, "该模块未配置");
                        }
                    }
                }
            }
            getIntent().putExtra("module_id", "");
        }
    }


    @Override
    public void left2Right() {
        if (currentModuleFragment != null && Util.isInterface(currentModuleFragment.getClass(), ModuleBackEvent.class.getName())) {
            ((ModuleBackEvent) currentModuleFragment).back();
        }
    }

    @Override
    public void toHome() {
        isMore = false;
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_fade_in, com.alsavo.lib.R.anim.slide_out_right)
                .replace(R.id.fragment_container, tabFragment)
                .commit();
        // Clearing the current module stops left2Right from calling back() on a fragment that is
        // no longer shown.
        currentModuleFragment = null;
    }

    /**
     * 捕捉返回事件按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a Back key press is consumed; every other key returns false.
        boolean mKeyDown = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    Log.d("app_factory", "isMore = " + isMore);

                    if (isMore) {
                        toHome();
                    } else {
                        MainApplication.getInstance().exitApp(this,
                                getString(R.string.confirm_exit_system),
                                getString(com.caldroid.R.string.app_name));
                    }
                    mKeyDown = true;
                }
        }
        return mKeyDown;
    }

    @Override
    public void rightClick() {
        Intent intent = new Intent(this, SettingForTabActivity.class);
        startActivity(intent);
    }

    @Override
    public void gotoChild(ModuleData data) {
        if (data != null) {
            // The cache is keyed by the module's ui type. A cached fragment is reused only when
            // the ModuleData in its "module" argument has the same sign, and otherwise a new one
            // is built and replaces that entry.
            Fragment fragment = fmap.get(data.getUi());
            ModuleData oldData = new ModuleData();
            if (fragment != null) {
                try {
                    // If the fragment has no arguments the exception is swallowed and the blank
                    // ModuleData stays, so its sign decides the comparison below.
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

            // The module slides in from the right while the tabs fade out, the reverse of the
            // animation in toHome.
            ft.setCustomAnimations(com.alsavo.lib.R.anim.slide_in_right, R.anim.anim_fade_out);
            ft.replace(R.id.fragment_container, fragment);
            ft.commitAllowingStateLoss();
            // Setting isMore makes the next Back return to the tabs instead of exiting.
            isMore = true;
        }
    }

    public TabMenuFragment getTabFragment() {
        return tabFragment;
    }

}
