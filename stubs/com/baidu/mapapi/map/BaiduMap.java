// A plain stand-in for Baidu's BaiduMap: keeps the map's centre and zoom, the markers and the
// shown InfoWindow for the stand-in MapView to draw, and tells the listeners about loading, status
// changes and taps (status changes and loading are reported on the main thread, after the call).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final Handler main = new Handler(Looper.getMainLooper());

	final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	LatLng target;
	float zoom;
	InfoWindow infoWindow;
	private float maxZoom = 21;
	private float minZoom = 3;
	private OnMapStatusChangeListener statusListener;
	OnMarkerClickListener markerListener;
	OnMapClickListener mapClickListener;

	BaiduMap(MapView view, MapStatus status) {
		this.view = view;
		// Without a starting status the map opens on Baidu's default centre (Beijing), zoom 12.
		this.target = status != null && status.target != null ? status.target : new LatLng(39.914935, 116.403119);
		this.zoom = status != null ? status.zoom : 12;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom);
	}

	public void setMapStatus(MapStatusUpdate update) {
		statusChangeStart();
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoomTo >= 0) {
			zoom = update.zoomTo;
		}
		zoom = Math.max(minZoom, Math.min(maxZoom, zoom + update.zoomBy));
		changed();
		statusChangeFinish();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	void statusChangeStart() {
		final OnMapStatusChangeListener l = statusListener;
		final MapStatus status = getMapStatus();
		if (l != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					l.onMapStatusChangeStart(status);
				}
			});
		}
	}

	void statusChangeFinish() {
		final OnMapStatusChangeListener l = statusListener;
		final MapStatus status = getMapStatus();
		if (l != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					l.onMapStatusChange(status);
					l.onMapStatusChangeFinish(status);
				}
			});
		}
	}

	public float getMaxZoomLevel() {
		return maxZoom;
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = Math.max(max, min);
		minZoom = Math.min(max, min);
		zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
		changed();
	}

	public void setMyLocationConfigeration(MyLocationConfigeration config) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/** Adds a marker (MarkerOptions are the only overlay the callers make) and returns it. */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker(this, (MarkerOptions) options);
		markers.add(marker);
		changed();
		return marker;
	}

	/** Removes every marker and the InfoWindow. */
	public void clear() {
		markers.clear();
		hideInfoWindow();
		changed();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.statusListener = listener;
	}

	/** The stand-in has nothing to load: the callback runs on the main thread right after this call. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	void changed() {
		view.requestLayout();
		view.invalidate();
	}
}
