package com.brivoria.battleship;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Plays the game as a player does: screens the app opens, touches, real-time waits. */
final class Play {
	/**
	 * The Game statics as a fresh process has them. Frames come only as time passes, so that the
	 * screens' endless animations end no wait.
	 */
	static void freshProcess() throws InterruptedException {
		ShadowChoreographer.setPaused(true);
		// The turns that an earlier test's battle left pending see it ended and send nothing.
		if(Board_activity.handler != null) {
			Game.isComplete = true;
			Thread.sleep(2100);
			Board_activity.handler = null;
		}
		Game.m_vRank.clear();
		Game.m_bTari = new boolean[5];
		Game.m_bEffEnable = true;
		Game.m_nOldState = 0;
		Game.comLevel = 0;
		Game.isComplete = false;
		Game.m_bPauseEff = true;
		Game.m_pBGM = null;
		Game.m_idBGM = -1;
	}

	static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that the activity started, as Android would. */
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Lets real time pass for the game's timer threads and runs what they posted. */
	static void wait(int ms) throws InterruptedException {
		for(int t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Waits up to ms of real time for the game to reach the state. */
	static boolean waitFor(BooleanSupplier state, int ms) throws InterruptedException {
		for(int t = 0; t < ms && !state.getAsBoolean(); t += 50)
			wait(50);
		return state.getAsBoolean();
	}

	/** Whether the drawable shows the picture of that resource. */
	static boolean shows(Drawable drawable, int resId) {
		Bitmap picture = ((BitmapDrawable)RuntimeEnvironment.getApplication().getDrawable(resId)).getBitmap();
		return ((BitmapDrawable)drawable).getBitmap().sameAs(picture);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger down and up at x, y: raw screen pixels for a ship, the page's own for the sea. */
	static void tap(View view, int x, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/** Drags the ship by its top-left corner so that the corner lands at x, y. */
	static void drag(ShipView ship, int x, int y) {
		touch(ship, MotionEvent.ACTION_DOWN, ship.getLeft(), ship.getTop());
		touch(ship, MotionEvent.ACTION_MOVE, (ship.getLeft() + x) / 2, (ship.getTop() + y) / 2);
		touch(ship, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	static int cellX(int nx) {
		return Game.GRID_X + nx * Game.GRID_DW;
	}

	static int cellY(int ny) {
		return Game.GRID_Y + ny * Game.GRID_DW;
	}

	/** Stands ship i upright in column 2 i from the top row: every ship placed. */
	static void placeFleet(Map_activity map) {
		for(int i = 0; i < map.ID_SHIP.length; i++)
			drag((ShipView)map.findViewById(map.ID_SHIP[i]), cellX(2 * i) + 5, cellY(0) + 5);
	}

	/** Level select, deployment and Start: the battle as the app opens it. */
	static Board_activity battle(int level) throws Exception {
		Map_activity map = (Map_activity)next(pressed(open(Level_activity.class), LEVEL_BUTTON[level]));
		placeFleet(map);
		map.findViewById(R.id.btn_start).performClick();
		return (Board_activity)next(map);
	}

	static final int[] LEVEL_BUTTON = {R.id.btn_level_1, R.id.btn_level_2, R.id.btn_level_3, R.id.btn_level_4, R.id.btn_level_5};

	static Activity pressed(Activity screen, int idButton) {
		screen.findViewById(idButton).performClick();
		return screen;
	}
}
