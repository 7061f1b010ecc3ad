/*
 * Loads every store offer when constructed and saves the same list object on write. Changes made
 * through TableLoad's sale checks or a purchase persist only once write is called.
 */
package com.nordelio.games.common.store.data;

import android.content.Context;

import com.nordelio.games.common.store.io.Utils;

import java.io.IOException;
import java.util.ArrayList;

/** The store offers, from store.csv. */
public class StoreTable {
	private static final String FILE = "store.csv";
	private Context mContext;
	private ArrayList<Store> mStoreList = new ArrayList<Store>();

	public StoreTable(Context pContext) throws IOException {
		mContext = pContext;
		for (String[] row : Utils.readTable(pContext, FILE)) {
			mStoreList.add(new Store(row));
		}
	}

	public ArrayList<Store> getStoreList() {
		return mStoreList;
	}

	public void write() throws IOException {
		Utils.writeTable(mContext, FILE, mStoreList);
	}
}
