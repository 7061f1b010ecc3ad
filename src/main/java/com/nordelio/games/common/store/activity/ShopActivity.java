/*
 * Shows a full-screen list that switches between store entries for sale and the products the
 * player already holds, and opens PurchaseActivity for the chosen row. onCreate takes the store,
 * product, pannier and account tables from the shared TableLoad held by F2FGameActivity. It then
 * loads strings and the font, binds views, fills the header, footer and list, and applies the
 * font, in that order. The mType field is the shared state: the header button flips it, and every
 * header and list rebuild reads it. buyGood turns a row position into store and product ids passed
 * as intent extras, and onResume refreshes points and the list when the screen returns.
 */
package com.nordelio.games.common.store.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adknowledge.superrewards.SuperRewards;
import com.adknowledge.superrewards.SuperRewardsImpl;
import com.f2fgames.games.toughmonkey.R;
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

public class ShopActivity extends ListActivity {
	/**
	 * Header texts, filled in loadResouces and shown by updateViewHeader according to the current
	 * mode.
	 */
	private String F2F_STORE;
	private String ITEMS_IN_MYBAG;
	private String PRICE;
	private String UNITS;
	private String F2F_STORE_ITEMS;
	private String MY_BAG;
	private Typeface mTypefaceTitle;
	private ListView listView;
	private Button shop_button_getmore;
	private Button shop_button_type;
	private TextView shop_label_type;
	private TextView shop_finger_point;
	private TextView shop_gold_point;
	private TextView shop_label_price;
	/**
	 * Replaced in onCreate by the StoreTable's list; in SHOP mode row positions index straight
	 * into it, because ShopAdapter shows a copy in the same order.
	 */
	private ArrayList<Store> storeList = new ArrayList<Store>();
	/**
	 * Rebuilt by buildMyBagListView each time the bag list is shown; buyGood indexes it with MYBAG
	 * row positions, so it must match the adapter currently set.
	 */
	private ArrayList<Product> propDetails = new ArrayList<Product>();
	
	private PersonalAccount mPersonalAccount;
	private PersonalAccountTable mPersonalAccountTable;

	private TableLoad mTableLoad;
	private StoreTable mStoreTable;
	private ProductTable mProductTable;
	private PersonalPannierTable mPersonalPannierTable;
	/**
	 * Prefix put before the gold price when a finger price is also shown in the same row.
	 */
	private String mStrOR;
	
	/**
	 * Mode values; the header button toggles with (mType + 1) % 2, so they must stay 0 and 1.
	 */
	private final int MYBAG = 1;
	private final int SHOP = 0;
	private int mType = SHOP;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Utils.setFullScreen(this);
		setContentView(R.layout.product_details);
		
		// When no TableLoad exists, nothing is bound and the fields stay null; onResume checks
		// mTableLoad too, so it does not touch them.
		mTableLoad = F2FGameActivity.getTableLoad();
		if(mTableLoad != null){
			mStoreTable = mTableLoad.getmStoreTable();
			mProductTable = mTableLoad.getmProductTable();
			storeList = mStoreTable.getStoreList();
			mPersonalPannierTable = mTableLoad.getmPersonalPannierTable();
			mPersonalAccountTable = mTableLoad.getmPersonalAccountTable();			
			// The first account entry is taken as the player's; get(0) throws if the account list
			// is empty.
			mPersonalAccount = mPersonalAccountTable.getPersonalAccountList().get(0);
			
			// Strings and the typeface must be loaded, and views found, before updateView writes
			// into them; setTypeface needs both the views and mTypefaceTitle.
			loadResouces();
			findView();
			updateView();
			setTypeface();
		}		
	}
	
	private void setTypeface(){
		shop_label_type.setTypeface(mTypefaceTitle);
		shop_button_type.setTypeface(mTypefaceTitle);
		shop_label_price.setTypeface(mTypefaceTitle);
	}

	private void loadResouces(){
		// If the font asset cannot be loaded, the bold default typeface is used instead, so
		// setTypeface still gets a usable value.
		try {
			mTypefaceTitle = Typeface.createFromAsset(getAssets(), "CommonResource/fonts/shop_header.TTF");
		} catch (Exception e) {
			mTypefaceTitle = Typeface.DEFAULT_BOLD;
			Log.e("Shop_load_typeface_title_error",e.getMessage());
		}
		F2F_STORE_ITEMS = getResources().getString(R.string.store_label_mybag_items);
		ITEMS_IN_MYBAG = getResources().getString(R.string.store_button_store);
		PRICE = getResources().getString(R.string.store_label_units);
		UNITS = getResources().getString(R.string.store_label_store_items);
		F2F_STORE = getResources().getString(R.string.store_button_mybag);
		MY_BAG = getResources().getString(R.string.store_label_or);		
		mStrOR = getResources().getString(R.string.store_tip_number_error);
	}
	
	private void updateView(){
		// The header and footer read only the fields and account; the list is rebuilt from the
		// tables for the current mode.
		updateViewHeader();
		updateViewFoorter();
		updateListView();
	}
	
	private void updateListView(){
		if(mType == SHOP){
			buildShopListView();
		} else if(mType== MYBAG){
			buildMyBagListView();
		}
	}
	
	private void findView(){
		listView = getListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// Both adapters return the position as the item id, so id is the row index that
				// buyGood expects.
				buyGood((int)id);
			}
		});
		
		getViewHeader();
		getViewFooter();
	}
	
	private void getViewHeader(){
		shop_label_type = (TextView)findViewById(R.id.shop_button_type);
		shop_button_type = (Button) findViewById(R.id.shop_label_price);
		shop_button_type.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Flips 0 to 1 and 1 to 0; the footer is not redrawn because switching mode
				// changes no points.
				mType = (mType+ 1)%2;
				updateViewHeader();
				updateListView();
			}
		});
		shop_label_price = (TextView)findViewById(R.id.listFooter);
	}
	
	private void getViewFooter(){
		shop_finger_point = (TextView)findViewById(R.id.shop_image_finger);
		shop_gold_point = (TextView)findViewById(R.id.shop_image_gold);
		shop_button_getmore = (Button)findViewById(R.id.ll_finger);
		shop_button_getmore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				startSuperRewards();
			}			
		});
	}
	
	private void startSuperRewards(){
		// The offer wall opens only with a network connection, with the account id passed to
		// identify the player; otherwise a dialog explains the failure.
		if (Utils.checkNetWork(this)) {
			SuperRewards sr = new SuperRewardsImpl(com.nordelio.games.framework.R.class);			    
		    sr.showOffers(this, PortConst.AppSupserRewardsHParameter, mPersonalAccount.getId(), com.adknowledge.superrewards.Utils.getCountryCode());
		} else {
			showDialogOK(getString(R.string.store_tip_goshop_getdelayer));
		}
	}
	
	private void showDialogOK(String pTxt) {
		AlertDialog dlg = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.str_fail_for_lose) )
		.setMessage(pTxt)
		.setPositiveButton(getResources().getString(R.string.str_button_ok),new DialogInterface.OnClickListener() {
			// Empty handler: the OK button only dismisses the dialog.
			public void onClick(DialogInterface dialog, int whichButton) {}
		}).create();
		dlg.show();
	}
	
	private void updateViewFoorter(){
		// Remaining finger points are the count plus the bonus minus the consumed amount, e.g. 100
		// + 20 - 30 = 90; the gold count is shown as stored.
		int remainFinger = mPersonalAccount.getFinger_money_count() + mPersonalAccount.getBonus_finger_money()- mPersonalAccount.getComsume_finger_money();
		shop_finger_point.setText(String.valueOf(remainFinger));
		shop_gold_point.setText(String.valueOf(mPersonalAccount.getGolden_count()));
	}
	
	private void updateViewHeader(){
		if(mType == SHOP){
			shop_label_type.setText(F2F_STORE_ITEMS);
			shop_button_type.setText(MY_BAG);
			shop_label_price.setText(PRICE);
		} else if(mType== MYBAG){
			shop_label_type.setText(ITEMS_IN_MYBAG);
			shop_button_type.setText(F2F_STORE);
			shop_label_price.setText(UNITS);
		}
	}
	
	/**
	 * In SHOP mode both ids come from the store entry at the position. In MYBAG mode the product
	 * id comes from propDetails and the store id is searched in storeList; the loop does not
	 * break, so the last matching store entry wins, and with no match store_id stays empty.
	 */
	private void buyGood(int position){
		String store_id = "";
		String product_id;
		if(mType == SHOP){
			store_id = storeList.get(position).getId();
			product_id = storeList.get(position).getProduct_id();
		} else {
			product_id = propDetails.get(position).getId();
			for(int i = 0; i < storeList.size(); i++){
				if(propDetails.get(position).getId().equals(storeList.get(i).getProduct_id())){
					store_id = storeList.get(i).getId();
				}
			}			
		}
		
		Intent intent = new Intent(ShopActivity.this,PurchaseActivity.class);
		intent.putExtra("store_id",store_id);
		intent.putExtra("product_id",product_id);
    	startActivity(intent);
	}
	
	@Override
	public void onResume(){
		if (mTableLoad != null) {
			mTableLoad.updateUserPoints();			
			updateViewFoorter();
			updateListView();
		}
		super.onResume();
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes this screen directly and reports the key as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void buildShopListView()
	{
		ArrayList<Store> details;
		details = new ArrayList<Store>();
		// The adapter gets its own copy, in the same order as storeList, so positions still line
		// up with buyGood.
		details.addAll(storeList);
		
		ShopAdapter mAdapter = new ShopAdapter(this, details);
		listView.setAdapter(mAdapter);
	}
	
	private void buildMyBagListView()
	{
		propDetails = new ArrayList<Product>();
		// Each pannier entry adds every product with its product id, in pannier order; an entry
		// with no matching product adds no row, so row positions follow propDetails, not the
		// pannier list.
		for(int i = 0 ;i < mPersonalPannierTable.getPersonalPannierList().size(); i++){
			PersonalPannier pa = mPersonalPannierTable.getPersonalPannierList().get(i);
			for(int j = 0; j < mProductTable.getProductList().size(); j++){
				Product pr = mProductTable.getProductList().get(j);
				if(pa.getProduct_id().equals(pr.getId())){
					propDetails.add(pr);
				}
			}
		}
		MyBagAdapter mAdapter = new MyBagAdapter(this, propDetails);
		listView.setAdapter(mAdapter);
	}
	
	/**
	 * Child views of one my_list row, kept as the row's tag so recycled rows skip findViewById;
	 * both adapters use it because both inflate the same layout.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView comment;
		
		ImageView image1;
		TextView text1;
		ImageView image2;
		TextView text2;
		
		Button button;
	}
	
	/**
	 * Adapter for the bag list: one row per product in propDetails, showing its icon, name,
	 * comment and held count, with a button that opens the purchase screen.
	 */
	private class MyBagAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Product> details;
		private Context mContext;

		public MyBagAdapter(Context context, ArrayList<Product> details) {			

			this.details = details;
			this.inflater = LayoutInflater.from(context);
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return details.size();
		}

		@Override
		public boolean areAllItemsEnabled(){
			return true;
		}
		
		@Override
		public boolean isEnabled(int position){
			return true;
		}
		
		@Override
		public Object getItem(int position) {
			return details.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			final Product d = details.get(position);
				
			// A new row is inflated only when no recycled view is offered; otherwise its cached
			// holder is reused.
			if (convertView == null) {
				
				holder = new ViewHolder();
				
				convertView = inflater.inflate(R.layout.my_list, null);
			
				holder.icon = (ImageView) convertView.findViewById(R.id.shop_item_image_finger);
				
				holder.name = (TextView) convertView.findViewById(android.R.id.text1);
					
				holder.comment = (TextView) convertView.findViewById(R.id.listHeader);
				
				holder.text1 = (TextView) convertView.findViewById(R.id.shop_item_image_gold);
				holder.image1 = (ImageView) convertView.findViewById(R.id.shop_item_finger_point);
					
				holder.text2 = (TextView) convertView.findViewById(R.id.shop_item_button_buymore);
				holder.image2 = (ImageView) convertView.findViewById(R.id.shop_item_gold_point);
					
				holder.button = (Button) convertView.findViewById(R.id.shop_item_explanation);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			convertView.setTag(holder);

			// If the icon cannot be loaded the bitmap stays null, which clears the image view.
			Bitmap bitMap = null;
			try{
				bitMap = com.nordelio.games.common.store.io.Utils.loadBitmapFromAssets(this.mContext, d.getIcon());
			} catch(Exception e){
				Log.e("F2FError",e.getMessage());
			}
			holder.icon.setImageBitmap(bitMap);
			holder.name.setText(d.getName());
			// Bag rows hide both price images and the gold text and show the button; text1 holds
			// the held count instead of a price.
			holder.image1.setVisibility(View.INVISIBLE);
			holder.text2.setVisibility(View.INVISIBLE);
			holder.image2.setVisibility(View.INVISIBLE);
			holder.button.setVisibility(View.VISIBLE);
			
			holder.button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Uses the position captured when this row was bound, which indexes
					// propDetails as buyGood expects in MYBAG mode.
					buyGood(position);		
				}
			});
			
			// The first pannier entry with this product's id supplies the comment, cut to 40 by
			// getOmissionString, and the count formatted into store_tip_use_delayer.
			for(int i = 0; i < mPersonalPannierTable.getPersonalPannierList().size(); i++){
				
				PersonalPannier pa = mPersonalPannierTable.getPersonalPannierList().get(i);
				
				if(d.getId().equals(pa.getProduct_id())){
					holder.comment.setText(Utils.getOmissionString(d.getComment(), 40));
					holder.text1.setText(String.format(getString(R.string.store_tip_use_delayer),pa.getProduct_count()));
					break;
				}
				
			}
			
			return convertView;
		}
	}
	
	/**
	 * Adapter for the store list: one row per store entry, showing the linked product's icon,
	 * name, comment and prices; rows are opened through the list's item click.
	 */
	private class ShopAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Store> details;
		private Context mContext;

		public ShopAdapter(Context context, ArrayList<Store> details) {					
			
			this.details = details;
			this.inflater = LayoutInflater.from(context);
			this.mContext = context;
		}		

		@Override
		public int getCount() {
			return details.size();
		}

		@Override
		public boolean areAllItemsEnabled(){
			return true;
		}
		
		@Override
		public boolean isEnabled(int position){
			return true;
		}
		
		@Override
		public Object getItem(int position) {
			return details.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			Store d = details.get(position);
				
			if (convertView == null) {
				
				holder = new ViewHolder();
				
				convertView = inflater.inflate(R.layout.my_list, null);
			
				holder.icon = (ImageView) convertView.findViewById(R.id.shop_item_image_finger);
				
				holder.name = (TextView) convertView.findViewById(android.R.id.text1);
					
				holder.comment = (TextView) convertView.findViewById(R.id.listHeader);
				
				holder.text1 = (TextView) convertView.findViewById(R.id.shop_item_image_gold);
				holder.image1 = (ImageView) convertView.findViewById(R.id.shop_item_finger_point);
					
				holder.text2 = (TextView) convertView.findViewById(R.id.shop_item_button_buymore);
				holder.image2 = (ImageView) convertView.findViewById(R.id.shop_item_gold_point);
					
				holder.button = (Button) convertView.findViewById(R.id.shop_item_explanation);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			convertView.setTag(holder);

			Product pr = null;
			// Linear search for the product whose id equals the store entry's product id; the
			// first match is used.
			for(int i = 0; i < mProductTable.getProductList().size(); i++){
				if(d.getProduct_id().equals(mProductTable.getProductList().get(i).getId())){
					pr = mProductTable.getProductList().get(i);
					break;
				}
			}

			// When no product matches, nothing in the row is written.
			if(pr != null){
				Bitmap bitMap = null;
				try{
					bitMap = com.nordelio.games.common.store.io.Utils.loadBitmapFromAssets(this.mContext, pr.getIcon());
				} catch(Exception e){
					Log.e("F2FError",e.getMessage());
				}
				holder.icon.setImageBitmap(bitMap);
				holder.name.setText(pr.getName());
				holder.comment.setText(Utils.getOmissionString(pr.getComment(), 40));
				boolean fingerEnable = false;
				// A price is shown only when it is above zero; fingerEnable records whether a
				// finger price is shown, so that the gold price gets the mStrOR prefix, e.g.
				// finger 5 and gold 2 show "5" and mStrOR + " 2".
				if(pr.getFingerprice()>0){
					holder.text1.setText(String.valueOf(pr.getFingerprice()));
					holder.text1.setVisibility(View.VISIBLE);
					holder.image1.setVisibility(View.VISIBLE);		
					fingerEnable = true;
				} else {
					holder.text1.setVisibility(View.INVISIBLE);
					holder.image1.setVisibility(View.INVISIBLE);
				}
				
				if(pr.getGoldprice()>0){
					holder.text2.setText(((fingerEnable)?mStrOR + " ":"") + String.valueOf(pr.getGoldprice()));
					holder.text2.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
				} else {
					holder.text2.setVisibility(View.INVISIBLE);
					holder.image2.setVisibility(View.INVISIBLE);
				}
				// The button is removed from shop rows, so a tap anywhere on the row goes to the
				// list's item click listener.
				holder.button.setVisibility(View.GONE);
			}
			return convertView;
		}
	}	

}
