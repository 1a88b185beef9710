package com.zenbefen.android.main.util;

/**
 * Input checks for forms.
 */
public class CheckUtil {

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean checkPHONE(String phone) {
		return phone != null && phone.trim().matches("1[3-9]\\d{9}");
	}

	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/** A resident ID number: 15 digits, or 17 digits and a matching check character. */
	public static boolean checkID(String id) {
		if (id == null) {
			return false;
		}
		id = id.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return id.charAt(17) == ID_CHECK[sum % 11];
	}
}
