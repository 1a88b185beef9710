// A working replacement of android-gif-drawable's GifDrawable: shows the GIF file's first frame,
// decoded by BitmapFactory (no animation).
package pl.droidsonroids.gif;

import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(String filePath) throws IOException {
		super(decode(filePath));
	}

	private static Bitmap decode(String filePath) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			throw new IOException("Cannot decode " + filePath);
		}
		return bitmap;
	}
}
