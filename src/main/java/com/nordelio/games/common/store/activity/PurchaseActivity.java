/*
 * An Android screen that shows one store product and lets the player buy it with finger money or
 * gold. In onCreate it takes the shared TableLoad from F2FGameActivity, then looks up the view
 * widgets, reads the store and product ids from the intent, and finds the matching Store and
 * Product before filling in the screen. A purchase checks the balance, the sale term, the stock
 * and the daily limit, in that order. It then moves one unit of stock into the player's pannier,
 * charges the account and writes the three tables. A button and the low-funds dialog open the
 * SuperRewards offer wall to earn more currency.
 */
package com.nordelio.games.common.store.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adknowledge.superrewards.SuperRewards;
import com.adknowledge.superrewards.SuperRewardsImpl;
import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.store.data.PersonalAccount;
import com.nordelio.games.common.store.data.PersonalAccountTable;
import com.nordelio.games.common.store.data.PersonalPannier;
import com.nordelio.games.common.store.data.PersonalPannierTable;
import com.nordelio.games.common.store.data.Product;
import com.nordelio.games.common.store.data.ProductTable;
import com.nordelio.games.common.store.data.Store;
import com.nordelio.games.common.store.data.StoreTable;
import com.nordelio.games.common.store.io.TableLoad;
import com.nordelio.games.res.PortConst;

import java.util.ArrayList;

public class PurchaseActivity extends Activity {

	private ImageView purchase_image;

	private TextView purchase_txt_name;

	private Button purchase_button_getitem_gold;

	private Button purchase_button_getitem_finger;

	private TextView product_comment;
    
	/**
	 * Set by loadPurchaseInfo; good stays null when no product id matches, and then updateView is
	 * skipped.
	 */
	private Product good = null;
	private Store store = null;
	/**
	 * Both lists start empty and are replaced in onCreate by the lists the tables return.
	 */
	private ArrayList<Store> storeList = new ArrayList<Store>();
	private ArrayList<Product> produtList = new ArrayList<Product>();
	private TextView shop_gold_point;
	private TextView shop_finger_point;
	private Button shop_button_getmore;

	/**
	 * Read from the intent extras; they stay null when the extras are missing.
	 */
	private String storeId;
	private String productId;

	private PersonalPannierTable mPersonalPannierTable;
	/**
	 * The first entry of the account table; get(0) throws IndexOutOfBoundsException when that list
	 * is empty.
	 */
	private PersonalAccount mPersonalAccount;
	private PersonalAccountTable mPersonalAccountTable;

	private StoreTable mStoreTable;
	private ProductTable mProductTable;

	private TableLoad mTableLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: findView must run before updateView uses the widgets, and getExtras
		// must run before loadPurchaseInfo matches on the ids.
		super.onCreate(savedInstanceState);
		Utils.setFullScreen(this);
		setContentView(R.layout.rankinglist_header);
		mTableLoad = F2FGameActivity.getTableLoad();
		if (mTableLoad != null) {

			mStoreTable = mTableLoad.getmStoreTable();
			mProductTable = mTableLoad.getmProductTable();
			produtList = mProductTable.getProductList();
			storeList = mStoreTable.getStoreList();

			mPersonalPannierTable = mTableLoad.getmPersonalPannierTable();
			mPersonalAccountTable = mTableLoad.getmPersonalAccountTable();
			mPersonalAccount = mPersonalAccountTable.getPersonalAccountList()
					.get(0);

			findView();
			getExtras();
			loadPurchaseInfo();
			if (good != null) {
				updateView();
			}
		}
	}

	/**
	 * 显示信息
	 */
	private void updateView() {
		// A price button is shown only when its price is above 0, so an item with fingerprice 0
		// and goldprice 30 shows only the gold button.
		this.purchase_txt_name.setText(good.getName());
		Bitmap bitMap = null;
		try {
			// A failed icon load is logged, and the image view then gets a null bitmap.
			bitMap = com.nordelio.games.common.store.io.Utils.loadBitmapFromAssets(this,
					good.getIcon());
		} catch (Exception e) {
			Log.e("F2FError", e.getMessage());
		}
		this.purchase_image.setImageBitmap(bitMap);
		if (good.getFingerprice() > 0) {
			this.purchase_button_getitem_finger.setText(String.valueOf(good
					.getFingerprice()));

			this.purchase_button_getitem_finger
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							buyGood(true);
						}
					});
		} else {
			this.purchase_button_getitem_finger.setVisibility(View.GONE);
		}
		if (good.getGoldprice() > 0) {
			this.purchase_button_getitem_gold.setText(String.valueOf(good
					.getGoldprice()));
			this.purchase_button_getitem_gold
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							buyGood(false);
						}
					});
		} else {
			this.purchase_button_getitem_gold.setVisibility(View.GONE);
		}
		this.product_comment.setText(good.getComment());
		updateViewFoorter();
	}

	private void findView() {
		// Looks up every widget field by resource id; updateView, updateViewFoorter and the
		// get-more click all dereference these fields.
		this.purchase_button_getitem_finger = (Button) this
				.findViewById(R.id.purchase_button_getitem_gold);
		this.purchase_button_getitem_gold = (Button) this
				.findViewById(R.id.purchase_txt_name);
		this.purchase_txt_name = (TextView) this
				.findViewById(R.id.purchase_image);
		this.purchase_image = (ImageView) this
				.findViewById(R.id.product_comment_title);
		this.product_comment = (TextView) this
				.findViewById(R.id.TextView_lable_top10index);
		this.shop_finger_point = (TextView) this
				.findViewById(R.id.shop_image_finger);
		this.shop_gold_point = (TextView) this
				.findViewById(R.id.shop_image_gold);
		this.shop_button_getmore = (Button) this.findViewById(R.id.ll_finger);
		this.shop_button_getmore.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				startSuperRewards();
			}
		});
	}

	private void updateViewFoorter() {
		// Spendable finger money is count plus bonus minus consumed; for example 100 + 20 - 30
		// shows 90. Gold is shown as stored.
		int remainFinger = mPersonalAccount.getFinger_money_count()
				+ mPersonalAccount.getBonus_finger_money()
				- mPersonalAccount.getComsume_finger_money();
		this.shop_finger_point.setText(String.valueOf(remainFinger));
		this.shop_gold_point.setText(String.valueOf(mPersonalAccount
				.getGolden_count()));

	}

	private void startSuperRewards() {

		// 检查网络可用性
		if (Utils.checkNetWork(this)) {

			SuperRewards sr = new SuperRewardsImpl(
					com.nordelio.games.framework.R.class);
			// The player's account id is passed as the user id for the offers.
			sr.showOffers(this, PortConst.AppSupserRewardsHParameter,
					mPersonalAccount.getId(),
					com.adknowledge.superrewards.Utils.getCountryCode());
		} else {
			this.showDialogOK(getString(R.string.store_tip_goshop_getdelayer));
		}
	}

	@Override
	public void onResume() {
		// The guard is needed because mPersonalAccount is set only when a TableLoad was available
		// in onCreate. Each time the screen comes back, for example from the offer wall, it
		// refreshes the points and then the footer.
		if (mTableLoad != null) {
			mTableLoad.updateUserPoints();
			updateViewFoorter();
		}
		super.onResume();
	}

	// 获取传递过来的参数
	private void getExtras() {
		// With no extras the bundle is null, and the exception is caught and logged.
		try {
			Bundle bundle = this.getIntent().getExtras();
			storeId = bundle.getString("store_id");
			productId = bundle.getString("product_id");
		} catch (Exception e) {
			Log.v("PurchaseActivity_getExtras_error", e.getMessage());
		}
	}

	// 加载商品信息
	private void loadPurchaseInfo() {
		for (int i = 0; i < storeList.size(); i++) {
			// The store entry must match both the store id and the product id, while the product
			// matches on its id alone; the first match wins in each case.
			if (storeId.equals(storeList.get(i).getId())
					&& productId.equals(storeList.get(i).getProduct_id())) {
				store = storeList.get(i);
				break;
			}
		}
		for (int i = 0; i < produtList.size(); i++) {
			if (productId.equals(produtList.get(i).getId())) {
				good = produtList.get(i);
				break;
			}
		}
	}

	/**
	 * A message with a single OK button that only dismisses the dialog.
	 */
	private void showDialog(String pTxt) {
		AlertDialog dlg = new AlertDialog.Builder(PurchaseActivity.this)
				.setTitle(getString(R.string.str_fail_for_lose)).setMessage(
						pTxt).setPositiveButton(
						getResources().getString(R.string.str_button_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dlg.show();
	}

	/**
	 * Built the same way as showDialog, with the same title and an OK button that only dismisses.
	 */
	private void showDialogOK(String pTxt) {
		AlertDialog dlg = new AlertDialog.Builder(PurchaseActivity.this)
				.setTitle(getString(R.string.str_fail_for_lose)).setMessage(
						pTxt).setPositiveButton(
						getResources().getString(R.string.str_button_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dlg.show();
	}

	private void showDialogMoneyNotEnough(String pTxt) {
		// The positive button opens the offer wall so the player can earn currency; the negative
		// button only dismisses.
		AlertDialog dlg = new AlertDialog.Builder(PurchaseActivity.this)
				.setTitle(getString(R.string.str_fail_for_lose)).setMessage(
						pTxt).setPositiveButton(
						getResources().getString(R.string.store_asset),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								startSuperRewards();
							}
						}).setNegativeButton(
						getResources().getString(R.string.str_button_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dlg.show();
	}

	private void buyGood(boolean isFinger) {
		// Each purchase is for exactly one unit.
		int count = 1;
		int remainFinger = mPersonalAccount.getFinger_money_count()
				+ mPersonalAccount.getBonus_finger_money()
				- mPersonalAccount.getComsume_finger_money();

		// 检查现金是否足够
		if (isFinger) {
			// For example, a price of 50 against 40 remaining shows the low-funds dialog and
			// returns before anything changes.
			if (good.getFingerprice() > remainFinger) {
				showDialogMoneyNotEnough(getResources().getString(
						R.string.store_tip_purchase_limit_error));
				return;
			}
		} else {
			if (good.getGoldprice() > mPersonalAccount.getGolden_count()) {
				showDialogMoneyNotEnough(getResources().getString(
						R.string.store_tip_finger_notenough_error));
				return;
			}
		}

		// 检查的惯性售卖受期限的限制
		if (mTableLoad.checkProductTerm(storeId, productId)) {
			this.showDialog(getResources().getString(R.string.product0001_name));
			return;
		}

		// 检查库存是否充足
		if (count > store.getTotal_count()) {
			this.showDialog(getResources().getString(
					R.string.store_tip_gold_notenough_error));
			return;
		}

		// 商品的惯性售卖是否有数量的限制
		if (mTableLoad.checkProductDailyLimit(storeId, productId, count)) {
			this.showDialog(getResources().getString(
					R.string.store_tip_purchase_successful));
			return;
		}

		// Stock moves from total to sold only after every check has passed.
		store.setTotal_count(store.getTotal_count() - count);
		store.setSaled_count(store.getSaled_count() + count);

		// 检查购物车里是否已经存放了同样的物品
		boolean isFind = false;
		PersonalPannier pa = null;
		// Looks for an existing pannier entry with this product id; pa holds the match only when
		// isFind is true.
		for (int i = 0; i < mPersonalPannierTable.getPersonalPannierList()
				.size(); i++) {
			pa = mPersonalPannierTable.getPersonalPannierList().get(i);
			if (pa.getProduct_id().equals(productId)) {
				isFind = true;
				break;
			}
		}
		if (isFind) {
			pa.setProduct_count(pa.getProduct_count() + count);
		} else {
			try {
				// A new entry is built from strings: a fixed entry id, the account id, the product
				// id and the count. If its constructor fails, the error is only logged and the
				// payment below still goes through.
				mPersonalPannierTable.getPersonalPannierList().add(
						new PersonalPannier(new String[] {
								"personalpannier0001", mPersonalAccount
										.getId(), productId, String.valueOf(count) }));
			} catch (Exception e) {
				Log.e("F2FError", e.getMessage());
			}

		}

		// 减去现金
		if (isFinger) {
			// Finger payments add to the consumed counter, which the remaining-finger formula
			// subtracts; gold is taken straight from the golden count.
			mPersonalAccount.setComsume_finger_money(mPersonalAccount
					.getComsume_finger_money()
					+ good.getFingerprice() * count);
		} else {
			mPersonalAccount.setGolden_count(mPersonalAccount.getGolden_count()
					- good.getGoldprice() * count);
		}

		try {
			// All three tables are written in one try block, so a failure skips the writes after
			// it while the in-memory changes stay.
			mStoreTable.write();
			mPersonalPannierTable.write();
			mPersonalAccountTable.write();
		} catch (Exception e) {
			Log.e("F2FError", e.getMessage());
		}
		this
				.showDialogOK(getResources().getString(
						R.string.store_product_storage_count));
		// 有些东西购买就回内缓存一下
		if (good.getId().equals("product0003")) {
			// Sets the daily ad-clear time to now plus 86400000 ms, which is 24 hours; the other
			// product sets the forever value to -1.
			CommonConst.DIALY_CLEAR_ADS_DEFAUT = System.currentTimeMillis()
					+ 86400000L;
		} else if (good.getId().equals("product0004")) {
			CommonConst.FOREVER_CLEAR_ADS_DEFAUT = -1L;
		}
		updateViewFoorter();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			flag= true;
		} else {
			flag= super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
