package com.nordelio.games.common.store.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nordelio.games.common.store.data.PersonalAccount;
import com.nordelio.games.common.store.data.PersonalPannier;
import com.nordelio.games.common.store.data.Store;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sale rules PurchaseActivity asks TableLoad about, and the tables it writes. */
@RunWith(RobolectricTestRunner.class)
public class TableLoadTest {
	private Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void saleTermAndDailyLimit() throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		try (Writer writer = new OutputStreamWriter(mContext.openFileOutput("store.csv", Context.MODE_PRIVATE))) {
			writer.write("s1,p1,9,2," + today + ",20000101,29991231,3\n" // 2 of 3 sold today
					+ "s2,p2,9,3,20000102,20000101,20000131,3\n" // period over, 3 sold on another day
					+ "s3,p3,9,0,20000102,29990101,29991231,3\n"); // period not begun
		}
		TableLoad load = new TableLoad(mContext);
		assertFalse(load.checkProductTerm("s1", "p1"));
		assertTrue(load.checkProductTerm("s2", "p2"));
		assertTrue(load.checkProductTerm("s3", "p3"));
		assertFalse(load.checkProductDailyLimit("s1", "p1", 1));
		assertTrue(load.checkProductDailyLimit("s1", "p1", 2));
		assertFalse(load.checkProductDailyLimit("s2", "p2", 3));
	}

	@Test
	public void writtenTablesAreLoadedInsteadOfTheAssets() throws Exception {
		TableLoad load = new TableLoad(mContext);
		PersonalAccount account = load.getmPersonalAccountTable().getPersonalAccountList().get(0);
		Store store = load.getmStoreTable().getStoreList().get(1);
		assertEquals(300, account.getGolden_count());
		assertFalse(load.checkProductDailyLimit("store0002", "product0002", 2));
		store.setTotal_count(8);
		store.setSaled_count(2);
		account.setGolden_count(100);
		load.getmPersonalPannierTable().getPersonalPannierList()
				.add(new PersonalPannier(new String[] { "personalpannier0001", "account0001", "product0002", "2" }));
		load.getmStoreTable().write();
		load.getmPersonalPannierTable().write();
		load.getmPersonalAccountTable().write();

		TableLoad again = new TableLoad(mContext);
		assertEquals(8, again.getmStoreTable().getStoreList().get(1).getTotal_count());
		assertTrue(again.checkProductDailyLimit("store0002", "product0002", 1));
		assertEquals(2, again.getmPersonalPannierTable().getPersonalPannierList().get(0).getProduct_count());
		assertEquals(100, again.getmPersonalAccountTable().getPersonalAccountList().get(0).getGolden_count());

		// updateUserPoints brings a saved balance into the account object the screens hold
		again.getmPersonalAccountTable().getPersonalAccountList().get(0).setGolden_count(40);
		again.getmPersonalAccountTable().write();
		load.updateUserPoints();
		assertEquals(40, account.getGolden_count());
	}
}
