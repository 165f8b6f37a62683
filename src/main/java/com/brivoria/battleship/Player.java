/*
 * Holds one player's name, a fixed fleet of five ships with their drawable ids and lengths, and a
 * Grid that is given a reference back to this player. isDefeated reports true only when every ship
 * reports sunk. destroy clears each ship, nulls the array slots and drops the grid.
 */
package com.brivoria.battleship;

public class Player {

    // インスタンス変数
    private String name;
    private Ship[] ships;
    private Grid grid;

    /**
     * Starts equal to the number of ships built in the constructor.
     */
    public int m_shipCount = 5;

    // コンストラクタ
    public Player(String name) {
        this.name = name;
        // The lengths 5, 4, 4, 3 and 2 add up to 18 cells to sink in total.
        ships = new Ship[]{
                new Ship("Aircraft", R.drawable.ship1, 5),
                new Ship("Battleship", R.drawable.ship2, 4),
                new Ship("Submarine", R.drawable.ship3, 4),
                new Ship("Destroyer", R.drawable.ship4, 3),
                new Ship("Patrol", R.drawable.ship5, 2)
        };

        grid = new Grid(this);
    }

    public void destroy(){
        for (int i = 0; i < ships.length; i++){
            ships[i].destroy();
            ships[i] = null;
        }
        grid = null;
    }

    // ゲッター
    public Grid getGrid() {
        return grid;
    }

    public String getName() {
        return name;
    }

    public Ship[] getShips() {
        return ships;
    }

    public boolean isDefeated() {
        int sunkCount = 0; // 沈没した船の数
        for (int i = 0; i < ships.length; i++){
            if (ships[i].isSunk()) {
                sunkCount++;
            }
        }
        // True only when all five ships are sunk; four sunk ships give false.
        return (sunkCount == ships.length);
    }

}
