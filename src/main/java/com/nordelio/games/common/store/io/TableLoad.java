/*
 * Builds all four tables from their files at construction and hands them out. It also answers
 * sale-rule questions about one offer, found by both store id and product id.
 * checkProductDailyLimit has a side effect: on a new day it resets the offer's sale date and sold
 * count in memory. The store table keeps that reset only if it is written afterwards.
 */
package com.nordelio.games.common.store.io;

import android.content.Context;
import android.util.Log;

import com.nordelio.games.common.store.data.PersonalAccountTable;
import com.nordelio.games.common.store.data.PersonalPannierTable;
import com.nordelio.games.common.store.data.ProductTable;
import com.nordelio.games.common.store.data.Store;
import com.nordelio.games.common.store.data.StoreTable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Loads the store's tables and checks the sale rules of a store offer. A store row's sold count
 * counts the sales of its sale date; the daily-limit check starts it again on a new day.
 */
public class TableLoad {
	private StoreTable mStoreTable;
	private ProductTable mProductTable;
	private PersonalPannierTable mPersonalPannierTable;
	private PersonalAccountTable mPersonalAccountTable;

	/**
	 * Each table reads its file here, so an IOException leaves no object. A new TableLoad sees
	 * whatever was last written to the private copies.
	 */
	public TableLoad(Context pContext) throws IOException {
		mStoreTable = new StoreTable(pContext);
		mProductTable = new ProductTable(pContext);
		mPersonalPannierTable = new PersonalPannierTable(pContext);
		mPersonalAccountTable = new PersonalAccountTable(pContext);
	}

	public StoreTable getmStoreTable() {
		return mStoreTable;
	}

	public ProductTable getmProductTable() {
		return mProductTable;
	}

	public PersonalPannierTable getmPersonalPannierTable() {
		return mPersonalPannierTable;
	}

	public PersonalAccountTable getmPersonalAccountTable() {
		return mPersonalAccountTable;
	}

	/** Reads the player's account row again, e.g. after points were credited outside the game. */
	public void updateUserPoints() {
		try {
			// A failure is only logged, so the account keeps its previous values.
			mPersonalAccountTable.reload();
		} catch (IOException e) {
			Log.e("F2FError", e.getMessage());
		}
	}

	/** True when today is outside the offer's sale period. */
	public boolean checkProductTerm(String pStoreId, String pProductId) {
		Store store = getStore(pStoreId, pProductId);
		String today = today();
		// Both bounds count as inside: a today equal to the start or the end date gives false. The
		// text comparison orders correctly because every date is eight digits.
		return today.compareTo(store.getStart_date()) < 0 || today.compareTo(store.getEnd_date()) > 0;
	}

	/** True when today's sales of the offer plus pCount would pass its daily limit. */
	public boolean checkProductDailyLimit(String pStoreId, String pProductId, int pCount) {
		Store store = getStore(pStoreId, pProductId);
		String today = today();
		// A sale date other than today means the stored count belongs to an earlier day, so it
		// restarts at 0 before the check.
		if (!today.equals(store.getSaled_date())) {
			store.setSaled_date(today);
			store.setSaled_count(0);
		}
		// Example: limit 1, sold 0 today and pCount 1 gives 1 > 1, which is false, so the sale is
		// allowed. After one sale the same call gives 2 > 1, true.
		return store.getSaled_count() + pCount > store.getDaily_limit();
	}

	/**
	 * A linear search that needs both ids to match. It returns null when no row matches.
	 */
	private Store getStore(String pStoreId, String pProductId) {
		for (Store store : mStoreTable.getStoreList()) {
			if (store.getId().equals(pStoreId) && store.getProduct_id().equals(pProductId)) {
				return store;
			}
		}
		return null;
	}

	private static String today() {
		// Formats in the device's default time zone, in the same yyyyMMdd form as the table's
		// dates.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
