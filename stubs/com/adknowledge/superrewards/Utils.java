// Stand-in for the SuperRewards offer wall SDK, an outside ad service that is not part of this
// project.
package com.adknowledge.superrewards;

import java.util.Locale;

public class Utils {
	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}
}
