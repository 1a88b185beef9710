// A working replacement of the ZXing Android client's LocaleManager: the Google country domain
// for product search, from the device's locale.
package com.google.zxing.client.android;

import java.util.Locale;

public final class LocaleManager {

	public static String getProductSearchCountryTLD() {
		String country = Locale.getDefault().getCountry();
		if ("US".equals(country) || country.length() == 0) {
			return "com";
		}
		if ("GB".equals(country)) {
			return "co.uk";
		}
		return "com." + country.toLowerCase(Locale.US);
	}
}
