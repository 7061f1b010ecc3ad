/*
 * Parses one store offer into typed fields and writes it back in the same column order. Stock,
 * sold count and sale date have setters because they are the fields that change after loading.
 * TableLoad.checkProductDailyLimit sets the date to today and the count to 0 when the stored date
 * is not today.
 */
package com.nordelio.games.common.store.data;

/**
 * One store offer, a row of store.csv: id, product id, stock, count sold on the sale date, sale
 * date, first and last day of the sale period (dates as yyyyMMdd) and daily limit.
 */
public class Store {
	private String mId;
	private String mProduct_id;
	private int mTotal_count;
	private int mSaled_count;
	/**
	 * Dates stay as yyyyMMdd text so that String.compareTo orders them as dates, for example
	 * 20101231 sorts before 20991231.
	 */
	private String mSaled_date;
	private String mStart_date;
	private String mEnd_date;
	private int mDaily_limit;

	public Store(String[] pRow) {
		mId = pRow[0];
		mProduct_id = pRow[1];
		mTotal_count = Integer.parseInt(pRow[2]);
		mSaled_count = Integer.parseInt(pRow[3]);
		mSaled_date = pRow[4];
		mStart_date = pRow[5];
		mEnd_date = pRow[6];
		// The integer columns must parse, or the constructor throws NumberFormatException.
		mDaily_limit = Integer.parseInt(pRow[7]);
	}

	public String getId() {
		return mId;
	}

	public String getProduct_id() {
		return mProduct_id;
	}

	public int getTotal_count() {
		return mTotal_count;
	}

	public void setTotal_count(int pTotal_count) {
		mTotal_count = pTotal_count;
	}

	public int getSaled_count() {
		return mSaled_count;
	}

	public void setSaled_count(int pSaled_count) {
		mSaled_count = pSaled_count;
	}

	public String getSaled_date() {
		return mSaled_date;
	}

	public void setSaled_date(String pSaled_date) {
		mSaled_date = pSaled_date;
	}

	public String getStart_date() {
		return mStart_date;
	}

	public String getEnd_date() {
		return mEnd_date;
	}

	public int getDaily_limit() {
		return mDaily_limit;
	}

	/** The row as its line in store.csv. */
	@Override
	public String toString() {
		// The column order mirrors the constructor's indices, so the line reads back unchanged.
		return mId + "," + mProduct_id + "," + mTotal_count + "," + mSaled_count + "," + mSaled_date
				+ "," + mStart_date + "," + mEnd_date + "," + mDaily_limit;
	}
}
