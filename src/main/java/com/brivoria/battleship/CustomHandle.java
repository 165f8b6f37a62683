/*
 * Runs board actions in response to messages, switching on the int stored under "msgType" in the
 * message's data bundle. Message 1 advances the gallery, updates the alarm view and schedules
 * message 2 after 2000 ms unless Game.isComplete is set. Message 2 runs the computer's turn, and
 * message 3 reverts the alarm view and gallery.
 */
package com.brivoria.battleship;

import android.os.Handler;
import android.os.Message;

class CustomHandle extends Handler 
{
	Board_activity boardActivity = null;
	public CustomHandle(Board_activity boardActivity) {
		super();
		this.boardActivity = boardActivity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		int msgType = msg.getData().getInt("msgType");
		switch(msgType)
		{
		case 1: // next turn
		{
			Board_activity.mGallery.moveNext();
			boardActivity.ChangeCtrlBack(1, R.id.view_alarm);
			new SingleTask(2000L) {
				public void runSingleTask() {
					// Checked when the task runs, so a game finished during the delay gets no
					// computer turn.
					if(Game.isComplete == false) Board_activity.sendMsg(2);
				}
			};
			
			break;
		}
		case 2: // com play
		{
			boardActivity.computerTakeTurn();
			break;
		}
		case 3: // back turn
		{
			boardActivity.ChangeCtrlBack(3, R.id.view_alarm);
			Board_activity.mGallery.movePrevious();
			break;
		}			
		}		
	}
}
