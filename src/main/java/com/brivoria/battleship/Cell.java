package com.brivoria.battleship;

public class Cell {
	// field values
	private int x, y;

	public Player getPlayer() {
		return owningPlayer;
	}

	public Ship getOccupyingShip() {
		return occupyingShip;
	}

	// each cell has a reference to which ships occupy it and
	// which player owns it (defines who sees ships on this cell)
	Player owningPlayer;
	Ship occupyingShip;

	// constructor
	public Cell(Player owner, int newX, int newY) {
		owningPlayer = owner;
		occupyingShip = null;
		x = newX;
		y = newY;
	}

	public int displayState(Player viewingPlayer) {
		// Priority is hit, then miss, then occupied. A ship shows only to the owning player, so an
		// opponent sees blank until the cell is attacked.
		return isHit() ? DISPLAY_HIT : wasAttacked() ? DISPLAY_MISS
				: occupyingShip != null && owningPlayer == viewingPlayer ? DISPLAY_OCCUPIED : DISPLAY_BLANK;
	}
	
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}

	// returns true if occupied cell is hit
	public boolean isHit() {
		return getOccupyingShip() != null && wasAttacked();
	}

	// a cell can be occupied with only one ship at a time
	public void occupyWith(Ship ship) {
		// Replaces any previous ship; no overlap check is made here.
		occupyingShip = ship;
	}

	// attack cell and see if there's anything here.
	// if cell already attacked, return ATTACK_ALREADY.
	// if there's a ship here, and it is hit,
	// return ATTACK_SUNK or ATTACK_HIT
	public int tryAttack() {
		int rval;

		if (wasAttacked()) {
			rval = ATTACK_ALREADY; // already attacked
		} else {
			// The flag is set before the ship is hit, so a second call returns ATTACK_ALREADY and
			// each cell hits its ship at most once.
			attacked = true;
			if (occupyingShip != null) {
				occupyingShip.hit();
				rval = occupyingShip.isSunk() ? ATTACK_SUNK : ATTACK_HIT;
			} else {
				rval = ATTACK_MISS; // empty cell attacked
			}
		}
		return rval;
	}

	/** queries the cell for its attacked status */
	public boolean wasAttacked() {
		return attacked;
	}

	// field values
	boolean attacked = false;

	// constants
	public final static int ATTACK_ALREADY = 1001;
	public final static int ATTACK_HIT = 1002;
	public final static int ATTACK_MISS = 1003;
	public final static int ATTACK_SUNK = 1004;

	public final static int DISPLAY_BLANK = 2001;
	public final static int DISPLAY_HIT = 2002;
	public final static int DISPLAY_MISS = 2003;
	public final static int DISPLAY_OCCUPIED = 2004;
}
