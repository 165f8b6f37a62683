/*
 * Drives each menu screen through Robolectric as a player would: a screen is opened through Play,
 * a button or back is pressed, and the screen that follows is checked by its class. The tests
 * share the static Game fields: each test sets some of them before opening a screen (old state,
 * computer level, cleared pictures, rank entries) and reads them afterwards. The checks on the
 * moving title views live in assertAnimated, so the title and level tests check the same three
 * views.
 */
package com.brivoria.battleship;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The menu screens around the battle, each run as a player does. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Before
	public void setUp() throws InterruptedException {
		// Called before every test, since the tests write static Game fields directly and need a
		// known starting point.
		Play.freshProcess();
	}

	/** The logo, the ship and the button strip move; the hand swings. */
	static void assertAnimated(Activity screen) {
		// The ship's animation must repeat forever, while the button strip and the hand are only
		// checked for their animation type.
		assertEquals(Animation.INFINITE, screen.findViewById(R.id.title_ship).getAnimation().getRepeatCount());
		assertTrue(screen.findViewById(R.id.LinearLayout_btns).getAnimation() instanceof TranslateAnimation);
		assertTrue(screen.findViewById(R.id.title_ship_hand).getAnimation() instanceof AnimationSet);
	}

	@Test
	public void titleButtonsOpenTheirScreensAndBackAsks() throws Exception {
		// The old state is set to ST_LOGO before the first open, the case in which the title text
		// is then checked for its translate animation.
		Game.m_nOldState = Game.ST_LOGO;
		Title_activity title = Play.open(Title_activity.class);
		assertAnimated(title);
		assertTrue(title.findViewById(R.id.title_tx).getAnimation() instanceof TranslateAnimation);

		int[] buttons = {R.id.btn_start, R.id.btn_album, R.id.btn_score};
		Class<?>[] screens = {Level_activity.class, Album_activity.class, Rank_activity.class};
		// Each pass opens a new title because pressing a button finishes the one it came from;
		// buttons[i] must lead to screens[i], so btn_score leads to Rank_activity.
		for(int i = 0; i < buttons.length; i++) {
			title = Play.open(Title_activity.class);
			assertEquals(screens[i], Play.next(Play.pressed(title, buttons[i])).getClass());
			assertTrue(title.isFinishing());
		}

		title = Play.open(Title_activity.class);
		// Back does not leave at once but raises a confirm dialog: the negative button keeps the
		// title, and the positive button on a second back finishes it.
		title.onBackPressed();
		AlertDialog ask = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to exit. ?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Play.idle is called after each click, before the finishing state is read.
		Play.idle();
		assertFalse(title.isFinishing());
		title.onBackPressed();
		((AlertDialog)ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Play.idle();
		assertTrue(title.isFinishing());
	}

	@Test
	public void levelButtonSetsStrengthAndOpensMap() throws Exception {
		// Every media source gets a 1000 ms duration and no preparation delay, so
		// ShadowMediaPlayer has media info for the music it is asked to play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Level_activity level = Play.open(Level_activity.class);
		assertAnimated(level);
		// Kept in a local because Game.m_pBGM holds a different player once the map opens.
		MediaPlayer titleMusic = Game.m_pBGM;
		assertTrue(titleMusic.isPlaying());
		assertEquals(Map_activity.class, Play.next(Play.pressed(level, R.id.btn_level_4)).getClass());
		// The map's music takes the place of the title's, whose player is released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(titleMusic).getState());
		assertTrue(Game.m_pBGM.isPlaying());
		// The fourth level button yields 3, both in comLevel and in the player grid's
		// ciPatternType.
		assertEquals(3, Game.comLevel);
		assertEquals(3, Game.player1.getGrid().ciPatternType);

		level = Play.open(Level_activity.class);
		// Back from the level screen leads to the title.
		level.onBackPressed();
		assertEquals(Title_activity.class, Play.next(level).getClass());
	}

	@Test
	public void endPictureIsTheLevelsAndLeadsToTitle() throws Exception {
		// comLevel 3 must show tal_4, matching the level screen where the fourth button gives 3.
		Game.comLevel = 3;
		Tari_activity end = Play.open(Tari_activity.class);
		View picture = end.findViewById(R.id.Layout_tari);
		assertTrue(Play.shows(picture.getBackground(), R.drawable.tal_4));
		// A tap on the picture, here at (100, 100), leads back to the title.
		Play.tap(picture, 100, 100);
		assertEquals(Title_activity.class, Play.next(end).getClass());

		end = Play.open(Tari_activity.class);
		end.onBackPressed();
		assertEquals(Title_activity.class, Play.next(end).getClass());
	}

	@Test
	public void albumShowsOnlyClearedLevels() throws Exception {
		// Only the first entry is marked cleared, so btn_album_1 shows album_1 and btn_album_2 the
		// default picture.
		Game.m_bTari[0] = true;
		Album_activity album = (Album_activity)Play.next(Play.pressed(Play.open(Title_activity.class), R.id.btn_album));
		View picture = album.findViewById(R.id.view_tari);
		assertTrue(Play.shows(album.findViewById(R.id.btn_album_1).getBackground(), R.drawable.album_1));
		assertTrue(Play.shows(album.findViewById(R.id.btn_album_2).getBackground(), R.drawable.btn_album_default));

		// Pressing a slot that is not cleared leaves the full picture hidden.
		album.findViewById(R.id.btn_album_2).performClick();
		assertEquals(View.INVISIBLE, picture.getVisibility());
		album.findViewById(R.id.btn_album_1).performClick();
		Play.idle();
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertTrue(Play.shows(picture.getBackground(), R.drawable.tal_1));
		// While the picture is shown, back does not finish the album; a tap on the picture then
		// hides it.
		album.onBackPressed();
		assertFalse(album.isFinishing());
		picture.performClick();
		assertEquals(View.INVISIBLE, picture.getVisibility());

		// The album's back button uses the btn_score_back id.
		album.findViewById(R.id.btn_score_back).performClick();
		assertEquals(Title_activity.class, Play.next(album).getClass());
	}

	@Test
	public void rankingListsEntriesAndClearEmptiesWhatIsSaved() throws Exception {
		// Scores go in as 40 and then 25.
		Game.insertRank(40);
		Game.insertRank(25);
		Rank_activity rank = (Rank_activity)Play.next(Play.pressed(Play.open(Title_activity.class), R.id.btn_score));
		ListView list = (ListView)rank.findViewById(R.id.rank_list);
		assertEquals(2, list.getChildCount());
		// The list runs from low to high, so 25 takes place 1 although it was inserted second; the
		// first row's score is yellow and the second's white.
		String[][] rows = {{"1", "25"}, {"2", "40"}};
		int[] colours = {Color.YELLOW, Color.WHITE};
		for(int i = 0; i < rows.length; i++) {
			TextView place = (TextView)list.getChildAt(i).findViewById(R.id.TextView01);
			TextView score = (TextView)list.getChildAt(i).findViewById(R.id.TextView02);
			assertEquals(rows[i][0], place.getText().toString());
			assertEquals(rows[i][1], score.getText().toString());
			assertEquals(colours[i], score.getCurrentTextColor());
		}

		rank.findViewById(R.id.btn_score_clear).performClick();
		Play.idle();
		assertEquals(0, list.getChildCount());
		// Reloading from the "battleship" preferences shows the clear reached what is saved, not
		// only the list on screen.
		SharedPreferences saved = rank.getSharedPreferences("battleship", 0);
		Game.LoadData(saved);
		assertTrue(Game.m_vRank.isEmpty());

		// The ranking screen leaves through btn_back, where the album uses btn_score_back.
		rank.findViewById(R.id.btn_back).performClick();
		assertEquals(Title_activity.class, Play.next(rank).getClass());
	}
}
