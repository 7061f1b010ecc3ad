/*
 * A mutable count for one prop, starting at 0. PropInformationTable keeps one per prop id and
 * saves its count.
 */
package com.nordelio.games.propdata;

/**
 * How many of one shop prop the player holds.
 */
public class PropInformation {
	private int mCount = 0;

	public int getCount() {
		return mCount;
	}

	public void setCount(int pCount) {
		mCount = pCount;
	}
}
