/*
 * Loads every account row once, at construction. write saves the whole list back through
 * Utils.writeTable, while reload refreshes only row 0. Changes made to the list's entries persist
 * only through a later write.
 */
package com.nordelio.games.common.store.data;

import android.content.Context;

import com.nordelio.games.common.store.io.Utils;

import java.io.IOException;
import java.util.ArrayList;

/** The accounts, from personal_account.csv; row 0 is the player's. */
public class PersonalAccountTable {
	private static final String FILE = "personal_account.csv";
	private Context mContext;
	private ArrayList<PersonalAccount> mPersonalAccountList = new ArrayList<PersonalAccount>();

	public PersonalAccountTable(Context pContext) throws IOException {
		mContext = pContext;
		for (String[] row : Utils.readTable(pContext, FILE)) {
			mPersonalAccountList.add(new PersonalAccount(row));
		}
	}

	public ArrayList<PersonalAccount> getPersonalAccountList() {
		return mPersonalAccountList;
	}

	/** Reads the player's row again into the same account object, which the screens hold. */
	public void reload() throws IOException {
		// The held list and the file must both have at least one row, or get(0) throws
		// IndexOutOfBoundsException. Rows other than the player's keep the values first loaded.
		mPersonalAccountList.get(0).setRow(Utils.readTable(mContext, FILE).get(0));
	}

	public void write() throws IOException {
		Utils.writeTable(mContext, FILE, mPersonalAccountList);
	}
}
