/*
 * Models one ship: its length, a running hit count, a drawable id, and board placement fields that
 * start unplaced and VERTICAL. Each hit() adds one, and isSunk compares the hit count with the
 * length. m_vHit keeps image views tied to the ship, and destroy empties it.
 */
package com.brivoria.battleship;

import android.widget.ImageView;

import java.util.Vector;

public class Ship {
    // 定数
    public static final int HORIZONTAL = 0; // 水平
    public static final int VERTICAL = 1; // 垂直

    // インスタンス変数
    private String name;
    private int length;
    private int hitCount;

    /**
     * -1 means the ship is not yet placed; ShipView.adjustShip reads these as grid cell indices.
     */
    int m_nX = -1;
    int m_nY = -1;
    int m_nRotate = VERTICAL;
    int m_nResId = 0;
    // コンストラクタ
    public Ship(String name , int res_id , int length) {
        this.name = name;
        this.length = length;
        this.hitCount = 0;

        m_nResId = res_id;
        m_nX = -1;
        m_nY = -1;
        m_nRotate = VERTICAL;
        m_vHit = new Vector<ImageView>();


    }
    public void destroy(){
        name = "";
        length = -1;
        m_vHit.removeAllElements();
    }

    Vector<ImageView> m_vHit;

    // ゲッター
    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public int getId(){
        return m_nResId;
    }

    // ビジネスロジック

    /**
     * 船をヒットする
     */
    public void hit() {
        hitCount++; // ヒット数を追加する
    }

    /**
     * 沈没したか？
     */
    public boolean isSunk() {
        // Uses equality, so it relies on each cell being hit only once; a length-3 ship is sunk
        // after exactly three hits.
        return (hitCount == length);
    }

}
