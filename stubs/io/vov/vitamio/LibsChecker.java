// A plain stand-in for Vitamio's LibsChecker: Vitamio's native libraries are not needed, as the
// stand-in VideoView plays through Android's own player, so the check always passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
