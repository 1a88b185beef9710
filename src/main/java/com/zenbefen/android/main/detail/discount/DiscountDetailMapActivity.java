/*
 * Shows one place from the name, address, lat and lng extras as a marker, with the map centred on
 * it. A button hands the point to any app that handles a geo: URI. The MapView is sent the
 * activity's resume, pause and destroy calls.
 */
package com.zenbefen.android.main.detail.discount;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;

/**
 * A shop of a discount page on the map (extras name, address, lat, lng), with a button that hands
 * the place to a map application for the route.
 */
public class DiscountDetailMapActivity extends BaseSimpleActivity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_detail_map_layout);
		final String name = getIntent().getStringExtra("name");
		final String lat = getIntent().getStringExtra("lat");
		final String lng = getIntent().getStringExtra("lng");

		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle(name);

		((TextView) findViewById(R.id.name)).setText(name);
		((TextView) findViewById(R.id.address)).setText(getIntent().getStringExtra("address"));
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Missing or non-numeric coordinates make parseDouble throw. The exception is caught, so
		// the map is left without a marker and not centred.
		try {
			LatLng ll = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			BaiduMap map = mMapView.getMap();
			map.addOverlay(new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
			map.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		} catch (Exception e) {
			showToast("未获取到位置");
		}
		findViewById(R.id.query_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// With lat "31.3", lng "118.4" and name "Shop", this builds
					// geo:31.3,118.4?q=31.3,118.4(Shop); the q part asks the map app to label the
					// point.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + name + ")")));
				} catch (ActivityNotFoundException e) {
					showToast("未找到地图应用");
				}
			}
		});
	}

	/**
	 * The map view is resumed before super.onResume; in pause and destroy it is also handled
	 * before the super call.
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
