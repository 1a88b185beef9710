package com.zenbefen.android.main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

/**
 * Base of the plain fragments without an action bar (the menus, the pages of the bus and help
 * screens): the shared HTTP, database, preference and image helpers and toasts, set up in
 * onCreate.
 */
public class BaseFragment extends Fragment {

	/** The name the fragment was made with (a page title), "" by default. */
	protected String fragmentName = "";

	protected Context mContext;
	public View mContentView;
	public LayoutInflater mInflater;
	public SharedPreferenceService mSharedPreferenceService;
	public FinalHttp fh;
	public FinalDb fdb;
	public ImageLoader loader;

	public BaseFragment() {
		super();
	}

	public BaseFragment(String fragmentName) {
		super();
		this.fragmentName = fragmentName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mInflater = LayoutInflater.from(mContext);
		fh = Util.getFinalHttp();
		// A failed FinalDb.create is only logged, and fdb then stays null.
		try {
			fdb = FinalDb.create(mContext, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, new FinalDb.DbUpdateListener() {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			});
		} catch (Exception e) {
			Util.log("BaseFragment fdb.create error : " + e);
		}
		mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
		loader = ImageLoader.getInstance();
	}

	public void showToast(String text) {
		CustomToast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		CustomToast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}
}
