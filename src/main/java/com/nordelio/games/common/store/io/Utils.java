/*
 * Static helpers that read bitmaps and CSV tables from assets and save tables to app-private
 * storage. readTable and writeTable work as a pair: once writeTable has saved a table, readTable
 * returns that copy and no longer reads the shipped asset for it.
 */
package com.nordelio.games.common.store.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Asset and table file access for the store. A table is a CSV file, one row a line, fields split
 * on ",": the private copy that writeTable saved, else the one shipped in assets/store/.
 */
public final class Utils {
	public static Bitmap loadBitmapFromAssets(Context pContext, String pPath) throws IOException {
		// try-with-resources closes the asset stream once decoding ends.
		try (InputStream in = pContext.getAssets().open(pPath)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	public static ArrayList<String[]> readTable(Context pContext, String pFile) throws IOException {
		InputStream in;
		// openFileInput throws FileNotFoundException when there is no private copy, and that
		// selects the asset under store/. Any other IOException passes to the caller.
		try {
			in = pContext.openFileInput(pFile);
		} catch (FileNotFoundException e) {
			in = pContext.getAssets().open("store/" + pFile);
		}
		ArrayList<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// String.split drops trailing empty fields, so a line that ends in commas gives a
				// shorter array, which can make the row constructors throw.
				rows.add(line.split(","));
			}
		}
		return rows;
	}

	/** Saves the rows, each as its toString() gives it, to the table's private copy. */
	public static void writeTable(Context pContext, String pFile, ArrayList<?> pRows) throws IOException {
		// MODE_PRIVATE truncates the file, so each write replaces the whole table. Each row is
		// written as its toString, which must use the comma order that readTable splits.
		try (Writer writer = new OutputStreamWriter(pContext.openFileOutput(pFile, Context.MODE_PRIVATE), "UTF-8")) {
			for (Object row : pRows) {
				writer.write(row + "\n");
			}
		}
	}
}
