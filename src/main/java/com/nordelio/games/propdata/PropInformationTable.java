/*
 * Holds the player's saved progress as public fields plus a list of twelve prop counts, and stores
 * it as one integer per line in a private file. load and write must keep the same order: the
 * twelve counts first, then the chosen types, the sinker flags, the last map point and the
 * achievement counters. Adding a field means adding it at the same position in both methods, or
 * older files read into the wrong fields. A new table holds the defaults, and load overwrites them
 * only when the file exists.
 */
package com.nordelio.games.propdata;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import android.content.Context;

/**
 * The player's props (counts by prop id, see Type.PropType), chosen tiers, unlocked sinkers,
 * last map point and achievement counters, kept in a private file, one value a line. A new
 * table holds the starting values: the hand sinker only and no props.
 */
public class PropInformationTable {
	private static final String FILE_NAME = "PropInformationTable";
	/**
	 * Matches the length of Type.PropType's arrays, ids 0 to 11. It also fixes how many count
	 * lines load reads.
	 */
	private static final int PROP_COUNT = 12;

	/**
	 * The list index is the prop id.
	 */
	public ArrayList<PropInformation> mPropInformations = new ArrayList<PropInformation>();
	public int mDogType = 0;
	public int mShieldType = 0;
	public int mSinkerType = 0;
	/**
	 * The unlock flags are stored as ints; only exactly 1 counts as unlocked.
	 */
	public int mEnableSinkerWood = 0;
	public int mEnableSinkerIron = 0;
	public int mEnableSinkerElectric = 0;
	public int mLastOpenSublevelIndex = 0;

	// Achievement counters, in the order of Const.ACHIEVEMENT_CONDITION.
	public int monkey_hunter_1, monkey_hunter_2, monkey_hunter_3;
	public int fruit_cutter_1, fruit_cutter_2, fruit_cutter_3;
	public int warrior, fighter, rambo;
	public int hammer_apprentice, hammer_engineer, hammer_expert;
	public int cast_apprentice, cast_engineer, cast_expert;
	public int electric_apprentice, electric_enginner, electric_expert;
	public int normal_dog_keeper, senior_dog_keeper, supper_dog_keeper;
	public int energy_water_1, energy_water_2, energy_water_3;
	public int normal_defender, senior_defender, supper_defender;

	public PropInformationTable() {
		// Filling the list here fixes its length before load, so load reads exactly PROP_COUNT
		// counts.
		for (int i = 0; i < PROP_COUNT; i++) {
			mPropInformations.add(new PropInformation());
		}
	}

	public boolean enableSinkerWood() {
		return mEnableSinkerWood == 1;
	}

	public boolean enableSinkerIron() {
		return mEnableSinkerIron == 1;
	}

	public boolean enableSinkerElectric() {
		return mEnableSinkerElectric == 1;
	}

	/**
	 * Throws when there is no file yet; the table then keeps its values.
	 */
	public void load(Context pContext) throws IOException {
		// Scanner reads whitespace-separated integers, so write's one-per-line layout is not
		// strictly required. A shorter file throws NoSuchElementException and a non-number throws
		// InputMismatchException; both are unchecked. When that happens, the fields already read
		// keep their new values and the rest keep their old ones.
		Scanner in = new Scanner(pContext.openFileInput(FILE_NAME));
		for (PropInformation prop : mPropInformations) {
			prop.setCount(in.nextInt());
		}
		mDogType = in.nextInt();
		mShieldType = in.nextInt();
		mSinkerType = in.nextInt();
		mEnableSinkerWood = in.nextInt();
		mEnableSinkerIron = in.nextInt();
		mEnableSinkerElectric = in.nextInt();
		mLastOpenSublevelIndex = in.nextInt();
		// From here on, the achievement counters follow the order of their field declarations
		// above.
		monkey_hunter_1 = in.nextInt();
		monkey_hunter_2 = in.nextInt();
		monkey_hunter_3 = in.nextInt();
		fruit_cutter_1 = in.nextInt();
		fruit_cutter_2 = in.nextInt();
		fruit_cutter_3 = in.nextInt();
		warrior = in.nextInt();
		fighter = in.nextInt();
		rambo = in.nextInt();
		hammer_apprentice = in.nextInt();
		hammer_engineer = in.nextInt();
		hammer_expert = in.nextInt();
		cast_apprentice = in.nextInt();
		cast_engineer = in.nextInt();
		cast_expert = in.nextInt();
		electric_apprentice = in.nextInt();
		electric_enginner = in.nextInt();
		electric_expert = in.nextInt();
		normal_dog_keeper = in.nextInt();
		senior_dog_keeper = in.nextInt();
		supper_dog_keeper = in.nextInt();
		energy_water_1 = in.nextInt();
		energy_water_2 = in.nextInt();
		energy_water_3 = in.nextInt();
		normal_defender = in.nextInt();
		senior_defender = in.nextInt();
		supper_defender = in.nextInt();
		in.close();
	}

	public void write(Context pContext) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (PropInformation prop : mPropInformations) {
			sb.append(prop.getCount()).append('\n');
		}
		// The same order as load, so a written file reads back into the same fields.
		int[] values = new int[] { mDogType, mShieldType, mSinkerType, mEnableSinkerWood, mEnableSinkerIron,
				mEnableSinkerElectric, mLastOpenSublevelIndex,
				monkey_hunter_1, monkey_hunter_2, monkey_hunter_3,
				fruit_cutter_1, fruit_cutter_2, fruit_cutter_3,
				warrior, fighter, rambo,
				hammer_apprentice, hammer_engineer, hammer_expert,
				cast_apprentice, cast_engineer, cast_expert,
				electric_apprentice, electric_enginner, electric_expert,
				normal_dog_keeper, senior_dog_keeper, supper_dog_keeper,
				energy_water_1, energy_water_2, energy_water_3,
				normal_defender, senior_defender, supper_defender };
		for (int value : values) {
			sb.append(value).append('\n');
		}
		// MODE_PRIVATE replaces the previous file. It gets 46 lines: 12 counts and 34 values.
		FileOutputStream out = pContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
		// getBytes uses the platform charset, which is enough here because only digits, minus
		// signs and newlines are written.
		out.write(sb.toString().getBytes());
		out.close();
	}
}
