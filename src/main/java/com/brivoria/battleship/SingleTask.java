/*
 * Runs a piece of work once after a delay. The task schedules itself on its own Timer inside the
 * constructor, so creating a subclass instance starts the countdown. When the delay expires, run
 * calls runSingleTask on the timer thread and then cancel.
 */
package com.brivoria.battleship;

import java.util.Timer;
import java.util.TimerTask;

abstract class SingleTask extends TimerTask
{
    // 処理を実行するタイマー
    private Timer myTimer = new Timer();

    public Player m_player;

    //条件なし
    public SingleTask(long delay)
    {
        myTimer.schedule(this, delay);
    }
    //プレイヤー選択
    public SingleTask(long delay , Player player )
    {
        m_player = player;
        myTimer.schedule(this, delay);
    }

    public abstract void runSingleTask();
    
    @Override
    public boolean cancel()
    {
        boolean result = super.cancel();
        myTimer.cancel();
        return result;
    }
    
    @Override
    public void run() 
    {
        runSingleTask();
        cancel();
    }
}
