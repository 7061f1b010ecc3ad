/*
 * Stores the gold total as decimal text in a private app file; load replaces mTotalScore with the
 * first number read, and write overwrites the file with the current value.
 */
package com.nordelio.games.common.store.data;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;

import android.content.Context;

/**
 * The player's gold, kept in a private file as one number. A new table holds no gold.
 */
public class AllGameShareTable {
	private static final String FILE_NAME = "AllGameShareTable";

	public int mTotalScore = 0;

	/**
	 * Throws when there is no file yet; the gold then stays as it is.
	 */
	public void load(Context pContext) throws IOException {
		Scanner in = new Scanner(pContext.openFileInput(FILE_NAME));
		// A file holding no number makes nextInt throw, and the gold stays unchanged.
		mTotalScore = in.nextInt();
		in.close();
	}

	public void write(Context pContext) throws IOException {
		FileOutputStream out = pContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
		out.write(String.valueOf(mTotalScore).getBytes());
		out.close();
	}
}
