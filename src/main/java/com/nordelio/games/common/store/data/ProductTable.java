/*
 * Builds the product list once from product.csv. It keeps no context and has no write, so the list
 * changes only if a caller edits it.
 */
package com.nordelio.games.common.store.data;

import android.content.Context;

import com.nordelio.games.common.store.io.Utils;

import java.io.IOException;
import java.util.ArrayList;

/** The products, from product.csv. */
public class ProductTable {
	private ArrayList<Product> mProductList = new ArrayList<Product>();

	public ProductTable(Context pContext) throws IOException {
		for (String[] row : Utils.readTable(pContext, "product.csv")) {
			mProductList.add(new Product(row));
		}
	}

	public ArrayList<Product> getProductList() {
		return mProductList;
	}
}
