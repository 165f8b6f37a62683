/*
 * Starts the game as the launcher would: preferences are written first, then the activity named by
 * the package's launch intent is built, and Game must have loaded the sound, cleared-picture and
 * rank values from them. No screen is started until the splash's own timer runs; after 3300 ms the
 * title must be next and the splash finishing. The title's decor view is then drawn into a bitmap,
 * saved as a PNG under target, and its path printed.
 */
package com.brivoria.battleship;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The game's start as Android makes it: the manifest's launcher, whose own timer opens the title.
 * It prints the screen shown and writes its picture to target/screen.png (the README's start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartTest {
	@Test
	public void splashLoadsSavedGameAndOpensTitle() throws Exception {
		Play.freshProcess();
		Context app = RuntimeEnvironment.getApplication();
		// Each key is checked below: sound false turns m_bEffEnable off, tari_2 sets m_bTari[2],
		// and the score_0, date_0 and last_0 entry with size 1 yields one rank entry.
		app.getSharedPreferences("battleship", 0).edit().putBoolean("sound", false).putBoolean("tari_2", true)
				.putInt("size", 1).putInt("score_0", 30).putString("date_0", "2026/12/01 10:00:00").putInt("last_0", 1).commit();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is read from the manifest rather than named, so the test starts
		// whichever activity the manifest declares.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

		assertFalse(Game.m_bEffEnable);
		assertTrue(Game.m_bTari[2]);
		assertEquals(1, Game.m_vRank.size());
		assertEquals("2026/12/01 10:00:00", Game.m_vRank.get(0).sDate);
		// Loading happens during setup, while no next screen has been started yet.
		assertNull(shadowOf(splash).peekNextStartedActivity());

		// 3300 ms must be enough for the splash's timer to fire; the further 500 ms come before
		// the title is drawn.
		Play.wait(3300);
		Activity screen = Play.next(splash);
		assertTrue(splash.isFinishing());
		assertEquals(Title_activity.class, screen.getClass());

		Play.wait(500);
		View window = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's size after layout, set by the config qualifiers of 480
		// by 320 dp at mdpi.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen shown: " + screen.getClass().getSimpleName() + ", picture: " + png.getPath());
	}
}
