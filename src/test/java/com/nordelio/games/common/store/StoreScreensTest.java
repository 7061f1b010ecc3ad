/*
 * Drives the store through its activities. The first test opens the shop from the story map,
 * checks rows, totals and the bag view, and buys with gold. It then reloads the tables to confirm
 * what was written. The second test seeds private copies of store.csv and personal_account.csv,
 * then buys directly through PurchaseActivity intents to see each refusal message. Every purchase
 * result is read from the latest alert dialog's message. Both tests rely on the shipped CSV
 * assets, whose first offer sells Small delayer for 50 gold from a stock of 20.
 */
package com.nordelio.games.common.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.GameTestSupport;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.store.activity.PurchaseActivity;
import com.nordelio.games.common.store.activity.ShopActivity;
import com.nordelio.games.common.store.io.TableLoad;

import java.io.OutputStream;

import org.anddev.andengine.entity.shape.Layer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The store screens: from the story map's store button, browse, switch to the bag and buy. */
public class StoreScreensTest extends GameTestSupport {
	/**
	 * The button ids for the two ways to pay, named after the currency each click spends in these
	 * tests.
	 */
	private static final int FINGER = R.id.purchase_button_getitem_gold, GOLD = R.id.purchase_txt_name;

	@Test
	public void buyWithGoldFromTheStoryMapsStoreButton() throws Exception {
		start();
		tap(text("Play"));
		frames(1000);
		// Entity 0 on layer 1 of the level scene is the Story choice.
		tap(scene().getLayer(1).getEntity(0)); // Story
		frames(2000);
		Layer map = scene().getLayer(1);
		tap(map.getEntity(map.getEntityCount() - 1)); // the store button, added last

		// The tap starts ShopActivity by intent. Robolectric records the intent instead of
		// launching it, so the test builds the activity from it.
		Intent open = shadowOf(mGame).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<ShopActivity> shopping = Robolectric.buildActivity(ShopActivity.class, open).setup();
		ShopActivity shop = shopping.get();
		ListView list = shop.getListView();
		View row = list.getAdapter().getView(0, null, list);
		// The shipped store has four offers, one row each.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Small delayer 5 or 50", text(row, android.R.id.text1) + " " + text(row, R.id.shop_item_image_gold)
				+ " " + text(row, R.id.shop_item_button_buymore));
		// The shipped account has 0 spendable finger money and 300 gold.
		assertEquals("0 300", text(shop, R.id.shop_image_finger) + " " + text(shop, R.id.shop_image_gold));
		// This view switches between the offers and the bag, and the bag starts empty.
		shop.findViewById(R.id.shop_label_price).performClick();
		assertEquals("Items in my bag", text(shop, R.id.shop_button_type));
		assertEquals(0, list.getAdapter().getCount());
		// Switching back shows the offers again, so item 0 opens the first offer's purchase.
		shop.findViewById(R.id.shop_label_price).performClick();
		list.performItemClick(null, 0, 0);

		Intent buy = shadowOf(shop).getNextStartedActivity();
		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, buy).setup().get();
		assertEquals("Small delayer", text(purchase, R.id.purchase_image));
		purchase.findViewById(GOLD).performClick();
		assertEquals("Purchase complete!", message());
		// 300 minus the 50 gold price.
		assertEquals("250", text(purchase, R.id.shop_image_gold));

		// A new TableLoad reads the private copies, showing that the purchase wrote the store,
		// basket and account tables.
		TableLoad again = new TableLoad(shop);
		// The stock fell from 20 to 19.
		assertEquals(19, again.getmStoreTable().getStoreList().get(0).getTotal_count());
		assertEquals("product0001", again.getmPersonalPannierTable().getPersonalPannierList().get(0).getProduct_id());
		assertEquals(250, again.getmPersonalAccountTable().getPersonalAccountList().get(0).getGolden_count());

		// After the resume, the shop shows the gold that the purchase left.
		shopping.pause().resume(); // back from the purchase
		assertEquals("250", text(shop, R.id.shop_image_gold));
		shop.findViewById(R.id.shop_label_price).performClick();
		row = list.getAdapter().getView(0, null, list);
		assertEquals("Small delayer x1", text(row, android.R.id.text1) + " " + text(row, R.id.shop_item_image_gold));

		frames(100); // the bag's rows are laid out; a tap on the first opens its purchase
		row = list.getChildAt(0);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getLeft() + 5, row.getTop() + 5, 0));
		frames(500);
		buy = shadowOf(shop).getNextStartedActivity();
		// The bag row's purchase carries the id of the bought product.
		assertEquals("product0001", buy.getStringExtra("product_id"));
	}

	@Test
	public void refusalsEachWithItsMessage() throws Exception {
		// Start both ad-clear values at 0 so the checks below can see the purchases change them.
		CommonConst.DIALY_CLEAR_ADS_DEFAUT = 0;
		CommonConst.FOREVER_CLEAR_ADS_DEFAUT = 0;
		Context app = RuntimeEnvironment.getApplication();
		// replaceFirst changes only the first occurrence, so only one offer's end date moves into
		// the past. The private copy then takes precedence over the asset in Utils.readTable.
		String stores = new String(app.getAssets().open("store/store.csv").readAllBytes(), "UTF-8");
		try (OutputStream out = app.openFileOutput("store.csv", Context.MODE_PRIVATE)) {
			out.write(stores.replaceFirst("20991231", "20101231").getBytes("UTF-8")); // store0001's sale is over
		}
		// Bought 110, no bonus and none consumed gives 110 spendable finger money, plus 300 gold.
		try (OutputStream out = app.openFileOutput("personal_account.csv", Context.MODE_PRIVATE)) {
			out.write("account0001,110,0,0,300".getBytes("UTF-8")); // finger money, as bought
		}
		// The tables are seeded before start, so every table the game reads comes from these
		// copies.
		start();
		assertEquals("This item is not on sale now.", buy("store0001", "product0001", GOLD));
		assertEquals("Purchase complete!", buy("store0003", "product0003", FINGER));
		assertTrue(CommonConst.DIALY_CLEAR_ADS_DEFAUT >= 86400000L); // a day from now, on whichever clock the game reads
		// A second finger purchase of store0003 on the same day passes its daily limit.
		assertEquals("Daily limit reached for this item.", buy("store0003", "product0003", FINGER));
		assertEquals("Purchase complete!", buy("store0004", "product0004", FINGER));
		assertEquals(-1, CommonConst.FOREVER_CLEAR_ADS_DEFAUT);
		// store0004 runs out after one purchase.
		assertEquals("Sold out.", buy("store0004", "product0004", FINGER));
		assertEquals("Purchase complete!", buy("store0002", "product0002", GOLD));
		// The first gold purchase of store0002 leaves less gold than its price.
		assertEquals("Not enough gold.", buy("store0002", "product0002", GOLD));

		// the refusal offers the offer wall; without a network, it and "get more" say so
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// The refusal dialog's positive button tries the offer wall, which reports that there is
		// no network.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(100);
		assertEquals("No network connection. Please try again later.", message());
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		// Reset so that message() reads the shop's dialog, not the earlier one.
		ShadowAlertDialog.reset();
		shop.findViewById(R.id.ll_finger).performClick();
		assertEquals("No network connection. Please try again later.", message());
	}

	/**
	 * Each call builds a fresh PurchaseActivity for one offer, clicks one pay button and returns
	 * the latest dialog's message.
	 */
	private String buy(String pStoreId, String pProductId, int pButton) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)
				.putExtra("store_id", pStoreId).putExtra("product_id", pProductId);
		Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get().findViewById(pButton).performClick();
		return message();
	}

	private static String message() {
		// Throws NullPointerException if no alert dialog has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String text(Object pIn, int pId) {
		// Accepts an activity or a view, because list rows are views.
		View view = pIn instanceof Activity ? ((Activity) pIn).findViewById(pId) : ((View) pIn).findViewById(pId);
		return ((TextView) view).getText().toString();
	}
}
