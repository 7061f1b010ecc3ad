/*
 * Checks two store sale rules and the reload of a saved balance, using a table written to the
 * app's private "store.csv" before any TableLoad is built. The first part checks the sale rules on
 * two rows: s1 carries today's date beside its daily-limit figures, and s2's sale period opens in
 * 2999. The second part has a second TableLoad change and write the first account. The first
 * TableLoad's updateUserPoints must then carry that balance into the object it already handed out.
 */
package com.nordelio.games.common.store.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nordelio.games.common.store.data.PersonalAccount;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sale rules that the store screens' refusals leave untried, and the balance read again. */
@RunWith(RobolectricTestRunner.class)
public class TableLoadTest {
	private Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void todaysSalesFromTheTableASaleNotBegunAndUpdateUserPoints() throws Exception {
		// Formatted like the row's date column, so s1's sales count as made today whatever day the
		// test runs.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// MODE_PRIVATE replaces any earlier file, so only these two rows are in the table when the
		// TableLoads below are built.
		try (Writer writer = new OutputStreamWriter(mContext.openFileOutput("store.csv", Context.MODE_PRIVATE))) {
			writer.write("s1,p1,9,2," + today + ",20000101,29991231,2\n" // its daily limit sold today
					+ "s2,p2,9,0,20000102,29990101,29991231,3\n"); // period not begun
		}
		TableLoad load = new TableLoad(mContext);
		assertTrue(load.checkProductDailyLimit("s1", "p1", 1));
		assertTrue(load.checkProductTerm("s2", "p2"));

		// updateUserPoints brings a saved balance into the account object the screens hold
		PersonalAccount account = load.getmPersonalAccountTable().getPersonalAccountList().get(0);
		// A separate instance writes the new balance, so `account`, taken from the first instance,
		// can only show 40 if updateUserPoints changes that same object in place.
		TableLoad other = new TableLoad(mContext);
		other.getmPersonalAccountTable().getPersonalAccountList().get(0).setGolden_count(40);
		other.getmPersonalAccountTable().write();
		load.updateUserPoints();
		assertEquals(40, account.getGolden_count());
	}
}
