/*
 * Builds the ranking page onto an existing parent scene's layers and keeps it in step with two
 * score lists. The load* methods create every shape and put it in the shared, local-tab or
 * global-tab list; setVisible and showTab then show one tab, and refresh rewrites the row texts
 * from mFirstIndex. loadRankingList and both last-record loads must run before setVisible, touches
 * or update, because these read mTextRows, the record lists and the last-record texts that those
 * loads set. The name dialog runs on the UI thread and hands its result to update() through
 * mInputName.
 */
package com.nordelio.games.common.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.f2fgames.games.toughmonkey.R;
import com.nordelio.games.common.CommonConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.common.activity.F2FGameActivity;
import com.nordelio.games.common.ranking.HighScoreLocalList;
import com.nordelio.games.common.ranking.HighScoreRecord;
import com.nordelio.games.common.ranking.HighScoreRecords;
import com.nordelio.games.res.Const;
import com.rankingserver.RankingServer;

import java.util.ArrayList;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * The ranking page, drawn on three layers of its parent scene (back frame, tab background, the
 * rest), which passes it every touch and calls update() every frame. Two tabs: the local ranking
 * (HighScoreLocalList) and the global one (the ranking server); each shows the button of the other
 * tab, a page of rows that a drag scrolls, and the last arena record. On the global tab, Update
 * sends that record to the server and shows the list that it answers. With isGetNameFromInput the
 * player first names the last record, which then goes into the local ranking.
 */
public class RankingScene {
	/**
	 * Longest name the dialog accepts; it is below LINE_LENGTH, so a typed name always fits its
	 * row text.
	 */
	private static final int NAME_LENGTH = 10;
	/**
	 * Characters each row text can hold; a ChangeableText's capacity is fixed when it is made, so
	 * every column gets at least this many.
	 */
	private static final int LINE_LENGTH = 12;

	/**
	 * Set by the caller; update() shows the dialog once the page is visible and clears this, so
	 * the name is asked only once.
	 */
	public boolean isGetNameFromInput = false;
	public Text mTextLocalLastHint;
	public Text mTextGlobalLastHint;

	private F2FGameActivity mContext;
	private F2FScene mParent;
	private int mOutSideLayer;
	private int mInsideLayer;
	private int mTopLayer;
	private Font mTitleFont;
	private Font mContentFont;
	private String mLocalTitle;
	private String mGlobalTitle;
	private TextureRegion mTRLocalBg;
	private TextureRegion mTRGlobalBg;
	private TextureRegion mTRFrameOut;
	private TiledTextureRegion mTRButtonLocal;
	private TiledTextureRegion mTRButtonGlobal;
	private TiledTextureRegion mTRButtonUpdate;

	/** The shapes of both tabs, of the local tab and of the global tab. */
	private ArrayList<Shape> mShapes = new ArrayList<Shape>();
	private ArrayList<Shape> mLocalShapes = new ArrayList<Shape>();
	private ArrayList<Shape> mGlobalShapes = new ArrayList<Shape>();
	private AnimatedSprite mSpriteLocal;
	private AnimatedSprite mSpriteGlobal;
	private AnimatedSprite mSpriteUpdate;
	private ChangeableText[][] mTextRows;
	private ChangeableText[] mTextLocalLast;
	private ChangeableText[] mTextGlobalLast;

	private HighScoreLocalList mLocalList;
	private HighScoreRecords mLocalRecords;
	private HighScoreRecords mGlobalRecords;
	private RankingServer mRankingServer;
	private boolean isVisible = false;
	private boolean isLocal = true;
	/** The last arena record's name, whether Update sent it and its global place; kept until the next round. */
	private static boolean isSent = false;
	private static String mName;
	private static int mGlobalNo = -1;
	/** The name typed in the dialog, handed to update(). */
	private String mInputName = null;
	/**
	 * Zero-based place of the last record in the local list, replaced by insert's answer once the
	 * player names the record.
	 */
	private int mLocalNo = CommonConst.LAST_ARENA_HIGHSCORE_NO;
	private float mRowGap;
	/**
	 * Index of the record in the top row, kept between 0 and the list size minus the row count, or
	 * at 0 when the list is shorter than the page.
	 */
	private int mFirstIndex = 0;
	/**
	 * The scroll index and touch Y at ACTION_DOWN; each move scrolls relative to these, not to the
	 * previous move.
	 */
	private int mTouchFirstIndex = 0;
	private float mTouchY = 0;

	public RankingScene(F2FGameActivity pContext, F2FScene pParent, int pOutSideLayer, int pInsideLayer, Font pTitleFont,
			Font pContentFont, String pLocalTitle, String pGlobalTitle, TextureRegion pLocalBg, TextureRegion pGlobalBg,
			TextureRegion pFrameOut, TiledTextureRegion pButtonLocal, TiledTextureRegion pButtonGlobal,
			TiledTextureRegion pButtonUpdate, int pTopLayer) {
		mContext = pContext;
		mParent = pParent;
		mOutSideLayer = pOutSideLayer;
		mInsideLayer = pInsideLayer;
		mTopLayer = pTopLayer;
		mTitleFont = pTitleFont;
		mContentFont = pContentFont;
		mLocalTitle = pLocalTitle;
		mGlobalTitle = pGlobalTitle;
		mTRLocalBg = pLocalBg;
		mTRGlobalBg = pGlobalBg;
		mTRFrameOut = pFrameOut;
		mTRButtonLocal = pButtonLocal;
		mTRButtonGlobal = pButtonGlobal;
		mTRButtonUpdate = pButtonUpdate;
		// The static values outlive a rebuilt page, so the record keeps its name and is not sent
		// twice. They are reset only for the first page ever built or when coming from the arena.
		if (mName == null || Const.mFromArenaToRanking) {
			mName = mContext.getString(R.string.ranking_default_name);
			isSent = false;
			mGlobalNo = -1;
		}
		// initalize reads the stored local table; loadRankingList later moves its records into the
		// list it is given.
		mLocalList = new HighScoreLocalList(mContext);
		mLocalList.initalize();
		mRankingServer = new RankingServer(mContext);
	}

	/** Asks the name once the page shows; puts the named record into the local ranking. */
	public void update() {
		if (isGetNameFromInput && isVisible) {
			isGetNameFromInput = false;
			showNameInput();
		}
		// The dialog's OK sets mInputName on the UI thread and this reads it on the engine's
		// update, so the name takes effect on a later frame. A name that is empty after trimming
		// keeps the current mName.
		if (mInputName != null) {
			if (mInputName.length() > 0) {
				mName = mInputName;
			}
			mInputName = null;
			// insert returns the record's zero-based place, used for the last-record line and for
			// scrolling. write saves the table, which loadRankingList made the same object as
			// mLocalRecords.
			mLocalNo = mLocalRecords.insert(new HighScoreRecord(mName, CommonConst.LAST_ARENA_SCORE));
			mLocalList.write();
			// Scrolls so the new record is on the page. With 20 records and 8 rows, a place of 15
			// gives min(15, 12) = 12. With 5 records, min(place, -3) is lifted to 0.
			mFirstIndex = Math.max(0, Math.min(mLocalNo, mLocalRecords.mRecords.size() - mTextRows.length));
			refresh();
		}
	}

	public void loadBackGroundInside(float pX, float pY) {
		// Both tab backgrounds sit on the inside layer at the same place; setVisible shows only
		// the current tab's one.
		addShape(mLocalShapes, mInsideLayer, new Sprite(pX, pY, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT, mTRLocalBg));
		addShape(mGlobalShapes, mInsideLayer, new Sprite(pX, pY, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT, mTRGlobalBg));
	}

	public void loadBackGroundOutSide(float pX, float pY) {
		addShape(mShapes, mOutSideLayer, new Sprite(pX, pY, CommonConst.CAMERA_WIDTH, CommonConst.CAMERA_HEIGHT, mTRFrameOut));
	}

	/** The column heads, placed as pRecord's columns. */
	public void loadRecordTitle(float pX, float pY, HighScoreRecord pRecord) {
		// Each column is offset by pRecord's DISTANCE_WIDTH, so passing the same kind of record as
		// the rows lines the heads up with them.
		loadLine(mShapes, pX, pY, pRecord, mContext.getString(R.string.ranking_title_no),
				mContext.getString(R.string.ranking_title_name), mContext.getString(R.string.ranking_title_score));
	}

	/** With pIsCenter the title is centred between pX and as far from the right edge. */
	public void loadLocalTitle(float pX, float pY, boolean pIsCenter) {
		loadTitle(mLocalShapes, mLocalTitle, pX, pY, pIsCenter);
	}

	public void loadGlobalTitle(float pX, float pY, boolean pIsCenter) {
		loadTitle(mGlobalShapes, mGlobalTitle, pX, pY, pIsCenter);
	}

	/** The button to the local tab, shown on the global tab. */
	public void loadLocalButton(float pX, float pY) {
		mSpriteLocal = loadButton(mGlobalShapes, pX, pY, mTRButtonLocal);
	}

	public void loadGlobalButton(float pX, float pY) {
		mSpriteGlobal = loadButton(mLocalShapes, pX, pY, mTRButtonGlobal);
	}

	public void loadUpdateButton(float pX, float pY) {
		// Update is in the global list, so it shows only on the global tab.
		mSpriteUpdate = loadButton(mGlobalShapes, pX, pY, mTRButtonUpdate);
	}

	public void loadLocalLastRecord(float pX, float pY, HighScoreRecord pRecord) {
		// The empty texts are filled by refresh with the last record's place, name and score.
		mTextLocalLast = loadLine(mLocalShapes, pX, pY, pRecord, "", "", "");
		// The hint is made at 0,0 and is public so the caller can place it.
		mTextLocalLastHint = loadText(mLocalShapes, mContentFont, mContext.getString(R.string.ranking_last_hint));
	}

	public void loadGlobalLastRecord(float pX, float pY, HighScoreRecord pRecord) {
		mTextGlobalLast = loadLine(mGlobalShapes, pX, pY, pRecord, "", "", "");
		mTextGlobalLastHint = loadText(mGlobalShapes, mContentFont, mContext.getString(R.string.ranking_last_hint));
	}

	/** pRows rows pRowGap apart; fills pLocal from the device and pGlobal from the server. */
	public void loadRankingList(float pX, float pY, float pRowGap, int pRows, HighScoreRecords pLocal, HighScoreRecords pGlobal) {
		mRowGap = pRowGap;
		// The rows go into mShapes, so both tabs share the same row texts, and refresh fills them
		// from the current tab's list.
		mTextRows = new ChangeableText[pRows][];
		for (int i = 0; i < pRows; i++) {
			mTextRows[i] = loadLine(mShapes, pX, pY + i * pRowGap, new HighScoreRecord(), "", "", "");
		}
		// The stored records are appended to pLocal and pLocal becomes the list's table, so later
		// inserts into mLocalRecords are what write() saves.
		pLocal.mRecords.addAll(mLocalList.mHighScoreLocalTable.mRecords);
		mLocalList.mHighScoreLocalTable = pLocal;
		mLocalRecords = pLocal;
		mGlobalRecords = pGlobal;
		// The global list is fetched from the server here, when the page is built, and again on
		// every Update press.
		readGlobalList();
	}

	public void setVisible(boolean pVisible) {
		isVisible = pVisible;
		for (Shape shape : mShapes) {
			shape.setVisible(pVisible);
		}
		for (Shape shape : mLocalShapes) {
			shape.setVisible(pVisible && isLocal);
		}
		for (Shape shape : mGlobalShapes) {
			shape.setVisible(pVisible && !isLocal);
		}
		// refresh also runs when hiding, so the texts are already current on the next show.
		refresh();
	}

	/** The tab buttons and Update act on a press; a drag scrolls the rows. */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// A hidden page takes no touches and leaves them to the parent.
		if (!isVisible) {
			return false;
		}
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			// The start of a drag is recorded on every press, even one that hits no button.
			mTouchY = y;
			mTouchFirstIndex = mFirstIndex;
			// A hidden tab's buttons stay on their layer and still contain points, so visibility
			// decides which button is hit. A press anywhere else returns false so the parent can
			// use it.
			if (mSpriteLocal.isVisible() && mSpriteLocal.contains(x, y)) {
				showTab(true);
			} else if (mSpriteGlobal.isVisible() && mSpriteGlobal.contains(x, y)) {
				showTab(false);
			} else if (mSpriteUpdate.isVisible() && mSpriteUpdate.contains(x, y)) {
				// Tile 1 shows the pressed Update button until an up or other non-move action sets
				// tile 0 again.
				mSpriteUpdate.setCurrentTileIndex(1);
				sendLastRecord();
			} else {
				return false;
			}
		} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
			int size = (isLocal ? mLocalRecords : mGlobalRecords).mRecords.size();
			// Dragging up (y falling) scrolls to later rows, one per mRowGap. With a gap of 40, a
			// drag of 100 up from index 3 gives 3 + (int) 2.5 = 5, then the same clamp as in
			// update(). Only a change of index redraws.
			int index = Math.max(0, Math.min(mTouchFirstIndex + (int) ((mTouchY - y) / mRowGap), size - mTextRows.length));
			if (index != mFirstIndex) {
				mFirstIndex = index;
				refresh();
			}
		} else {
			mSpriteUpdate.setCurrentTileIndex(0);
		}
		return true;
	}

	private void showTab(boolean pIsLocal) {
		// Switching tabs returns to the first row; setVisible(true) shows the chosen tab's shapes
		// and refreshes.
		isLocal = pIsLocal;
		mFirstIndex = 0;
		setVisible(true);
	}

	/** Sends the last arena record, once, and shows the server's answer. */
	private void sendLastRecord() {
		// isSent is static, so a record is sent once per arena round even if the page is rebuilt.
		// A score of zero or less is never sent, and mGlobalNo then stays -1, which shows as "-".
		if (!isSent && CommonConst.LAST_ARENA_SCORE > 0) {
			isSent = true;
			mGlobalNo = mRankingServer.sendScore(mName, CommonConst.LAST_ARENA_SCORE);
		}
		readGlobalList();
		// Scrolls to the record's global place; with mGlobalNo at -1 the clamp gives 0.
		mFirstIndex = Math.max(0, Math.min(mGlobalNo, mGlobalRecords.mRecords.size() - mTextRows.length));
		refresh();
	}

	private void readGlobalList() {
		mGlobalRecords.mRecords.clear();
		// The answer is read as one record per line, with name and score split by a tab. Empty
		// lines, such as one after a trailing newline, are skipped, and the list is cleared first
		// so that a re-read replaces it.
		for (String line : mRankingServer.getTopList().split("\n")) {
			if (line.length() > 0) {
				String[] fields = line.split("\t");
				mGlobalRecords.mRecords.add(new HighScoreRecord(fields[0], Integer.parseInt(fields[1])));
			}
		}
	}

	/** The rows from mFirstIndex of the tab shown, and the last records. */
	private void refresh() {
		HighScoreRecords records = isLocal ? mLocalRecords : mGlobalRecords;
		for (int i = 0; i < mTextRows.length; i++) {
			int no = mFirstIndex + i;
			// Rows past the end of the list are blanked, so a short list leaves the rest of the
			// page empty.
			if (no < records.mRecords.size()) {
				setLine(mTextRows[i], no, records.mRecords.get(no));
			} else {
				for (ChangeableText text : mTextRows[i]) {
					text.setText("");
				}
			}
		}
		// Both last-record lines are rewritten whichever tab shows, since each sits in its own
		// tab's shapes.
		setLine(mTextLocalLast, mLocalNo, new HighScoreRecord(mName, CommonConst.LAST_ARENA_SCORE));
		setLine(mTextGlobalLast, mGlobalNo, new HighScoreRecord(mName, CommonConst.LAST_ARENA_SCORE));
	}

	private void setLine(ChangeableText[] pLine, int pNo, HighScoreRecord pRecord) {
		// Places are zero-based in the code and shown one-based: place 0 shows "1", and a negative
		// place shows "-".
		pLine[0].setText(pNo < 0 ? "-" : String.valueOf(pNo + 1));
		pLine[1].setText(pRecord.mName);
		pLine[2].setText(String.valueOf(pRecord.mScore));
	}

	private void showNameInput() {
		// The Android dialog is built on the UI thread, not on the engine thread that calls
		// update().
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText input = new EditText(mContext);
				input.setSingleLine();
				input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(NAME_LENGTH) });
				// The dialog can't be cancelled, so OK is the only way out and update() always
				// gets a name, possibly an empty one.
				new AlertDialog.Builder(mContext).setTitle(R.string.ranking_name_input).setView(input).setCancelable(false)
						.setPositiveButton(R.string.str_button_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface pDialog, int pWhich) {
								mInputName = input.getText().toString().trim();
							}
						}).show();
			}
		});
	}

	/** Rank, name and score, each column DISTANCE_WIDTH (design pixels) right of the one before. */
	private ChangeableText[] loadLine(ArrayList<Shape> pShapes, float pX, float pY, HighScoreRecord pRecord, String... pTexts) {
		ChangeableText[] line = new ChangeableText[pTexts.length];
		float px = pX;
		for (int i = 0; i < pTexts.length; i++) {
			// The offset is added before each column, so even the first column starts
			// DISTANCE_WIDTH[0] right of pX.
			px += Utils.getWidth(pRecord.DISTANCE_WIDTH[i]);
			line[i] = new ChangeableText(px, pY, mContentFont, pTexts[i], Math.max(LINE_LENGTH, pTexts[i].length()));
			line[i].setColor(0.2431f, 0.3882f, 0.1882f);
			addShape(pShapes, mTopLayer, line[i]);
		}
		return line;
	}

	private void loadTitle(ArrayList<Shape> pShapes, String pTitle, float pX, float pY, boolean pIsCenter) {
		Text text = loadText(pShapes, mTitleFont, pTitle);
		// Centred between the margins. With pX 40, a camera 800 wide and a title 200 wide, x = 40
		// + (800 - 80 - 200) / 2 = 300, which leaves 300 on each side.
		text.setPosition(pIsCenter ? pX + (CommonConst.CAMERA_WIDTH - 2 * pX - text.getWidth()) / 2 : pX, pY);
	}

	private Text loadText(ArrayList<Shape> pShapes, Font pFont, String pText) {
		Text text = new Text(0, 0, pFont, pText);
		text.setColor(0.2431f, 0.3882f, 0.1882f);
		addShape(pShapes, mTopLayer, text);
		return text;
	}

	private AnimatedSprite loadButton(ArrayList<Shape> pShapes, float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		AnimatedSprite button = new AnimatedSprite(pX, pY, Utils.getWidth(pTiledTextureRegion.getTileWidth()),
				Utils.getHeight(pTiledTextureRegion.getTileHeight()), pTiledTextureRegion.clone());
		addShape(pShapes, mTopLayer, button);
		return button;
	}

	private void addShape(ArrayList<Shape> pShapes, int pLayer, Shape pShape) {
		pShapes.add(pShape);
		// Each shape goes into a list, for setVisible, and onto the parent's layer, for drawing.
		mParent.getLayer(pLayer).addEntity(pShape);
	}
}
