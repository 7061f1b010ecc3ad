/*
 * Parses one basket row into fields and writes it back in the same column order. After loading,
 * only the count can change; the ids stay as read.
 */
package com.nordelio.games.common.store.data;

/**
 * One kind of product in the player's basket, a row of personal_pannier.csv: id, account id,
 * product id, count.
 */
public class PersonalPannier {
	private String mId;
	private String mAccount_id;
	private String mProduct_id;
	private int mProduct_count;

	public PersonalPannier(String[] pRow) {
		mId = pRow[0];
		mAccount_id = pRow[1];
		mProduct_id = pRow[2];
		// Index 3 must be integer text, or the constructor throws NumberFormatException.
		mProduct_count = Integer.parseInt(pRow[3]);
	}

	public String getProduct_id() {
		return mProduct_id;
	}

	public int getProduct_count() {
		return mProduct_count;
	}

	public void setProduct_count(int pProduct_count) {
		mProduct_count = pProduct_count;
	}

	/** The row as its line in personal_pannier.csv. */
	@Override
	public String toString() {
		return mId + "," + mAccount_id + "," + mProduct_id + "," + mProduct_count;
	}
}
