/*
 * Static lookup tables of game balance, indexed by type number. Each getter returns the array
 * entry directly, so an index outside an array throws ArrayIndexOutOfBoundsException. The nested
 * classes share nothing and hold no state beyond their final arrays.
 */
package com.nordelio.games.entity;

/**
 * Balance numbers for every kind of sinker, monkey, fruit, shield, energy water and shop prop,
 * indexed by type. Energy values fit a story round's 20 points (Const.Map_Game_Settings) and
 * the arena's Const.ENERGY_OF_JACK; gold fits the unlock prices in Const.sublevelGoldInfo.
 */
public class Type {

	/** 0 hand, 1 wood, 2 iron, 3 electric. A range of 1 strikes only the first group hit. */
	public static class SinkerType {
		/**
		 * Attack and range share indices; for example, electric (3) hits for 3 with a range of 2.
		 */
		private static final int[] ATTACK = new int[] { 1, 2, 2, 3 };
		private static final float[] ATTACK_RANGE = new float[] { 1f, 1f, 1.5f, 2f };

		public static int getAttack(int pType) {
			return ATTACK[pType];
		}

		public static float getAttackRange(int pType) {
			return ATTACK_RANGE[pType];
		}
	}

	/**
	 * Monkeys 0 to 3 and the uncle (4). The bonus is the score of a kill; the uncle's is the
	 * energy that hitting him costs. Defense is the number of attack points a kill takes.
	 */
	public static class MonkeyType {
		/**
		 * Type 1 gives 20 points and has defense 2, so a wood sinker (attack 2) kills it in one
		 * hit and a hand sinker (attack 1) needs two.
		 */
		private static final int[] BONUS = new int[] { 10, 20, 30, 50, 5 };
		private static final int[] DEFENSE = new int[] { 1, 2, 2, 2, 1 };
		/**
		 * Only types 1 and 3 can throw.
		 */
		private static final boolean[] CAN_THROW = new boolean[] { false, true, false, true, false };

		public static int getBonus(int pType) {
			return BONUS[pType];
		}

		public static int getDefense(int pType) {
			return DEFENSE[pType];
		}

		public static boolean getCanThrow(int pType) {
			return CAN_THROW[pType];
		}
	}

	/** The energy a fruit takes when it hits. */
	public static class FruitType {
		/**
		 * Index n takes n + 1 energy, so a type 3 fruit takes 4 of a round's 20 points.
		 */
		private static final int[] ATTACK = new int[] { 1, 2, 3, 4 };

		public static int getAttack(int pType) {
			return ATTACK[pType];
		}
	}

	/** 0 bamboo, 1 wood, 2 iron: the fruit damage a shield takes before it breaks. */
	public static class ShieldType {
		/**
		 * A wood shield (10) breaks, for example, after two type 3 fruits (4 each) and one type 1
		 * fruit (2).
		 */
		private static final int[] DEFENSE = new int[] { 5, 10, 20 };

		public static int getDefense(int pType) {
			return DEFENSE[pType];
		}
	}

	public static class EnergyWaterType {
		/**
		 * Only type 0 exists; it gives 10 energy, half of a story round's 20 points.
		 */
		private static final int[] ENERGY_BONUS = new int[] { 10 };

		public static int getEnergyBonus(int pType) {
			return ENERGY_BONUS[pType];
		}
	}

	/**
	 * Shop props by id: 0-3 sinkers hand, wood, iron, electric (bought once); 4-7 dogs small,
	 * middle, large, hound; 8-10 shields bamboo, wood, iron; 11 energy water. Gold is the price,
	 * update gold the cost of moving a dog or shield up to its next tier (0 on the last tier).
	 * Tiers of one line keep prices of the same length, since the price label keeps its first
	 * length.
	 */
	public static class PropType {
		/**
		 * The three arrays share the prop ids. For example, the middle dog (5) costs 300, moves up
		 * a tier for 2000 and shows 2 stars.
		 */
		private static final int[] GOLD = new int[] { 0, 1000, 3000, 5000, 200, 300, 400, 500, 100, 200, 300, 100 };
		/**
		 * The last tiers (hound 7, iron shield 10) and the props without tiers hold 0, meaning
		 * there is no next tier.
		 */
		private static final int[] UPDATE_GOLD = new int[] { 0, 0, 0, 0, 1000, 2000, 3000, 0, 1000, 2000, 0, 0 };
		private static final int[] STAR_LEVEL = new int[] { 0, 0, 0, 0, 1, 2, 3, 4, 1, 2, 3, 0 };

		public static int getGold(int pType) {
			return GOLD[pType];
		}

		public static int getUpdateGold(int pType) {
			return UPDATE_GOLD[pType];
		}

		public static int getStarLevel(int pType) {
			return STAR_LEVEL[pType];
		}
	}
}
