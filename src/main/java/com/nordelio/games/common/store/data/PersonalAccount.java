/*
 * Holds one row of the account table as typed fields, parsed from a comma-split line and turned
 * back into the same column order by toString for saving. setRow lets an object that is already
 * loaded take fresh values in place, so references held elsewhere stay valid. After loading, only
 * consumed finger money and gold can change.
 */
package com.nordelio.games.common.store.data;

/**
 * The player's account, a row of personal_account.csv: id, finger money bought, bonus finger
 * money, finger money consumed, gold. Spendable finger money is bought + bonus - consumed.
 */
public class PersonalAccount {
	private String mId;
	private int mFinger_money_count;
	private int mBonus_finger_money;
	private int mComsume_finger_money;
	private int mGolden_count;

	public PersonalAccount(String[] pRow) {
		setRow(pRow);
	}

	/** Takes the values of a row read again, so that whoever holds this account sees them. */
	public void setRow(String[] pRow) {
		mId = pRow[0];
		// Fields 1 to 4 must be plain integer text. Integer.parseInt throws NumberFormatException
		// otherwise, for example on " 5" with a space. A row with fewer than five fields throws
		// ArrayIndexOutOfBoundsException.
		mFinger_money_count = Integer.parseInt(pRow[1]);
		mBonus_finger_money = Integer.parseInt(pRow[2]);
		mComsume_finger_money = Integer.parseInt(pRow[3]);
		mGolden_count = Integer.parseInt(pRow[4]);
	}

	public String getId() {
		return mId;
	}

	public int getFinger_money_count() {
		return mFinger_money_count;
	}

	public int getBonus_finger_money() {
		return mBonus_finger_money;
	}

	public int getComsume_finger_money() {
		return mComsume_finger_money;
	}

	public void setComsume_finger_money(int pComsume_finger_money) {
		mComsume_finger_money = pComsume_finger_money;
	}

	public int getGolden_count() {
		return mGolden_count;
	}

	public void setGolden_count(int pGolden_count) {
		mGolden_count = pGolden_count;
	}

	/** The row as its line in personal_account.csv. */
	@Override
	public String toString() {
		// The column order matches setRow's indices, so a written line such as
		// account0001,110,0,0,300 reads back unchanged.
		return mId + "," + mFinger_money_count + "," + mBonus_finger_money + "," + mComsume_finger_money
				+ "," + mGolden_count;
	}
}
