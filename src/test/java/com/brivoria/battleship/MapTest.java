/*
 * Goes from the level screen to Map_activity as the app does and checks the computer's fleet. It
 * then moves the player's ships with Play.drag and Play.tap, whose raw pixels Map_activity turns
 * into cells. It ends on the board, whose own sea must show each ship at the pixel of its cell.
 */
package com.brivoria.battleship;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsoluteLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The deployment map: a new game, the computer's fleet, the player's ships dragged and turned. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	@Before
	public void setUp() throws InterruptedException {
		Play.freshProcess();
	}

	@Test
	public void playerPlacesFleetAndStartsBattle() throws Exception {
		Map_activity map = (Map_activity)Play.next(Play.pressed(Play.open(Level_activity.class), R.id.btn_level_1));
		Grid enemy = Game.player2.getGrid();
		int nOccupied = 0;
		for(int x = 0; x < 10; x++)
			for(int y = 0; y < 10; y++)
				nOccupied += enemy.getCell(x, y).getOccupyingShip() == null ? 0 : 1;
		// Eighteen occupied cells, the sum of the five ship lengths, with each covered cell held
		// by its own ship, means no two ships overlap.
		assertEquals(5 + 4 + 4 + 3 + 2, nOccupied);
		for(Ship ship : Game.player2.getShips())
			for(Cell cell : enemy.coveredCells(ship, ship.m_nX, ship.m_nY, ship.m_nRotate))
				assertSame(ship, cell.getOccupyingShip());

		ShipView[] views = new ShipView[5];
		for(int i = 0; i < views.length; i++)
			views[i] = (ShipView)map.findViewById(map.ID_SHIP[i]);
		Ship[] ships = Game.player1.getShips();
		Grid grid = Game.player1.getGrid();

		map.findViewById(R.id.btn_start).performClick();
		assertEquals("Place all your ships on the map", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(map).peekNextStartedActivity());

		// The carrier snaps to the cell under its top-left corner.
		Play.drag(views[0], Play.cellX(0) + 12, Play.cellY(0) + 20);
		// Offsets inside a cell floor to that cell: the corner at +12, +20 lands in column 0, row
		// 0, and the upright carrier reaches down to row 4.
		assertEquals(0, ships[0].m_nX);
		assertEquals(Play.cellX(0), views[0].getLeft());
		assertSame(ships[0], grid.getCell(0, 4).getOccupyingShip());

		// Onto the carrier or off the grid, a ship goes back where it stood.
		int nLeft = views[1].getLeft();
		Play.drag(views[1], Play.cellX(0) + 5, Play.cellY(2) + 5);
		// Off the grid the cell index is negative, so the drop is refused; m_nX stays -1, which
		// marks a ship not placed.
		Play.drag(views[1], 5, 5);
		assertEquals(-1, ships[1].m_nX);
		assertEquals(nLeft, views[1].getLeft());

		// A touch turns the carrier where it fits; a turn past the edge is refused.
		Play.tap(views[0], views[0].getLeft() + 5, views[0].getTop() + 5);
		assertEquals(Ship.HORIZONTAL, ships[0].m_nRotate);
		assertEquals(150, views[0].getWidth());
		assertSame(ships[0], grid.getCell(4, 0).getOccupyingShip());
		assertNull(grid.getCell(0, 4).getOccupyingShip());
		// In column 9 a horizontal patrol boat would pass the edge, so the tap leaves it upright.
		Play.drag(views[4], Play.cellX(9) + 5, Play.cellY(1) + 5);
		Play.tap(views[4], views[4].getLeft() + 5, views[4].getTop() + 5);
		assertEquals(Ship.VERTICAL, ships[4].m_nRotate);
		assertEquals(60, views[4].getHeight());

		// Columns 0, 2 and 4 from row 1 lie below the carrier, now in row 0; with the patrol boat
		// every ship is placed.
		for(int i = 1; i < 4; i++)
			Play.drag(views[i], Play.cellX(2 * i - 2) + 5, Play.cellY(1) + 5);
		map.findViewById(R.id.btn_start).performClick();
		Board_activity board = (Board_activity)Play.next(map);
		assertTrue(map.isFinishing());
		Board_activity.GalleryViewItem ownSea = (Board_activity.GalleryViewItem)Board_activity.mGallery.getChildAt(1);
		for(Ship ship : ships) {
			AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams)ownSea.getShipView(ship).getLayoutParams();
			assertEquals(Play.cellX(ship.m_nX), place.x);
			assertEquals(Play.cellY(ship.m_nY), place.y);
		}
	}
}
