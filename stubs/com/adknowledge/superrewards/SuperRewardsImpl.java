// Stand-in for the SuperRewards offer wall SDK, an outside ad service that is not part of this
// project: it opens nothing and credits nothing.
package com.adknowledge.superrewards;

import android.app.Activity;

public class SuperRewardsImpl implements SuperRewards {
	public SuperRewardsImpl(Class<?> pRClass) {
	}

	@Override
	public void showOffers(Activity pActivity, String pHParameter, String pUserId, String pCountryCode) {
	}
}
