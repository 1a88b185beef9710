/*
 * Lets a user add, edit or delete a bus-ticket passenger record on the server, choosing ticket and
 * ID types from lists fetched at startup. The launching intent's PASSENGERINFOTYPE extra picks the
 * mode: ADD creates a record, and UPADTE or UPADTEDIRECTL edits or deletes the record passed in as
 * PASSENGERBEAN. onCreate must run initActionBar before setDate, because initActionBar is where
 * bean is read and setDate copies it into the form. After a successful request, UPADTEDIRECTL
 * sends a broadcast with the change before finishing, while the other modes just finish.
 */
package com.zenbefen.android.main.busticket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BusTicketPassengerBean;
import com.zenbefen.android.main.bean.BusTicketTypeBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.listeners.OnClickEffectiveListener;
import com.zenbefen.android.main.util.CheckUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.widget.uikit.MMAlert;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerInfoActivity extends BaseSimpleActivity {

	private LinearLayout mContentView;

	@InjectByName
	private LinearLayout busticket_passenger_main;

	@InjectByName
	private EditText busticket_passenger_name;
	@InjectByName
	private TextView busticket_passenger_tickettype;
	@InjectByName
	private TextView busticket_passenger_idtype;
	@InjectByName
	private EditText busticket_passenger_id;
	@InjectByName
	private EditText busticket_passenger_phone;
	@InjectByName
	private Button busticket_passenger_save_but;
	@InjectByName
	private Button busticket_passenger_delete_but;

	/**
	 * Ticket types loaded by getTypeDate. Entries are only appended, and both selector dialogs
	 * index into these lists by position.
	 */
	private ArrayList<BusTicketTypeBean> tecketTypeList = new ArrayList<BusTicketTypeBean>();
	private ArrayList<BusTicketTypeBean> idTypeList = new ArrayList<BusTicketTypeBean>();

	/**
	 * Mode read from the intent. It defaults to 0, which is UPADTE, when the extra is absent.
	 */
	private int type;
	public static final String PASSENGERINFOTYPE = "PassengerInfoType";

	public static final int UPADTE = 0;
	public static final int ADD = 1;
	public static final int UPADTEDIRECTL = 2;

	private BusTicketPassengerBean bean;
	public static final String PASSENGERBEAN = "PASSENGERBEAN";
	public static final String BRACTION = "cn.abel.action.broadcast.updatepassengerinfo";
	public static final String BRACTION2 = "cn.abel.action.broadcast.deletepassengerinfo";
	public static final String DELETEPASSENGERBEAN = "DELETEPASSENGERBEAN";

	/**
	 * The validated values from the last saveInfo call. changePassengerInfo later copies them into
	 * bean.
	 */
	private String name;
	private String ticketType;
	private String provetype;
	private String idnum;
	private String phone;

	/**
	 * Holds the most recently shown type-selector dialog.
	 */
	private Dialog dialog;
	/**
	 * The progress dialog for the save or delete request in flight. Every completion path that
	 * cancels it also sets it back to null.
	 */
	private ProgressDialog mDialog;

	private ModuleData moduleData;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		moduleData = ConfigureUtils.getUiData("bus_ticket");
		mContentView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.busticket_passenger_updatemain, null);

		type = getIntent().getIntExtra(PASSENGERINFOTYPE, 0);

		setContentView(mContentView);

		// Runs before initActionBar, setListener and setDate, which all use the annotated view
		// fields.
		Injection.init(this, mContentView);

		initActionBar();
		setListener();
		setDate();
		getTypeDate();
	}

	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		// Only the two edit modes load bean and show the delete button. In ADD mode bean stays
		// null, so setDate leaves the form empty.
		if (type == UPADTE || type == UPADTEDIRECTL) {
			actionBar.setTitle("修改乘客信息");
			bean = (BusTicketPassengerBean) getIntent().getSerializableExtra(
					PASSENGERBEAN);
			busticket_passenger_delete_but.setVisibility(View.VISIBLE);
		} else {
			actionBar.setTitle("增加乘客信息");
			busticket_passenger_delete_but.setVisibility(View.GONE);
		}
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}

	private void setListener() {
		busticket_passenger_tickettype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTicketTypeDialog();
			}
		});

		busticket_passenger_idtype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showIDTypeDialog();
			}
		});

		busticket_passenger_save_but
				.setOnClickListener(new OnClickEffectiveListener() {
					
					@Override
					public void onClickEffective(View v) {
						saveInfo();
					}
				});
		
		busticket_passenger_delete_but
		.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				deleteInfo();
			}
		});
	}

	private void setDate() {
		busticket_passenger_save_but.setBackgroundColor(BusTicketFragment.busButtonColor);
		if (bean != null) {
			busticket_passenger_name.setText(bean.getRealname());
			busticket_passenger_tickettype.setText(bean.getTickettype());
			busticket_passenger_idtype.setText(bean.getProvetype());
			busticket_passenger_id.setText(bean.getIdnum());
			busticket_passenger_phone.setText(bean.getMobile());
		}
	}

	private void showTicketTypeDialog() {
		// If the type list has not loaded yet, the dialog simply has no items.
		String[] items = new String[tecketTypeList.size()];
		for (int i = 0, j = tecketTypeList.size(); i < j; i++) {
			items[i] = tecketTypeList.get(i).getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PassengerInfoActivity.this.mContext);
		builder.setTitle("车票类型");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				busticket_passenger_tickettype.setText(tecketTypeList.get(
						which).getName());
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		builder.create();
		dialog = builder.show();
	}

	private void showIDTypeDialog() {
		String[] items = new String[idTypeList.size()];
		for (int i = 0, j = idTypeList.size(); i < j; i++) {
			items[i] = idTypeList.get(i).getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PassengerInfoActivity.this.mContext);
		builder.setTitle("证件类型");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				busticket_passenger_idtype.setText(idTypeList.get(which)
						.getName());
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		builder.create();
		dialog = builder.show();
	}

	private void saveInfo() {
		// Appending "" turns the CharSequence from getText into a String.
		name = busticket_passenger_name.getText() + "";
		ticketType = busticket_passenger_tickettype.getText() + "";
		provetype = busticket_passenger_idtype.getText() + "";
		idnum = busticket_passenger_id.getText() + "";
		phone = busticket_passenger_phone.getText() + "";

		// Checks run in order and the first failure shows a toast and stops. The ID-number format
		// is checked only when the chosen ID type text equals "身份证". Any other type accepts any
		// non-empty number.
		if (TextUtils.isEmpty(name)) {
			showToast("请完善乘客信息");
			return;
		} else if (TextUtils.isEmpty(idnum)) {
			showToast("请完善乘客信息");
			return;
		} else if ("身份证".equals(provetype) && !CheckUtil.checkID(idnum)) {
			showToast("请输入正确的身份证号");
			return;
		} else if (!CheckUtil.checkPHONE(phone)) {
			showToast("手机号格式不正确");
			return;
		} else {
			mDialog = MMAlert.showProgressDlg(mContext, null, getString(R.string.busticket_dialog_loading), false, true, null);
			AjaxParams par = new AjaxParams();
			par.put("mydata[realname]", name);
			par.put("mydata[tickettype]", ticketType);
			par.put("mydata[provetype]", provetype);
			par.put("mydata[idnum]", idnum);
			par.put("mydata[mobile]", phone);
			// Every save sends the same fields. An edit adds the record's mdid and uses the update
			// endpoint, while an add tags the record with mark=passengers and uses the create
			// endpoint.
			par.put("serach", "realname,idnum");
			par.put("access_token", Variable.SETTING_USER_TOKEN);

			String url;
			if (type == UPADTE || type == UPADTEDIRECTL) {
				par.put("mdid", bean.getMdid());
				url = ConfigureUtils.getModuleDataUrl("userInfo",
						"m_myDataUpdate", "");
			} else {
				par.put("mark", "passengers");
				url = ConfigureUtils.getModuleDataUrl("userInfo",
						"m_myDataCreate", "");
			}

			fh.post(url, par, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String url) {
					// Only the first element of the response array is read. A JSON parse error is
					// swallowed and leaves status empty, which counts as failure and shows no
					// toast unless copywriting was parsed.
					if (!ValidateHelper.isHogeValidData(mActivity, t, "添加乘客失败")) {
						if (mDialog != null) {
							mDialog.cancel();
							mDialog = null;
						}
						return;
					} else {
						String status = "";
						String copywriting = "";
						try {
							JSONArray array = new JSONArray(t);
							JSONObject obj = array.getJSONObject(0);
							status = JsonUtil.parseJsonBykey(obj, "status");
							copywriting = JsonUtil.parseJsonBykey(obj, "copywriting");
						} catch (JSONException e) {
						}

						if ("1".equals(status)) {
							if (type == UPADTEDIRECTL) {
								// Returns without cancelling mDialog because changePassengerInfo
								// finishes the activity. The finish() branch below still falls
								// through to the cancel.
								changePassengerInfo();
								return;
							} else {
								finish();
							}
						} else {
							if (!TextUtils.isEmpty(copywriting)) {
								showToast(copywriting);
							}
						}

						if (mDialog != null) {
							mDialog.cancel();
							mDialog = null;
						}
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					ValidateHelper.showFailureError(mActivity, strMsg);
					if (mDialog != null) {
						mDialog.cancel();
						mDialog = null;
					}
				}
			});
		}
	}

	private void deleteInfo() {
		// The mdid and token go in the query string, so no request body is needed. This path is
		// only reachable in edit modes, because the delete button is hidden in ADD mode.
		mDialog = MMAlert.showProgressDlg(mContext, null, getString(R.string.busticket_dialog_delete), false, true, null);
		String url = ConfigureUtils.getModuleDataUrl("userInfo",
				"m_myDataDelete", "")
				+ "&access_token="
				+ Variable.SETTING_USER_TOKEN
				+ "&mdid="
				+ bean.getMdid();
		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if (ValidateHelper.isValidData(mActivity, t)) {
					String status = "";
					String copywriting = "";
					try {
						JSONArray array = new JSONArray(t);
						JSONObject obj = array.getJSONObject(0);
						status = JsonUtil.parseJsonBykey(obj, "status");
						copywriting = JsonUtil.parseJsonBykey(obj, "copywriting");
					} catch (JSONException e) {
					}

					if ("1".equals(status)) {
						// Same status handling as saveInfo: "1" means success, and in
						// UPADTEDIRECTL mode a broadcast is sent before the activity finishes.
						if (type == UPADTEDIRECTL) {
							deletePassengerInfo();
							return;
						} else {
							finish();
						}
					} else {
						if (!TextUtils.isEmpty(copywriting)) {
							showToast(copywriting);
						}
					}

					if (mDialog != null) {
						mDialog.cancel();
						mDialog = null;
					}
				} else if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
				if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}
			}
		});
	}

	private void getTypeDate() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
				+ moduleData.getSign(), "get_ticket_ident_type", "");

		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if (ValidateHelper.isValidData(mActivity, t)) {
					// Key 0 of the parsed SparseArray holds ticket types and key 1 holds ID types.
					// Anything other than exactly two entries is ignored and the lists stay empty.
					SparseArray<ArrayList<BusTicketTypeBean>> splist = JsonUtil.getPassengerType(t);
					if (splist != null && splist.size() == 2) {
						tecketTypeList.addAll(splist.get(0));
						idTypeList.addAll(splist.get(1));
						// The first entry of each list becomes the default selection. This
						// overwrites the text setDate took from bean when editing.
						if (tecketTypeList.size() > 0) {
							busticket_passenger_tickettype.setText(tecketTypeList.get(0).getName());
						}

						if (idTypeList.size() > 0) {
							busticket_passenger_idtype.setText(idTypeList.get(0).getName());
						}
					}
				}

			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	/**
	 * Updates the passed-in bean in place so receivers of BRACTION get the edited values under the
	 * PASSENGERBEAN key.
	 */
	private void changePassengerInfo() {
		bean.setRealname(name);
		bean.setTickettype(ticketType);
		bean.setProvetype(provetype);
		bean.setIdnum(idnum);
		bean.setMobile(phone);

		Intent intent = new Intent();
		intent.setAction(BRACTION);
		intent.putExtra(PASSENGERBEAN, bean);
		sendBroadcast(intent);
		finish();
	}

	private void deletePassengerInfo() {
		// The delete broadcast carries no extras.
		Intent intent = new Intent();
		intent.setAction(BRACTION2);
		sendBroadcast(intent);
		finish();
	}

}
