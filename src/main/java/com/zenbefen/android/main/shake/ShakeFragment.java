/*
 * Turns a device shake into one server request and one result dialog. ShakeListener listens only
 * between onResume and onPause. Its onShake callback is gated by the running flag, which is
 * cleared when a shake is accepted so that further shakes are dropped while the request and dialog
 * are pending. The flag is set again on network failure, when the activity is gone or finishing,
 * or when the dialog is dismissed. A single Dialog is created once and reused, with a fresh
 * content view for each result.
 */
package com.zenbefen.android.main.shake;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Shake module (ui yao): a shake of the device asks "tv_interact" for a result and shows it in a
 * dialog; the next shake counts once the dialog is closed.
 */
public class ShakeFragment extends BaseSimpleFragment {

	private ModuleData moduleData;
	private ShakeListener mShakeListener;
	private ImageView shake_hand;
	private View shake_progress;
	/** False from a shake until its result dialog is closed. */
	private boolean running = true;
	private Dialog mResultDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must carry a ModuleData under "module". It is stored in both fields before
		// the base implementation builds the view.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initActionBar() {
		// Inside CommonModuleActivity the screen is a detail with a back button.
		if (getActivity() instanceof CommonModuleActivity) {
			actionBar.setActionView(R.drawable.back_selector);
			actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
			// The bar background is made partly transparent with Variable.ACTIONBAR_ALPHA after
			// its colour is set.
			actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
			actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		} else {
			super.initActionBar();
		}
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.shake_main, null);
		view.setBackgroundColor(ConfigureUtils.globalBackground);
		shake_hand = (ImageView) view.findViewById(R.id.shake_hand);
		shake_progress = view.findViewById(R.id.shake_progress);
		// The spinner starts hidden and is shown only while a shake request is in flight.
		shake_progress.setVisibility(View.GONE);
		// The listener is created with the view but only receives sensor events after onResume
		// calls start.
		mShakeListener = new ShakeListener(getActivity());
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				// ShakeListener already reports one onShake per burst of motion; this flag also
				// drops later bursts until the current result has been dismissed.
				if (running) {
					running = false;
					shake();
				}
			}

			@Override
			public void onShakeOver() {
			}
		});
		return view;
	}

	private void shake() {
		// Swings the hand image between -30 and 30 degrees about its centre. At 150 ms per pass
		// with 5 repeats in reverse mode, that is six passes, about 900 ms.
		RotateAnimation anim = new RotateAnimation(-30, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(150);
		anim.setRepeatCount(5);
		anim.setRepeatMode(Animation.REVERSE);
		shake_hand.startAnimation(anim);
		shake_progress.setVisibility(View.VISIBLE);
		// The module api name is built from the module's sign, e.g. a sign of abc gives
		// moduleapi_abc. The user token is appended even when it is empty.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "tv_interact", "") + "&access_token="
				+ Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				shake_progress.setVisibility(View.GONE);
				ShakeBean bean = null;
				String result = ValidateHelper.getHogeValidData(mContext, t);
				// A success reply whose list is null or empty leaves bean null, which showResult
				// replaces with a default not-open message.
				if (TextUtils.equals("success", result)) {
					List<ShakeBean> list = JsonUtil.getShakeList(t);
					if (list != null && list.size() > 0) {
						bean = list.get(0);
					}
				} else {
					// A refused shake brings its message as the not-started description.
					bean = new ShakeBean();
					bean.setUn_start_desc(result);
				}
				showResult(bean);
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				shake_progress.setVisibility(View.GONE);
				// The flag is reset at once because no dialog will appear. The toast depends on
				// whether the device has a connection at all.
				running = true;
				showToast(Util.isConnected() ? R.string.error_connection : R.string.no_connection);
			}
		});
	}

	private void showResult(ShakeBean bean) {
		// If the activity closed or is closing during the request, nothing is shown and the flag
		// is reset.
		if (getActivity() == null || getActivity().isFinishing()) {
			running = true;
			return;
		}
		if (bean == null) {
			bean = new ShakeBean();
			bean.setUn_start_desc("活动暂未开放");
		}
		// Built on the first result only, so one dismiss listener serves every later result.
		if (mResultDialog == null) {
			mResultDialog = new Dialog(mContext, R.style.shakeResultDialog);
			// However the dialog closes, the next shake counts.
			mResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					running = true;
				}
			});
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.shake_result_layout, null);
		// The dialog is 80% of Variable.WIDTH wide, e.g. 1080 gives 864 px, and its height wraps
		// the content.
		mResultDialog.setContentView(view, new ViewGroup.LayoutParams((int) (Variable.WIDTH * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
		// Counts as started only for "true" or "1". Anything else, including null, shows the
		// not-started tip, description and icon, and leaves score and type blank.
		boolean started = TextUtils.equals(bean.getStart_flag(), "true") || TextUtils.equals(bean.getStart_flag(), "1");
		((TextView) view.findViewById(R.id.shake_result_tip)).setText(started ? bean.getSense_tip() : bean.getUn_start_tip());
		((TextView) view.findViewById(R.id.shake_result_brief)).setText(started ? bean.getSense_desc() : bean.getUn_start_desc());
		((TextView) view.findViewById(R.id.shake_result_score)).setText(started ? bean.getScores() : "");
		((TextView) view.findViewById(R.id.shake_result_type)).setText(started ? bean.getScore_type() : "");
		String icon = started ? bean.getSense_icon() : bean.getUn_start_icon();
		// Skipped when the chosen icon is empty, so the freshly inflated view keeps the layout's
		// own image.
		if (!TextUtils.isEmpty(icon)) {
			loader.displayImage(icon, (ImageView) view.findViewById(R.id.shake_result_icon), ImageOption.def_50);
		}
		view.findViewById(R.id.shake_result_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mResultDialog.dismiss();
			}
		});
		mResultDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listening starts on resume and stops on pause, so shakes are not detected while the
		// fragment is not in front.
		mShakeListener.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		mShakeListener.stop();
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog from outliving the fragment's window. It also fires the
		// dismiss listener, which sets running again.
		if (mResultDialog != null) {
			mResultDialog.dismiss();
		}
		super.onDestroy();
	}
}
