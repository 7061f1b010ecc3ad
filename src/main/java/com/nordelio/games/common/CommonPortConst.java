package com.nordelio.games.common;

/**
 * Build settings of one port of the game; res.PortConst extends it.
 */
public class CommonPortConst {
	/** The offer wall's application key. */
	public static String AppSupserRewardsHParameter = "YOUR_SUPERREWARDS_H";

	/** Shows the score dialog after the message that every level is passed. */
	public static boolean enableScoreGame = false;
}
