// Stand-in for the SuperRewards offer wall SDK, an outside ad service that is not part of this
// project: it opens nothing and credits nothing.
package com.adknowledge.superrewards;

import android.app.Activity;

public interface SuperRewards {
	void showOffers(Activity pActivity, String pHParameter, String pUserId, String pCountryCode);
}
