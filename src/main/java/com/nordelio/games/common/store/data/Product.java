/*
 * Parses one product row: the two prices become integers and the other fields stay as text. There
 * are no setters and no toString, so products are only read.
 */
package com.nordelio.games.common.store.data;

/**
 * One product, a row of product.csv: id, name, icon (asset path), finger price, gold price,
 * comment. A price of 0 means the product is not sold for that currency.
 */
public class Product {
	private String mId;
	private String mName;
	private String mIcon;
	private int mFingerprice;
	private int mGoldprice;
	private String mComment;

	public Product(String[] pRow) {
		mId = pRow[0];
		mName = pRow[1];
		mIcon = pRow[2];
		mFingerprice = Integer.parseInt(pRow[3]);
		mGoldprice = Integer.parseInt(pRow[4]);
		// A row needs all six fields. A comment that contains a comma is split, and only its first
		// part is kept.
		mComment = pRow[5];
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getIcon() {
		return mIcon;
	}

	public int getFingerprice() {
		return mFingerprice;
	}

	public int getGoldprice() {
		return mGoldprice;
	}

	public String getComment() {
		return mComment;
	}
}
