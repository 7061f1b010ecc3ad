/*
 * Three font file names, kept as constants so every screen loads the same files. Each is relative
 * to the fonts folder.
 */
package com.nordelio.games.res;

/**
 * The game's font files, under assets/fonts/.
 */
public class FontConst {
	public static final String DIALOG_TITLE_FONT = "dialog_title.ttf";
	public static final String DIALOG_CONTENT_FONT = "dialog_content.ttf";
	public static final String COMBO_FONT = "combo.ttf";
}
