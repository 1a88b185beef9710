// A plain stand-in for Baidu's BitmapDescriptor: a marker icon, a drawable resource decoded when
// the stand-in MapView first draws it (none: drawn as a dot).
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {

	final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	Bitmap getBitmap(Resources res) {
		if (bitmap == null && resId != 0) {
			bitmap = BitmapFactory.decodeResource(res, resId);
		}
		return bitmap;
	}

	public void recycle() {
		bitmap = null;
	}
}
