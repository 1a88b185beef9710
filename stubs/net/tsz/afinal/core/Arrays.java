// A working replacement of afinal's core.Arrays: asList over an array.
package net.tsz.afinal.core;

import java.util.ArrayList;
import java.util.List;

public class Arrays {

	public static <T> List<T> asList(T... array) {
		return new ArrayList<T>(java.util.Arrays.asList(array));
	}
}
