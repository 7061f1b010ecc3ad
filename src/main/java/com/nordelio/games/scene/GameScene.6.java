package com.nordelio.games.scene;
import android.util.Log;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.GoogleAnalyticsUtils;
import com.nordelio.games.common.scene.F2FScene;
import com.nordelio.games.common.store.data.AllGameShareTable;
import com.nordelio.games.propdata.PropInformationTable;
import com.nordelio.games.res.Const;
import com.nordelio.games.res.Resource;

import java.util.ArrayList;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Scene for one round, holding the props bar (dog, shield, energy water), the dog and shield
 * sprites, the player's energy and the achievement counters.
 */
public class GameScene extends F2FScene {
	
	public boolean isGameOver = false;
	private int level = 0;
	
	private float mMapScale_Width;
	private float mMapScale_Height;
	
	private boolean isLevelUp;
	public int mTotalEnery;
	
	public boolean isUpdate;
	private ArrayList<MonkeyGroup> mMonkeyGroups;
	public PropInformationTable mPropInfoTable;
	public AllGameShareTable mF2FShareTable;
	
	private Prop mPropDog;
	private Prop mPropShield;
	private Prop mPropEnergyWater;
	
	//each prop type
	private int mDogType;
	private int mShieldType;
	
	private int mJackEnergy;
	
	/**the object in GameScene**/
	private Dog mDogSprite;
	private Shield mShieldSprite;
	private boolean mFreeDog;
	private boolean mFirstCheckDog;
	private boolean mUseShield;
	private AnimatedSprite mSpriteEnergyAnimation;
	/**
	 * Pool of dog-fight sprites. A sprite is free for reuse while it is hidden.
	 */
	private ArrayList<AnimatedSprite> mDogFights;
	
	private int mSinkerType;
	private int mFail;
	private boolean isEnergyWaterAnimation;
	
	/**show the prop buttons along the bottom edge**/
	private void ShowProp(){
		// Lays the three prop buttons out left to right with a 5-unit scaled margin. For example,
		// a 64-px tile at scale 1.0 on a 480-px-high camera gives y = 480 - 64 - 5 = 411.
		TiledTextureRegion mTRProp = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.GAME_PROP.mKey);
		float heightScale = mTRProp.getTileHeight() * mMapScale_Height;
		float x = 0;
		float y = CommonConst.CAMERA_HEIGHT - heightScale;
		
		x += mMapScale_Width * 5.0f;
		y -= mMapScale_Height * 5.0f;
		// The ids 4, 5 and 6 passed here identify the dog, shield and energy-water buttons to
		// Prop.
		mPropDog = new Prop(4, x, y, mTRProp, 0);
		mPropDog.create();
		
		x += mPropDog.mSpriteProp.getWidth();
		x += mMapScale_Width * 5.0f;
		mPropShield = new Prop(5, x, y, mTRProp, 0);
		mPropShield.create();
		
		x += mPropShield.mSpriteProp.getWidth();
		x += mMapScale_Width * 5.0f;
		mPropEnergyWater = new Prop(6, x, y, mTRProp, 0);
		mPropEnergyWater.create();
	}
	
	
	/**
	 * Counts only on level 0. The three tiers fill in order, one step per call. A tier only starts
	 * once the one before has reached its condition. ShowAchievement fires once, on the call that
	 * brings a counter up to its threshold. Once all three tiers are full, calls do nothing. The
	 * other checkAchievement methods follow the same pattern, each using three consecutive
	 * ACHIEVEMENT_CONDITION entries.
	 */
	private void checkAchievementMonkey(){
		if(level == 0){
			if(mPropInfoTable.monkey_hunter_1 < Const.ACHIEVEMENT_CONDITION[0]){
				mPropInfoTable.monkey_hunter_1 ++;
				if(mPropInfoTable.monkey_hunter_1 >= Const.ACHIEVEMENT_CONDITION[0]){
					ShowAchievement(0);
				}
			}else if(mPropInfoTable.monkey_hunter_2 < Const.ACHIEVEMENT_CONDITION[1]){
				mPropInfoTable.monkey_hunter_2 ++;
				if(mPropInfoTable.monkey_hunter_2 >= Const.ACHIEVEMENT_CONDITION[1]){
					ShowAchievement(1);
				}
			}else if(mPropInfoTable.monkey_hunter_3 < Const.ACHIEVEMENT_CONDITION[2]){
				mPropInfoTable.monkey_hunter_3 ++;
				if(mPropInfoTable.monkey_hunter_3 >= Const.ACHIEVEMENT_CONDITION[2]){
					ShowAchievement(2);
				}
			}
		}
	}
	
	private void checkAchievementFruit(){
		if(level == 0){
			if(mPropInfoTable.fruit_cutter_1 < Const.ACHIEVEMENT_CONDITION[3]){
				mPropInfoTable.fruit_cutter_1 ++;
				if(mPropInfoTable.fruit_cutter_1 >= Const.ACHIEVEMENT_CONDITION[3]){
					ShowAchievement(3);
				}
			}else if(mPropInfoTable.fruit_cutter_2 < Const.ACHIEVEMENT_CONDITION[4]){
				mPropInfoTable.fruit_cutter_2 ++;
				if(mPropInfoTable.fruit_cutter_2 >= Const.ACHIEVEMENT_CONDITION[4]){
					ShowAchievement(4);
				}
			}else if(mPropInfoTable.fruit_cutter_3 < Const.ACHIEVEMENT_CONDITION[5]){
				mPropInfoTable.fruit_cutter_3 ++;
				if(mPropInfoTable.fruit_cutter_3 >= Const.ACHIEVEMENT_CONDITION[5]){
					ShowAchievement(5);
				}
			}
		}
	}
	
	private void checkAchievementHand(){
		if(level == 0){
			if(mPropInfoTable.warrior < Const.ACHIEVEMENT_CONDITION[6]){
				mPropInfoTable.warrior ++;
				if(mPropInfoTable.warrior >= Const.ACHIEVEMENT_CONDITION[6]){
					ShowAchievement(6);
				}
			}else if(mPropInfoTable.fighter < Const.ACHIEVEMENT_CONDITION[7]){
				mPropInfoTable.fighter ++;
				if(mPropInfoTable.fighter >= Const.ACHIEVEMENT_CONDITION[7]){
					ShowAchievement(7);
				}
			}else if(mPropInfoTable.rambo < Const.ACHIEVEMENT_CONDITION[8]){
				mPropInfoTable.rambo ++;
				if(mPropInfoTable.rambo >= Const.ACHIEVEMENT_CONDITION[8]){
					ShowAchievement(8);
				}
			}
		}
	}
	
	private void checkAchievementHammer(){
		if(level == 0){
			if(mPropInfoTable.hammer_apprentice < Const.ACHIEVEMENT_CONDITION[9]){
				mPropInfoTable.hammer_apprentice ++;
				if(mPropInfoTable.hammer_apprentice >= Const.ACHIEVEMENT_CONDITION[9]){
					ShowAchievement(9);
				}
			}else if(mPropInfoTable.hammer_engineer < Const.ACHIEVEMENT_CONDITION[10]){
				mPropInfoTable.hammer_engineer ++;
				if(mPropInfoTable.hammer_engineer >= Const.ACHIEVEMENT_CONDITION[10]){
					ShowAchievement(10);
				}
			}else if(mPropInfoTable.hammer_expert < Const.ACHIEVEMENT_CONDITION[11]){
				mPropInfoTable.hammer_expert ++;
				if(mPropInfoTable.hammer_expert >= Const.ACHIEVEMENT_CONDITION[11]){
					ShowAchievement(11);
				}
			}
		}
	}
	
	private void checkAchievementCast(){
		if(level == 0){
			if(mPropInfoTable.cast_apprentice < Const.ACHIEVEMENT_CONDITION[12]){
				mPropInfoTable.cast_apprentice ++;
				if(mPropInfoTable.cast_apprentice >= Const.ACHIEVEMENT_CONDITION[12]){
					ShowAchievement(12);
				}
			}else if(mPropInfoTable.cast_engineer < Const.ACHIEVEMENT_CONDITION[13]){
				mPropInfoTable.cast_engineer ++;
				if(mPropInfoTable.cast_engineer >= Const.ACHIEVEMENT_CONDITION[13]){
					ShowAchievement(13);
				}
			}else if(mPropInfoTable.cast_expert < Const.ACHIEVEMENT_CONDITION[14]){
				mPropInfoTable.cast_expert ++;
				if(mPropInfoTable.cast_expert >= Const.ACHIEVEMENT_CONDITION[14]){
					ShowAchievement(14);
				}
			}
		}
	}
	
	private void checkAchievementElectric(){
		if(level == 0){
			if(mPropInfoTable.electric_apprentice < Const.ACHIEVEMENT_CONDITION[15]){
				mPropInfoTable.electric_apprentice ++;
				if(mPropInfoTable.electric_apprentice >= Const.ACHIEVEMENT_CONDITION[15]){
					ShowAchievement(15);
				}
			}else if(mPropInfoTable.electric_enginner < Const.ACHIEVEMENT_CONDITION[16]){
				mPropInfoTable.electric_enginner ++;
				if(mPropInfoTable.electric_enginner >= Const.ACHIEVEMENT_CONDITION[16]){
					ShowAchievement(16);
				}
			}else if(mPropInfoTable.electric_expert < Const.ACHIEVEMENT_CONDITION[17]){
				mPropInfoTable.electric_expert ++;
				if(mPropInfoTable.electric_expert >= Const.ACHIEVEMENT_CONDITION[17]){
					ShowAchievement(17);
				}
			}
		}
	}
	
	private void checkAchievementDog(){
		if(level == 0){
			if(mPropInfoTable.normal_dog_keeper < Const.ACHIEVEMENT_CONDITION[18]){
				mPropInfoTable.normal_dog_keeper ++;
				if(mPropInfoTable.normal_dog_keeper >= Const.ACHIEVEMENT_CONDITION[18]){
					ShowAchievement(18);
				}
			}else if(mPropInfoTable.senior_dog_keeper < Const.ACHIEVEMENT_CONDITION[19]){
				mPropInfoTable.senior_dog_keeper ++;
				if(mPropInfoTable.senior_dog_keeper >= Const.ACHIEVEMENT_CONDITION[19]){
					ShowAchievement(19);
				}
			}else if(mPropInfoTable.supper_dog_keeper < Const.ACHIEVEMENT_CONDITION[20]){
				mPropInfoTable.supper_dog_keeper ++;
				if(mPropInfoTable.supper_dog_keeper >= Const.ACHIEVEMENT_CONDITION[20]){
					ShowAchievement(20);
				}
			}
		}
	}
	
	private void checkAchievementWater(){
		if(level == 0){
			if(mPropInfoTable.energy_water_1 < Const.ACHIEVEMENT_CONDITION[21]){
				mPropInfoTable.energy_water_1 ++;
				if(mPropInfoTable.energy_water_1 >= Const.ACHIEVEMENT_CONDITION[21]){
					ShowAchievement(21);
				}
			}else if(mPropInfoTable.energy_water_2 < Const.ACHIEVEMENT_CONDITION[22]){
				mPropInfoTable.energy_water_2 ++;
				if(mPropInfoTable.energy_water_2 >= Const.ACHIEVEMENT_CONDITION[22]){
					ShowAchievement(22);
				}
			}else if(mPropInfoTable.energy_water_3 < Const.ACHIEVEMENT_CONDITION[23]){
				mPropInfoTable.energy_water_3 ++;
				if(mPropInfoTable.energy_water_3 >= Const.ACHIEVEMENT_CONDITION[23]){
					ShowAchievement(23);
				}
			}
		}
	}
	
	private void checkAchievementShield(){
		if(level == 0){
			if(mPropInfoTable.normal_defender < Const.ACHIEVEMENT_CONDITION[24]){
				mPropInfoTable.normal_defender ++;
				if(mPropInfoTable.normal_defender >= Const.ACHIEVEMENT_CONDITION[24]){
					ShowAchievement(24);
				}
			}else if(mPropInfoTable.senior_defender < Const.ACHIEVEMENT_CONDITION[25]){
				mPropInfoTable.senior_defender ++;
				if(mPropInfoTable.senior_defender >= Const.ACHIEVEMENT_CONDITION[25]){
					ShowAchievement(25);
				}
			}else if(mPropInfoTable.supper_defender < Const.ACHIEVEMENT_CONDITION[26]){
				mPropInfoTable.supper_defender ++;
				if(mPropInfoTable.supper_defender >= Const.ACHIEVEMENT_CONDITION[26]){
					ShowAchievement(26);
				}
			}
		}
	}
	
	/**
	 * Each table is written in its own try block, so a failure writing the first still lets the
	 * second be written. Errors are only logged.
	 */
	private void savePropInformation() {
		try {
			mPropInfoTable.write(mContext);
		} catch (Exception ex) {
			Log.e("write prop information error!", ex.toString());
		}
		try {
			mF2FShareTable.write(mContext);
		} catch (Exception ex) {
			Log.e("write f2f share error!", ex.toString());
		}
	}
	
	/**
	 * Removes each shown monkey whose type is at or below mDogType. Type 0 is always removed, and
	 * types outside 0..3 are never touched.
	 */
	private void freeDog(){
		MonkeyGroup group;
		int i;
		for(i = 0; i < mMonkeyGroups.size(); i++){
			group = mMonkeyGroups.get(i);
			if(group != null && group.isShowMonkey()){	
				int type = group.getShowMonkeyType();
				switch(type){
				case 0:
					group.removeShowMonkey();
					break;
				case 1:
					if(mDogType >= 1){
						group.removeShowMonkey();
					}
					break;
				case 2:
					if(mDogType >= 2){
						group.removeShowMonkey();
					}
					break;
				case 3:
					if(mDogType >= 3){
						group.removeShowMonkey();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * mFirstCheckDog makes freeDog run only once for each dog use, not on every check.
	 */
	private void doCheckPropDog(){
		if(mFreeDog){
			if(mFirstCheckDog){
				freeDog();
				mFirstCheckDog = false;
			}
		}
	}
	
	/**
	 * Reuses the first hidden sprite from the pool. Only when none is hidden does it create a new
	 * one and add it to both the layer and the pool.
	 */
	private void setDogFightAnimation(final float x, final float y){
		AnimatedSprite mDogFight = null;
		boolean isFind = false;
		for(int i = 0; i < mDogFights.size(); i++){
			mDogFight = mDogFights.get(i);
			if(mDogFight != null){
				if(!mDogFight.isVisible()){
					mDogFight.setPosition(x, y);
					mDogFight.setVisible(true);
					isFind = true;
					break;
				}
			}
		}
		
		if(!isFind){
			TiledTextureRegion ttr = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.GAME_DOG_FIGHT.mKey);
			float width = mMapScale_Width * ttr.getTileWidth();
			float height = mMapScale_Height * ttr.getTileHeight();
			// Each sprite gets a cloned region so their animation frames are not shared.
			mDogFight = new AnimatedSprite(x, y, width, height, ttr.clone());
			this.getTopLayer().addEntity(mDogFight);
			mDogFights.add(mDogFight);
		}
		
		// Frames last 200 ms. Hiding the sprite at the end returns it to the pool.
		mDogFight.animate(200, 2, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				if(pAnimatedSprite != null)
					pAnimatedSprite.setVisible(false);
			}
		});
		
	}
	
	/**
	 * Types 4-7 use the dog, 8-10 the shield and 11 the energy water, and any other type is
	 * ignored. An accepted use pulses the button scale 1.0 -> 1.2 -> 1.0 over 1 s. A refused use
	 * plays the prohibit sound (when music is on) and dips the alpha 1.0 -> 0.8 -> 1.0 over 0.6 s.
	 */
	private void doCreateProp(int type){
		
		if(type >= 4 && type <= 7){
			// The dog is refused when there are no dogs left or during level-up.
			if(mPropDog.mPropCount > 0 && !isLevelUp){
				// The dog is also refused while an existing dog is already free.
				if(mDogSprite == null || !mFreeDog){
					mPropDog.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, 1.2f), new ScaleModifier(0.5f, 1.2f, 1.0f)));
					mPropDog.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, 1.2f), new ScaleModifier(0.5f, 1.2f, 1.0f)));
					// The dog sprite is built once, with the type from initializePropType, and
					// reused for later uses.
					if(mDogSprite == null){
						TiledTextureRegion ttr = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.DOG.mKey);
						float width = mMapScale_Width * ttr.getTileWidth();
						float height = mMapScale_Height * ttr.getTileHeight();
						mDogSprite = new Dog(0, 0, width, height, ttr.clone());
						mDogSprite.initialize(mDogType);
						this.getLayer(4).addEntity(mDogSprite);
					}
					mPropDog.reducePropCount();
					mDogSprite.doFree();
					mFreeDog = true;
					// Makes the next doCheckPropDog clear the shown monkeys once.
					mFirstCheckDog = true;
					StringBuffer sb = new StringBuffer();
					switch(type){
					case 4:
						sb.append("/prop_use/dog/small");
						break;
					case 5:
						sb.append("/prop_use/dog/middle");
						break;
					case 6:
						sb.append("/prop_use/dog/large");
						break;
					case 7:
						sb.append("/prop_use/dog/hunt");
						break;
					}
					GoogleAnalyticsUtils.setTracker(mContext, "prop", sb.toString());
				}else{
					if(CommonConst.GAME_MUSIC_ON){
						if(mContext.mResource != null){
							mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PROHIBIT);
						}
					}	
					mPropDog.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
					mPropDog.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
				}
			}else{
				if(CommonConst.GAME_MUSIC_ON){
					if(mContext.mResource != null){
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PROHIBIT);
					}
				}	
				mPropDog.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
				mPropDog.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
			}
		}else if(type >= 8 && type <= 10){
			// The shield is refused while one is already active, so one use cannot stack on
			// another.
			if(mPropShield.mPropCount > 0 && !mUseShield){
				mPropShield.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, 1.2f), new ScaleModifier(0.5f, 1.2f, 1.0f)));
				mPropShield.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, 1.2f), new ScaleModifier(0.5f, 1.2f, 1.0f)));
				if(mShieldSprite == null){
					TiledTextureRegion ttr = mContext.mResource.getTiledTextureRegionByKey(Resource.TILEDTURE.SHIELD.mKey);
					float width = mMapScale_Width * ttr.getTileWidth();
					float height = mMapScale_Height * ttr.getTileHeight();
					// The shield is centered horizontally, with its top at 1.2 x its height above
					// the bottom edge. A 100-px shield therefore leaves a 20-px gap below it.
					mShieldSprite = new Shield((CommonConst.CAMERA_WIDTH - width) / 2, CommonConst.CAMERA_HEIGHT - height * 1.2f, width, height, ttr.clone());
					mShieldSprite.initialize(mShieldType);
					this.getLayer(5).addEntity(mShieldSprite);
					// The defense text shares the shield's layer so both are drawn together.
					this.getLayer(5).addEntity(mShieldSprite.mTextDefense);
				}else{
					// An existing shield is reset rather than rebuilt.
					mShieldSprite.resetShield();
				}
				mUseShield = true;
				mPropShield.reducePropCount();
				mShieldSprite.doUse();
				StringBuffer sb = new StringBuffer();
				switch(type){
				case 8:
					sb.append("/prop_use/shield/bamboo");
					break;
				case 9:
					sb.append("/prop_use/shield/wood");
					break;
				case 10:
					sb.append("/prop_use/shield/iron");
					break;
				}
				GoogleAnalyticsUtils.setTracker(mContext, "prop", sb.toString());
			}else{
				if(CommonConst.GAME_MUSIC_ON){
					if(mContext.mResource != null){
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PROHIBIT);
					}
				}
				mPropShield.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
				mPropShield.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
			}
		}else if(type == 11){
			// Water is refused when energy is already at mTotalEnery or while the water animation
			// runs.
			if(mPropEnergyWater.mPropCount > 0 && mJackEnergy < mTotalEnery && !isEnergyWaterAnimation){
				mPropEnergyWater.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, 1.2f), new ScaleModifier(0.5f, 1.2f, 1.0f)));
				mPropEnergyWater.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.5f, 1.0f, 1.2f), new ScaleModifier(0.5f, 1.2f, 1.0f)));
				addJackEnergy();
				mPropEnergyWater.reducePropCount();
				GoogleAnalyticsUtils.setTracker(mContext, "prop", "/prop_use/water");
			}else{
				if(CommonConst.GAME_MUSIC_ON){
					if(mContext.mResource != null){
						mContext.mResource.playSound(Resource.SOUNDTURE.SOUND_PROHIBIT);
					}
				}
				mPropEnergyWater.mSpriteProp.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
				mPropEnergyWater.mTextPropCount.addShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.3f, 1.0f, 0.8f), new AlphaModifier(0.3f, 0.8f, 1.0f)));
			}
		}
	}
	
	/**
	 * The sprite stays visible only for the length of the animation.
	 */
	private void showAddEnergyWaterAnimation(){
		mSpriteEnergyAnimation.setVisible(true);
		mSpriteEnergyAnimation.animate(200, 2, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				mSpriteEnergyAnimation.setVisible(false);
			}
		});
	}
	
	/**
	 * Copies the prop types from Const. This must run before doCreateProp, since the dog and
	 * shield sprites are initialized from these fields.
	 */
	public void initializePropType(){
		mSinkerType = Const.mSinkerType;
		mDogType = Const.mDogType;
		mShieldType = Const.mShieldType;
	}
	
	/**
	 * While the shield is active it takes the whole hit. Damage beyond its remaining defense is
	 * not passed on to the energy. The shield only exists when mUseShield is true, because the
	 * flag is set only after the sprite is created.
	 */
	private void updateJackEnergy(int value){
		if(mUseShield){
			mShieldSprite.mDefense -= value;
			mShieldSprite.updateDefenseValue();
			if(mShieldSprite.mDefense <= 0){
				mShieldSprite.disappear();
				mUseShield = false;
			}
		}else{
			mJackEnergy -= value;
			// Energy is clamped to 0 on game over. The fatal hit vibrates for 400 ms, other hits
			// for 200 ms.
			if(mJackEnergy <= 0){
				isGameOver = true;
				isUpdate = true;
				mFail = 1;
				mJackEnergy = 0;
				mContext.getEngine().vibrate(400);
			}else{
				mContext.getEngine().vibrate(200);
			}
			updateEnergy();
		}
	}
	
	/**
	 * Same as the unshielded branch of updateJackEnergy, but it always bypasses the shield.
	 */
	private void reduceJackEnergy(int value){
		mJackEnergy -= value;
		if(mJackEnergy <= 0){
			isGameOver = true;
			isUpdate = true;
			mFail = 1;
			mJackEnergy = 0;
			mContext.getEngine().vibrate(400);
		}else{
			mContext.getEngine().vibrate(200);
		}
		updateEnergy();
	}
	
}
