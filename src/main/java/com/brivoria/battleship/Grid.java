package com.brivoria.battleship;

import android.graphics.Point;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class Grid {
	
	int mLastX=-1, mLastY=-1;

	Vector ciPattern=new Vector(); 	//Hold pattern cells to auto fire on.
	Hashtable ciHitMem=new Hashtable(); //Array holding memory of last hit cell on each ship
	/**
	 * Index 0 up, 1 right, 2 down, 3 left. FireMode3 relies on i and i+2 (mod 4) being opposite.
	 */
	Point[] ciRndDir={new Point(0,-1),new Point(1,0),new Point(0,1),new Point(-1,0)};
	int scTotalHitsC=0;//Computer total hits
	int scTotalMisC=0; //Computer total misses

	int ciPatternType=1;// Holds CURENT auto fire strategy
	// 0:Random 1:Check Pattern 2:Better Pattern 3:Best Pattern 4:Best Pattern W HUNT 
	
	int ciPatternRes=4;	//Holds RESOLUTION of used pattern
	int ciFireMode=0; 	//HOLDS atack mode 0=hunt 1=look around 2=straight line
	int ciFireDir=-1;	//ai fire dir
	Cell ciHitFirst=null; 	//first hit cell
	int ciTempShipCode=-1;
	int ciCurShipCode=-1;
	int ciGridRefX=-1;
	int ciGridRefY=-1;

    int 	nCount = 0;
    
	Vector<Integer> m_vDirect = new Vector<Integer>();
	Board_activity.GalleryViewItem mView;
	
	public void initDir()
	{
	    m_vDirect.add(new Integer(0));
	    m_vDirect.add(new Integer(1));
	    m_vDirect.add(new Integer(2));
	    m_vDirect.add(new Integer(3));
	    
	    ciFireDir = -1;
	}
	
	//Init Func's
	public void initData()
	{	// Clears cells, removing any reference to occupying ship.
		for(int i=0;i<Game.GRID_SIZE;i++) {
			for(int j=0;j<Game.GRID_SIZE;j++) {
				Cell cell = cells[i][j];
				cell.attacked = false;
				cell.occupyingShip  = null;
			}
		}

		ciPattern.clear();
		ciHitMem.clear();
		
		// Init for computer
		scTotalHitsC = 0;
		scTotalMisC = 0;		
		// set computer level
		ciPatternType = Game.comLevel;	//Best decent guesser 4 is smartest
		ciPatternRes	 =	4 ;  		//Holds RESOLUTION of used pattern
		ciFireMode		=	0 ; 	//HOLDS atack mode 0=hunt 1=look around 2=straight line
		ciFireDir		=	-1 ;			//ai fire dir
		ciHitFirst		=	null ; 	//first hit cell		
		ciTempShipCode	=	-1 ;
		ciCurShipCode	=	-1 ;
		ciGridRefX		=	-1 ; 		// FALSE VALUE
		ciGridRefY		=	-1 ;			// FALSE VALUE 		
	}	
	public void autoDeploy(Ship ship) {	
		Random rand = new Random(System.currentTimeMillis());

		// Loops until a free placement is found; if the ship has no room left it never returns.
		for(;;) {	// SEARCH VALID DEPLOY AREA ~!
			// nextInt(Game.GRID_SIZE) yields 0..9, so any cell can be a starting corner.
			int nX = rand.nextInt(Game.GRID_SIZE);
			int nY = rand.nextInt(Game.GRID_SIZE);
			// Truncating nextGaussian()+1 gives 0 or 1 in most draws (0.3 → 1.3 → 1, -0.5 → 0.5 →
			// 0). A draw below -2 gives -1; coveredCells returns only nulls for -1, so
			// isValidDeployment rejects it and the loop draws again.
			int nRotate = (int)(rand.nextGaussian()+1) % 2;

			if(!isValidDeployment(ship, nX, nY, nRotate)) continue;

			if(deploy(ship, nX, nY, nRotate))	break;
		}

	}
	
	//COMPUTER
	//called from player to atack this computer (cAI)
	public Cell autoTargetMe()
	{
		// This class never sets attacked; the caller has to mark the returned cell or it stays
		// eligible.
		Cell cell = null;

		if(ciFireMode==0) {// Is in hunt mode.
			cell = FireMode0();
		}
		else if(ciFireMode==1) {// Is in fire pattern around 1st hit
			// first arround the 1st hit cells at random
			cell = FireMode1();
		}
		else if(ciFireMode==2) {// Is in determining direction of fire

			cell = FireMode2();
		}
		else {
			// Continuing in determined direction
			cell = FireMode3();
		}
		
		return cell;
	}
	
	public Cell FireMode0() //Aka - Does hunt.
	{
		Cell cell;
		initDir();
		// Loops until an unattacked cell is drawn, so at least one must remain.
		if(ciPatternType==0) { // Random mode
			Random rand = new Random(System.currentTimeMillis());
			do {
				ciGridRefX=rand.nextInt(Game.GRID_SIZE);
				ciGridRefY=rand.nextInt(Game.GRID_SIZE);
				cell=cells[ciGridRefX][ciGridRefY];
			}
			while(cell.wasAttacked());
			handleShotC(0,1);
		}
		else {
			ciPattern.clear();
			// This equation produces pattern based on fire resolution
			// Decrement res if no cells available at current setting
			for(int i=0;i<Game.GRID_SIZE;i++)
				for(int j=0;j<Game.GRID_SIZE;j++)
					if((j-i)%ciPatternRes==0) {
						cell=cells[i][j];
						if(!cell.attacked) //	NOT FIRED FOR THAT CELL
							ciPattern.addElement(cell);
					}
			// The resolution only shrinks until initData. At 1 every unattacked cell qualifies, so
			// one must remain or the next pass takes % 0 and throws.
			if(ciPattern.size()<1) {//No cells available at current setting
				ciPatternRes--;
				cell = FireMode0();
				return cell;
			}
			else {
				Random rand = new Random(System.currentTimeMillis());
				cell=(Cell)ciPattern.get (rand.nextInt(ciPattern.size())); 
				ciGridRefX=cell.getX();
				ciGridRefY=cell.getY();
				handleShotC(0, 1);
			}
		}
		return cell;
	}
	
	public Cell FireMode1() //Aka - Looks arround original hit.
	{
		Game.dbg ("FireMode1 #### = " + ciFireDir);
        Cell cell;
		if (ciFireDir == -1)
		{
			Random rand = new Random(System.currentTimeMillis());

			// Levels 3 and 4 read occupyingShip of unattacked neighbours and aim at one holding a
			// ship; when several do, the highest index wins.
			if (ciPatternType == 3 || ciPatternType == 4) {
				for(int i=0; i< ciRndDir.length; i++)
				{
					int nCellX = ciHitFirst.getX() + ciRndDir[i].x;
					int nCellY = ciHitFirst.getY() + ciRndDir[i].y;
					
					if(nCellX >=0 && nCellX <=9 &&
						nCellY >=0 && nCellY <=9)
					{
						if(cells[nCellX][nCellY].occupyingShip != null && 
							!cells[nCellX][nCellY].wasAttacked())
							ciFireDir = i;
					}
				}
				
				if (ciFireDir == -1)
					ciFireDir = getDirecter();
			}
			else
				ciFireDir = getDirecter();
			
			nCount = 0;
		}	
		else {  //TRY ANOTHER DIRECTION  - DIFERENT THAN LAST ONE WICH MISSED WITH
			nCount++;
			ciFireDir = ciFireDir + 1;
			if(ciFireDir > 3)
				ciFireDir = 0;
			
			// The eleventh retry around the same first hit gives up and returns to hunting.
			if (nCount > 10) { // GO BACK TO FIRE PATTERN MODE
				ciFireDir=-1;
			}
		}
        Game.dbg ("created ciFireDir = " + ciFireDir);

		if(ciFireDir==-1) { //A killed ship? Lets try again!
			ciFireMode = 0;	// back to hunting, so a hit there becomes the new first hit
			cell=FireMode0(); 
			return cell;
		}

		// present cell, adjacent tro original hit
		ciGridRefX = ciHitFirst.getX() + ciRndDir[ciFireDir].x;
		ciGridRefY = ciHitFirst.getY() + ciRndDir[ciFireDir].y;
		
		Game.dbg("nX = " + ciGridRefX + " nY = " + ciGridRefY);
		
		// Off-grid or already attacked neighbours recurse into the next direction; nCount bounds
		// the recursion.
		if(ciGridRefX >=0 && ciGridRefX <=9 &&
			ciGridRefY >=0 && ciGridRefY <=9) {
			if(cells[ciGridRefX][ciGridRefY].wasAttacked()) {	  // SHOT BEFORE AT THAT CELL THE TryAgain
				cell = FireMode1();
			}
			else {			
				cell = cells[ciGridRefX][ciGridRefY];

				// At level 0 a miss drops back to hunting; higher levels keep circling the first
				// hit.
				if(ciPatternType==0) {
					handleShotC(0, 2);
				}
				else {			
					handleShotC(1, 2);
				}
			}
		}
		else {
			cell = FireMode1();
		}
		return cell;
	}	
	
	// Picks a random direction from the first hit to a cell not yet attacked; -1 if none found.
	public int getDirecter() {
		int nRand=-1;
		int nCount;
		int nX, nY;
	    
		Random rand = new Random(System.currentTimeMillis());
		nCount = 0;
		
		// Up to 101 draws. Returns -1 when none lands on an in-grid unattacked neighbour, which is
		// certain when all four are taken or off-grid.
		while(nCount <= 100) {
			nRand = rand.nextInt(4);

			nX = ciHitFirst.getX() + ciRndDir[nRand].x;
			nY = ciHitFirst.getY() + ciRndDir[nRand].y;

			nCount++;
		
			if(nX <0 || nX > 9 || nY < 0 || nY > 9)
				continue;

			if(!cells[nX][nY].wasAttacked())
				return nRand;
		}
	
		return -1;
	}
	
	
	public Cell FireMode2() {  //Aka - Failed multiple dir shots. Try straight line fire.
        Cell cell;
		// Steps on from the last fired cell, not from the first hit; ciFireDir must already be
		// 0..3.
		ciGridRefX+=ciRndDir[ciFireDir].x;
		ciGridRefY+=ciRndDir[ciFireDir].y;
		
		if(ciGridRefX >=0 && ciGridRefX <=9 &&
			ciGridRefY >=0 && ciGridRefY <=9)
		{
			if(cells[ciGridRefX][ciGridRefY].wasAttacked())  // cell been attacked . try the opposite direction.
				cell = FireMode3();
			else {
				cell = cells[ciGridRefX][ciGridRefY];
				// cell that occured anoutr hit, and not attacked. it is target of firing now.	
				if (ciPatternType == 3 || ciPatternType == 4) {	
					// HUNT MODE STRENGTNS  - changed direction on miss
					if (cell.occupyingShip == null){
						cell = FireMode3();
					}
					else {
						// A miss sets mode 3 so the next shot reverses; a hit keeps the line
						// going.
						handleShotC (3, 2);
					}
				}
				else
					handleShotC (3, 2);
			}
		}
		else
			cell = FireMode3();
		
		return cell;
	}

	// Aka - Failed multiple shots in other
	public Cell FireMode3() {
	    // Reverses direction; -1 falls to the last branch and becomes 1. The new cell is measured
	    // from the first hit, so the line resumes on its other side.
	    if(ciFireDir==0)
	    	ciFireDir=2;
	    else if(ciFireDir==1)
	    	ciFireDir=3;
	    else if(ciFireDir==2)
	    	ciFireDir=0;
	    else 
	    	ciFireDir=1;
		
		ciGridRefX = ciHitFirst.getX() + ciRndDir[ciFireDir].x;
		ciGridRefY = ciHitFirst.getY() + ciRndDir[ciFireDir].y;
		
		Cell cell;
		if(ciGridRefX >=0 && ciGridRefX <=9 &&
			ciGridRefY >=0 && ciGridRefY <=9)
		{
			if(cells[ciGridRefX][ciGridRefY].wasAttacked()) {
				cell = FireMode1();
			}				
			else {
				cell = cells[ciGridRefX][ciGridRefY];
				handleShotC(1, 2);
			}
		}
		else
			cell = FireMode1();

		return cell;
	}		
	
	// ciGridRefX, ciGridRefY are already set
	void handleShotC(int ciFireModeMis, int ciFireModeHit) {

		// Precondition: ciGridRefX and ciGridRefY are in 0..9.
		if (cells[ciGridRefX][ciGridRefY].occupyingShip == null) {	// MIS ~!
			scTotalMisC++;
			ciFireMode=ciFireModeMis;
		}			
		else {	// HIT ~!
			scTotalHitsC++;
			ciTempShipCode=cells[ciGridRefX][ciGridRefY].occupyingShip. m_nResId;	

			// If hunting - store first hit.
			if (ciFireMode == 0) {
				ciHitFirst=cells[ciGridRefX][ciGridRefY];
				ciCurShipCode=ciTempShipCode;
			}				
			// Fire around 1st hit. //Knew from hunt mode that 1st bit is	curcode
			ciFireMode=ciFireModeHit;

			// Dont replace first hit of same ship
			if(ciTempShipCode!=ciCurShipCode)
				ciHitMem.put (new Integer(ciTempShipCode),cells[ciGridRefX][ciGridRefY]);
		}			
	}	
	
	/**
	 * Orientation 0 runs along the first index, 1 along the second. Cells past 9 stay null: length
	 * 4 at x=8, orientation 0 gives [8][y], [9][y], null, null. Any other orientation yields all
	 * nulls.
	 */
	public Cell[] coveredCells(Ship ship, int topLeftX, int topLeftY, int orientation) {
		Cell[] shipCells = new Cell[ship.getLength()];
		int length = ship.getLength();
        
		int c = 0;
		switch(orientation) {
			case Ship.HORIZONTAL:
				for(int i=topLeftX, max=Math.min(topLeftX+length, Game.GRID_SIZE); i<max; i++) {
					shipCells[c ++] = cells[i][topLeftY];
				}
				break;
			case Ship.VERTICAL:
				for(int i=topLeftY, max=Math.min(topLeftY+length, Game.GRID_SIZE); i<max; i++) {
					shipCells[c ++] = cells[topLeftX][i];					
				}
				break;
		}
		
			
		return shipCells;		
	}
	/**
	 * No overlap check, so callers run isValidDeployment first. The clearing loop uses the field;
	 * the local array declared after it shadows the field.
	 */
	public boolean deploy(Ship ship, int topLeftX, int topLeftY, int orientation) {

		// First step in deploying a ship is to remove it from any occupied cells.
        for(int i = 0; i<Game.GRID_SIZE; i++)
            for(int j = 0; j<Game.GRID_SIZE; j++)
                if(cells[i][j].getOccupyingShip() == ship)
                    cells[i][j].occupyWith(null);

		// Get the cells that will be effected
		Cell[] cells = coveredCells(ship,topLeftX,topLeftY,orientation);

        Game.dbg("deploy~! cell length=" + cells.length + ", org=" + orientation + ", nX = " + topLeftX + ", nY = " + topLeftY);
		for(int i=0; i< cells.length; i++)
			if(cells[i] != null)
				cells[i].occupyWith(ship);
		
		// Stored even when part of the ship is off the grid, so isReadyAllShips can re-check it.
		ship.m_nX = topLeftX;
		ship.m_nY = topLeftY;
		ship.m_nRotate = orientation;

		return true;
	}

	public Cell getCell(int x, int y) {
		return cells[x][y];
	}

	public Player getPlayer() {
		return player;
	}
	private Cell[][] cells;
	private Player player;
	public Grid(Player player) {
		cells = new Cell[Game.GRID_SIZE][Game.GRID_SIZE];
		for(int i=0;i<Game.GRID_SIZE;i++) {
			for(int j=0; j<Game.GRID_SIZE; j++) {
				cells[i][j] = new Cell(player,i,j);
			}
		}
		this.player=player;
	}
	
	
	public boolean isValidDeployment(Ship ship, int topLeftX, int topLeftY, int orientation) {
		
		if(!(topLeftX >=0 && topLeftX <=9 &&
			topLeftY >=0 && topLeftY <=9)) {
			return false;
		}
		
        
		// Check if ship hits other ship
        Cell[] cellList = coveredCells(ship,topLeftX,topLeftY,orientation);

		for(int i=0; i< cellList.length; i++)
        {
            Cell cell = cellList[i];
            if(cell==null) {
                return false;
            } else {
                Ship theShip = cell.getOccupyingShip();
                // A ship may cover its own old cells, so moving it across its previous spot stays
                // valid.
                if(theShip!=null && theShip!=ship) {
                    return false;
                }
            }
        }

		return true;
	}
	
	public boolean isReadyAllShips() {
		Ship[] ship = player.getShips();
		int i=0;
		for(i =0;  i < ship.length; i++)
		{
			if(!isValidDeployment(ship[i], ship[i].m_nX, ship[i].m_nY, ship[i].m_nRotate)) {
				break;
			}
		}
		
		if(i == ship.length) {
			return true;    // return true all ship are valid
		} else {
			return false;
		}
	}

    public void deployComputerShips() {
        // get SHIP INFO
        Ship[] ships=player.getShips();

        // autpo deploy all ships.
        for(Ship ship: ships) {
            autoDeploy(ship);
        }
    }

	/**
	 * Restores occupancy from each ship's stored position; a later ship takes any shared cell.
	 */
	public void reDeployShip() {
		Ship[] ship = player.getShips();
		
		for(int i =0;  i < ship.length; i++)
		{
			int nX = ship[i].m_nX;
			int nY = ship[i].m_nY;
			int nRotate = ship[i].m_nRotate;
			deploy(ship[i], nX, nY, nRotate);
		}
		
	}
}
