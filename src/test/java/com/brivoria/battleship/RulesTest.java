/*
 * Tests the grid's rules on a bare Player and the board's rules through a battle opened by
 * Play.battle. Each test starts from Play.freshProcess, so Game's statics hold no earlier test's
 * ranking, flags or level.
 */
package com.brivoria.battleship;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** The rules that the game rests on: attacks, deployment, the computer's aim, ranking, saving, score, time. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Before
	public void setUp() throws InterruptedException {
		Play.freshProcess();
	}

	@Test
	public void attackGivesMissHitSunkAndAlreadyOnce() {
		Player owner = new Player("You");
		Grid grid = owner.getGrid();
		Ship patrol = owner.getShips()[4];
		// The patrol boat covers (3,3) and (4,3), so the second hit on it sinks it.
		grid.deploy(patrol, 3, 3, Ship.HORIZONTAL);

		assertEquals(Cell.ATTACK_MISS, grid.getCell(0, 0).tryAttack());
		assertEquals(Cell.ATTACK_ALREADY, grid.getCell(0, 0).tryAttack());
		assertEquals(Cell.ATTACK_HIT, grid.getCell(3, 3).tryAttack());
		assertEquals(Cell.ATTACK_ALREADY, grid.getCell(3, 3).tryAttack());
		assertFalse(patrol.isSunk());
		assertEquals(Cell.ATTACK_SUNK, grid.getCell(4, 3).tryAttack());
	}

	@Test
	public void deploymentStaysOnTheGridOffOtherShips() {
		Player owner = new Player("You");
		Grid grid = owner.getGrid();
		Ship[] ships = owner.getShips();

		// A four-cell ship from column 8 runs off the edge: index 1 is (9,0) and index 2 is null.
		Cell[] cells = grid.coveredCells(ships[1], 8, 0, Ship.HORIZONTAL);
		assertSame(grid.getCell(9, 0), cells[1]);
		assertNull(cells[2]);
		assertFalse(grid.isValidDeployment(ships[1], 8, 0, Ship.HORIZONTAL));
		assertFalse(grid.isValidDeployment(ships[1], 0, -1, Ship.VERTICAL));
		assertTrue(grid.isValidDeployment(ships[1], 6, 0, Ship.HORIZONTAL));

		grid.deploy(ships[0], 0, 0, Ship.VERTICAL);
		assertFalse(grid.isValidDeployment(ships[1], 0, 4, Ship.HORIZONTAL));
		// A ship's own cells do not block its move: the carrier may shift down one row over
		// itself.
		assertTrue(grid.isValidDeployment(ships[0], 0, 1, Ship.VERTICAL));
		// Redeploying frees the old cells: (0,4) empties while (5,0) is taken.
		grid.deploy(ships[0], 1, 0, Ship.HORIZONTAL);
		assertNull(grid.getCell(0, 4).getOccupyingShip());
		assertSame(ships[0], grid.getCell(5, 0).getOccupyingShip());

		assertFalse(grid.isReadyAllShips());
		for(int i = 1; i < ships.length; i++)
			grid.deploy(ships[i], 0, i, Ship.HORIZONTAL);
		assertTrue(grid.isReadyAllShips());
	}

	@Test
	public void computerNeverFiresTwiceAtACellAtAnyLevel() throws Exception {
		for(int level = 0; level < 5; level++) {
			Board_activity board = Play.battle(level);
			Grid grid = Game.player1.getGrid();
			// Each pass forces the computer's turn and counts the attacked cells; the count equals
			// the shots only if each shot picks a fresh cell. The loop ends when someone wins, and
			// only the computer fires.
			for(int nShots = 1; Game.whoWon() == null; nShots++) {
				Game.currentTurn = Game.player2;
				board.computerTakeTurn();
				int nAttacked = 0;
				for(int i = 0; i < 100; i++)
					nAttacked += grid.getCell(i % 10, i / 10).wasAttacked() ? 1 : 0;
				assertEquals("level " + level, nShots, nAttacked);
			}
			assertSame(Game.player2, Game.whoWon());
		}
	}

	@Test
	public void computerTracksTheShipItHitsAfterGivingUpOnAnother() {
		Game.comLevel = 1;
		Player owner = new Player("You");
		Grid grid = owner.getGrid();
		grid.initData();
		Ship[] ships = owner.getShips();
		grid.deploy(ships[0], 0, 0, Ship.HORIZONTAL);
		grid.deploy(ships[4], 7, 7, Ship.HORIZONTAL);
		// Only the patrol boat's cells are free; the carrier's first hit has no free neighbour.
		for(int i = 0; i < 100; i++)
			grid.getCell(i % 10, i / 10).attacked = grid.getCell(i % 10, i / 10).getOccupyingShip() != ships[4];
		// Tracking is set on the carrier from its hit at (2,0), whose neighbours are all attacked,
		// so the computer must give up on it. The only free cells are the patrol boat's, and the
		// hit there must become the new first hit.
		grid.ciFireMode = 1;
		grid.ciHitFirst = grid.getCell(2, 0);
		grid.ciCurShipCode = ships[0].m_nResId;

		Cell hit = grid.autoTargetMe();
		assertSame(ships[4], hit.getOccupyingShip());
		assertSame(hit, grid.ciHitFirst);
	}

	@Test
	public void effectPlaysOnceLoadedAndAFinishedSoundIsReleased() {
		// Every media file reports as 100 ms long and prepares at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Game.playEffect(screen, R.raw.hit);
		ShadowSoundPool pool = shadowOf(Game.sound_pool);
		// The effect waits for the pool to report its sound loaded.
		assertFalse(pool.wasResourcePlayed(R.raw.hit));
		pool.notifyResourceLoaded(R.raw.hit, true);
		assertTrue(pool.wasResourcePlayed(R.raw.hit));

		Game.playSound(screen, R.raw.miss);
		MediaPlayer sound = Game.m_pSound;
		assertTrue(sound.isPlaying());
		// After 200 ms the 100 ms sound has finished and its player has been released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
	}

	@Test
	public void rankingKeepsTheTwentyLowestInOrderWithTheNewestMarked() {
		assertTrue(Game.isInsert(1000));
		// Twenty scores, from 290 down to 100, fill the ranking.
		for(int i = 19; i >= 0; i--)
			Game.insertRank(100 + i * 10);
		assertEquals(20, Game.m_vRank.size());
		// A score equal to the worst is refused; a lower one gets in.
		assertFalse(Game.isInsert(290));
		assertTrue(Game.isInsert(289));

		// 155 falls between 150 and 160 and 290 drops out, so 280 is now last.
		Game.insertRank(155);
		assertEquals(20, Game.m_vRank.size());
		for(int i = 1; i < 20; i++)
			assertTrue(Game.m_vRank.get(i - 1).nScore <= Game.m_vRank.get(i).nScore);
		assertEquals(280, Game.m_vRank.get(19).nScore);
		for(Rank rank : Game.m_vRank)
			assertEquals(rank.nScore == 155 ? 1 : 0, rank.nLast);
	}

	@Test
	public void savedGameLoadsWithEveryField() throws Exception {
		Game.m_bEffEnable = false;
		Game.m_bTari[1] = true;
		Game.m_bTari[4] = true;
		Game.insertRank(30);
		Game.insertRank(20);
		Rank newest = Game.m_vRank.get(0);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("battleship", 0);
		Game.SaveData(prefs);

		// Clears the statics so that only LoadData can bring the values back.
		Play.freshProcess();
		Game.LoadData(prefs);
		assertFalse(Game.m_bEffEnable);
		assertArrayEquals(new boolean[] {false, true, false, false, true}, Game.m_bTari);
		assertEquals(2, Game.m_vRank.size());
		Rank loaded = Game.m_vRank.get(0);
		assertEquals(20, loaded.nScore);
		// Scores are kept lowest first, so 20, inserted last, leads and keeps the newest mark.
		assertEquals(newest.sDate, loaded.sDate);
		assertEquals(1, loaded.nLast);
		assertEquals(30, Game.m_vRank.get(1).nScore);
		assertEquals(0, Game.m_vRank.get(1).nLast);
	}

	@Test
	public void scoreIsMissesByTheLevelsFactor() throws Exception {
		Board_activity board = Play.battle(0);
		// Fifteen misses at each level; level 0 gives 15 x 2.2 = 33.
		int[] scores = {33, 30, 27, 22, 18};
		for(int level = 0; level < 5; level++) {
			Game.comLevel = level;
			// The player's misses are counted on the grid attacked, the computer's.
			Game.player2.getGrid().scTotalMisC = 15;
			// The same board shows the dialog once per level, with only comLevel changed.
			board.showSuccessDlg(Game.player1);
			assertEquals("Your Score : " + scores[level], ((TextView)board.findViewById(R.id.txt_score)).getText().toString());
		}
	}

	@Test
	public void timerCountsDownInMinutesAndFlashesInTheLastTwentySeconds() throws Exception {
		Board_activity board = Play.battle(0);
		TextView timer = (TextView)board.findViewById(R.id.view_timer);
		// Waits for the first second to pass: 359 seconds shows as 05:59.
		assertTrue(Play.waitFor(() -> board.m_nTimer == 359, 2500));
		assertEquals("05:59", timer.getText().toString());

		board.m_nTimer = 21;
		board.setTimerValue();
		assertTrue(Play.shows(timer.getBackground(), R.drawable.timer_1));
		board.m_nTimer = 20;
		board.setTimerValue();
		assertEquals("00:20", timer.getText().toString());
		// At 20 seconds the background turns to timer_2 and at 19 it turns back to timer_1, while
		// 21 still shows timer_1.
		assertTrue(Play.shows(timer.getBackground(), R.drawable.timer_2));
		board.m_nTimer = 19;
		board.setTimerValue();
		assertTrue(Play.shows(timer.getBackground(), R.drawable.timer_1));
	}
}
