/*
 * Reads all basket rows when constructed and hands out the list itself. Entries that callers add
 * to or change in that list are exactly what write saves.
 */
package com.nordelio.games.common.store.data;

import android.content.Context;

import com.nordelio.games.common.store.io.Utils;

import java.io.IOException;
import java.util.ArrayList;

/** The player's basket, from personal_pannier.csv. */
public class PersonalPannierTable {
	private static final String FILE = "personal_pannier.csv";
	private Context mContext;
	private ArrayList<PersonalPannier> mPersonalPannierList = new ArrayList<PersonalPannier>();

	public PersonalPannierTable(Context pContext) throws IOException {
		mContext = pContext;
		for (String[] row : Utils.readTable(pContext, FILE)) {
			mPersonalPannierList.add(new PersonalPannier(row));
		}
	}

	public ArrayList<PersonalPannier> getPersonalPannierList() {
		return mPersonalPannierList;
	}

	public void write() throws IOException {
		// Replaces the private copy entirely. An empty list writes an empty file, which later
		// reads return as no rows rather than falling back to the asset.
		Utils.writeTable(mContext, FILE, mPersonalPannierList);
	}
}
