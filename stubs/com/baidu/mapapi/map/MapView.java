// A plain stand-in for Baidu's MapView: a FrameLayout with no map tiles. It draws the markers of
// its BaiduMap at their places, shows the InfoWindow above its point, moves the map when dragged,
// and reports taps on markers or on the map to the BaiduMap's listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Draws markers, the InfoWindow and the drag itself on a plain background with no tiles;
 * single-finger drags move the map, but pinch and double-tap gestures leave the zoom unchanged,
 * unlike Baidu's MapView, which zooms on them.
 */
public class MapView extends FrameLayout {

	private static final int DOT = 10;

	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY, downX, downY;
	private boolean moving;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this, null);
		init();
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(this, options != null ? options.mapStatus : null);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
		paint.setColor(Color.RED);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Only clears the markers and the InfoWindow, so the view still works afterwards; Baidu's
	 * MapView releases its map here instead.
	 */
	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow w = map.infoWindow;
		if (w != null) {
			View v = w.view;
			Point p = map.getProjection().toScreenLocation(w.position);
			int l = p.x - v.getMeasuredWidth() / 2, t = p.y - v.getMeasuredHeight();
			v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Marker m : map.markers) {
			if (m.getPosition() == null) {
				continue;
			}
			Point p = map.getProjection().toScreenLocation(m.getPosition());
			Bitmap b = m.getIcon() != null ? m.getIcon().getBitmap(getResources()) : null;
			if (b != null) {
				canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
			} else {
				canvas.drawCircle(p.x, p.y, DOT, paint);
			}
		}
	}

	/** The top-most marker whose icon (bottom-centred on its point) covers x, y. */
	private Marker markerAt(float x, float y) {
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker m = map.markers.get(i);
			if (m.getPosition() == null) {
				continue;
			}
			Point p = map.getProjection().toScreenLocation(m.getPosition());
			Bitmap b = m.getIcon() != null ? m.getIcon().getBitmap(getResources()) : null;
			int w = b != null ? b.getWidth() : 2 * DOT, h = b != null ? b.getHeight() : 2 * DOT;
			int bottom = b != null ? p.y : p.y + DOT;
			if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= bottom - h && y <= bottom) {
				return m;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			moving = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!moving && Math.hypot(ev.getX() - downX, ev.getY() - downY) > slop) {
				moving = true;
				map.statusChangeStart();
			}
			if (moving) {
				double d = 360.0 / (256.0 * Math.pow(2, map.zoom));
				map.target = new LatLng(map.target.latitude + (ev.getY() - lastY) * d,
						map.target.longitude - (ev.getX() - lastX) * d);
				lastX = ev.getX();
				lastY = ev.getY();
				map.changed();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (moving) {
				map.statusChangeFinish();
			} else {
				Marker m = markerAt(ev.getX(), ev.getY());
				if (m != null && map.markerListener != null) {
					map.markerListener.onMarkerClick(m);
				} else if (m == null && map.mapClickListener != null) {
					map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(
							new Point((int) ev.getX(), (int) ev.getY())));
				}
			}
			return true;
		default:
			return true;
		}
	}
}
