/*
 * Drives whole battles through Play: level choice, deployment and Start lead to Board_activity,
 * whose gallery holds the enemy sea as page 0 and the player's sea as page 1. The player's shots
 * are taps on the gallery, which reach only the page shown; the computer's shots come from the
 * board's own timers, so the tests wait for them in real time with Play.waitFor. Results are read
 * from Game's statics, the saved preferences and the child views of each page.
 */
package com.brivoria.battleship;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battle against the computer and its menu, played through the gallery's pages. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	Board_activity board;
	FlingGallery gallery;
	Board_activity.GalleryViewItem enemySea, ownSea;

	@Before
	public void setUp() throws InterruptedException {
		Play.freshProcess();
	}

	void startBattle(int level) throws Exception {
		board = Play.battle(level);
		gallery = Board_activity.mGallery;
		enemySea = (Board_activity.GalleryViewItem)gallery.getChildAt(0);
		ownSea = (Board_activity.GalleryViewItem)gallery.getChildAt(1);
	}

	/** The player touches an enemy cell on the page shown. */
	void fire(Cell cell) {
		// The 15-pixel offset puts the tap inside the cell, not on its edge; it reaches the enemy
		// sea only while page 0 is shown.
		Play.tap(gallery, Play.cellX(cell.getX()) + 15, Play.cellY(cell.getY()) + 15);
	}

	Cell[] cellsOf(Player player, Ship ship) {
		return player.getGrid().coveredCells(ship, ship.m_nX, ship.m_nY, ship.m_nRotate);
	}

	/**
	 * Scans row by row, column i % 10 and row i / 10, with no upper bound, so it needs at least
	 * one cell without a ship.
	 */
	Cell emptyEnemyCell() {
		for(int i = 0; ; i++)
			if(Game.player2.getGrid().getCell(i % 10, i / 10).getOccupyingShip() == null)
				return Game.player2.getGrid().getCell(i % 10, i / 10);
	}

	/**
	 * Counts the iView children of the board layout, which the test reads as the banner that a
	 * sinking shows.
	 */
	int banners() {
		ViewGroup layout = (ViewGroup)board.findViewById(R.id.Layout_board);
		int nBanners = 0;
		for(int i = 0; i < layout.getChildCount(); i++)
			nBanners += layout.getChildAt(i) instanceof iView ? 1 : 0;
		return nBanners;
	}

	String resultText() {
		assertEquals(View.VISIBLE, board.findViewById(R.id.layout_dlg_success).getVisibility());
		return ((TextView)board.findViewById(R.id.txt_score)).getText().toString();
	}

	@Test
	public void playerSinksTheFleetWhileTheComputerFiresBack() throws Exception {
		startBattle(0);
		assertTrue(Play.shows(board.m_viewRadar.getDrawable(), R.drawable.radar));
		Ship patrol = Game.player2.getShips()[4];
		Cell[] patrolCells = cellsOf(Game.player2, patrol);
		// Marks are counted from here, so the checks below hold whatever the page held at the
		// start.
		int nMarks = enemySea.getChildCount();

		fire(patrolCells[0]);
		assertEquals(nMarks + 1, enemySea.getChildCount());
		assertTrue(enemySea.getChildAt(nMarks).getBackground() instanceof AnimationDrawable);
		assertTrue(shadowOf(board.getSystemService(Vibrator.class)).isVibrating());
		// A second shot at the same cell adds no mark and keeps the turn.
		fire(patrolCells[0]);
		assertEquals(nMarks + 1, enemySea.getChildCount());
		assertSame(Game.player1, Game.whoseTurn());

		fire(patrolCells[1]);
		assertEquals(View.VISIBLE, enemySea.getShipView(patrol).getVisibility());
		// The sinking shot leaves the mark count unchanged while the ship's view shows.
		assertEquals(nMarks + 1, enemySea.getChildCount());
		assertEquals(1, banners());
		assertTrue(Play.waitFor(() -> Game.m_nCurState == Game.ST_BOARD, 3000));
		assertEquals(0, banners());

		// A miss passes the turn: the player's own sea comes into view for the computer's shot.
		int nOwnMarks = ownSea.getChildCount();
		fire(emptyEnemyCell());
		assertSame(Game.player2, Game.whoseTurn());
		// Waits for the end of the scroll, not its start: page 1 lies at 1 x (gallery width +
		// padding width), 366 + 37.
		assertTrue(Play.waitFor(() -> gallery.m_nCurrent == 1 && gallery.getScrollX() == 366 + 37, 1500));
		assertTrue(Play.waitFor(() -> ownSea.getChildCount() > nOwnMarks, 2500));
		// The computer may hit and fire again, so up to a minute is allowed for the turn to come
		// back with page 0 shown.
		assertTrue(Play.waitFor(() -> Game.whoseTurn() == Game.player1 && gallery.getScrollX() == 0
				&& Game.m_nCurState == Game.ST_BOARD, 60000));

		for(Ship ship : Game.player2.getShips())
			for(Cell cell : cellsOf(Game.player2, ship))
				if(!cell.wasAttacked()) {
					// Each sinking takes the state off ST_BOARD for a while, as checked above, so
					// every shot first waits for it to return.
					assertTrue(Play.waitFor(() -> Game.m_nCurState == Game.ST_BOARD, 3000));
					fire(cell);
				}
		// One miss at level 0: 1 x 2.2.
		assertEquals("Your Score : 2", resultText());
		// The single rank sits at index 0 with the newest mark, and the level-0 flag is set; the
		// saved preferences hold both.
		assertEquals(1, Game.m_vRank.get(0).nLast);
		assertTrue(Game.m_bTari[0]);
		SharedPreferences saved = board.getSharedPreferences("battleship", 0);
		assertTrue(saved.getBoolean("tari_0", false));
		assertEquals(1, saved.getInt("size", 0));

		// Leaving the app and coming back to the result starts no countdown that would turn it.
		board.onPause();
		board.onResume();
		// One second is left, so if resuming had restarted the countdown, the 1.2 s wait would run
		// the time out and change the dialog.
		board.m_nTimer = 1;
		Play.wait(1200);
		assertEquals("Your Score : 2", resultText());

		board.findViewById(R.id.btn_ok).performClick();
		assertEquals(Tari_activity.class, Play.next(board).getClass());
	}

	@Test
	public void computerWinsBySinkingOrOnTimeAndTheNextGameGoesOn() throws Exception {
		startBattle(1);
		fire(emptyEnemyCell());
		// The computer's shots are made directly on every cell of the player's fleet, with no
		// waiting.
		for(Ship ship : Game.player1.getShips())
			for(Cell cell : cellsOf(Game.player1, ship))
				board.tryTakeTurn(Game.player2, cell.getX(), cell.getY());
		assertEquals("You have lost all your ships", resultText());
		assertTrue(Game.m_vRank.isEmpty());
		assertFalse(Game.m_bTari[1]);
		Play.wait(1200);
		board.findViewById(R.id.btn_ok).performClick();
		assertEquals(Title_activity.class, Play.next(board).getClass());

		startBattle(1);
		int nOwnMarks = ownSea.getChildCount();
		fire(emptyEnemyCell());
		assertTrue(Play.waitFor(() -> gallery.m_nCurrent == 1, 1500));
		assertTrue(Play.waitFor(() -> ownSea.getChildCount() > nOwnMarks, 2500));

		// Two seconds are left during the computer's turn; running out shows the loss message.
		board.m_nTimer = 2;
		Play.wait(2200);
		assertEquals("00:00", ((TextView)board.findViewById(R.id.view_timer)).getText().toString());
		assertEquals("You have lost all your ships", resultText());
	}

	@Test
	public void menuOpensOnlyWhilePlaying() throws Exception {
		startBattle(0);
		View menu = board.findViewById(R.id.layout_menu);
		// Sinking the patrol boat takes the state off ST_BOARD, so the menu press below does
		// nothing.
		for(Cell cell : cellsOf(Game.player2, Game.player2.getShips()[4]))
			fire(cell);
		board.findViewById(R.id.btn_menu).performClick();
		assertEquals(View.INVISIBLE, menu.getVisibility());

		assertTrue(Play.waitFor(() -> Game.m_nCurState == Game.ST_BOARD, 3000));
		board.findViewById(R.id.btn_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		board.findViewById(R.id.btn_resume).performClick();
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertEquals(Game.ST_BOARD, Game.m_nCurState);

		ImageButton effects = (ImageButton)board.findViewById(R.id.btn_eff);
		assertTrue(Play.shows(effects.getDrawable(), R.drawable.btn_menu_opt2));
		effects.performClick();
		assertTrue(Play.shows(effects.getDrawable(), R.drawable.btn_menu_opt1));
		assertFalse(board.getSharedPreferences("battleship", 0).getBoolean("sound", true));

		board.findViewById(R.id.btn_exit).performClick();
		assertEquals(Title_activity.class, Play.next(board).getClass());
	}
}
