/*
 * Holds the game's shared static state: two players and whose turn it is, screen and grid
 * constants, screen state codes, album unlock flags and a ranking list. It plays music, one-shot
 * sounds and effects through a single shared MediaPlayer or SoundPool each, and records which
 * resource each one holds so a repeated request can resume or skip. Rankings and settings are
 * persisted either to SharedPreferences or to a tab-separated text file. initGame must run before
 * the player and turn methods, which dereference player1 and player2.
 */
package com.brivoria.battleship;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.Calendar;
import java.util.Vector;

public final class Game {
	public static final int DISP_W = 480, DISP_H = 320;
	// Player 1 = human, Player 2 = computer
	public static Player player1, player2, currentTurn;
	// grid size
	public static final int GRID_SIZE = 10;
	public static final int GRID_DW = 30;
	/**
	 * State codes stored in m_nCurState; for example, the album screen sets ST_ALBUM.
	 */
	public static final int ST_LOGO = 0x01;
	public static final int ST_TITLE = 0x02;
	public static final int ST_MAP = 0x03;
	public static final int ST_BOARD = 0x04;
	public static final int ST_MENU = 0x05;
	public static final int ST_END = 0x06;
	public static final int ST_TARI = 0x07;
	public static final int ST_MSG = 0x08;
	public static final int ST_SETTING = 0x09;
	public static final int ST_LEVEL = 0x0A;
	public static final int ST_RANK = 0x0B;
	public static final int ST_ALBUM = 0x0C;
	
	public static int m_nDeviceW = 0;
	public static int m_nDeviceH = 0;
	public static int m_nOffsetX = 0;
	public static int m_nOffsetY = 0;
	/**
	 * These are evaluated once at class initialization, while both offsets are still 0, so they
	 * are 34 and 10; later changes to the offsets don't affect them.
	 */
	public static final int GRID_X = m_nOffsetX + 34, GRID_Y = m_nOffsetY + 10;
		
	public static int m_nCurState = 0;
	public static int m_nOldState = 0;
	public static boolean isComplete = false;
	public static int comLevel = 0;
	
	/**
	 * Holds at most 20 entries after insertRank, kept in ascending score order, so a lower score
	 * ranks higher.
	 */
	public static Vector<Rank> m_vRank = new Vector<Rank>();
	/**
	 * Unlock flags for the five album entries; index i belongs to album button i+1.
	 */
	public static boolean[] m_bTari = new boolean[5];
	
	/** Initializes Players and start the game. */
	public static void initGame(String name1,String name2) {
		player1 = new Player(name1);
		player2 = new Player(name2);
		currentTurn = player1;
	}

	/** Cleans the game. */
	public static void destroyGame() {
		player1.destroy();
		player1 = null;
		player2.destroy();
		player2 = null;
	}

	/** Queries the first player. */
	public static Player getPlayer1() {
		return player1;
	}

	/** Queries the second player. */
	public static Player getPlayer2() {
		return player2;
	}

	public static Player getHumanPlayer() {
		return getPlayer1();
	}

	public static Player getComputerPlayer() {
		return getPlayer2();
	}

	/** Shift turn to next player */
	public static void nextTurn() {
		// Any value other than player2, null included, hands the turn to player2.
		if (currentTurn == player2) {
			currentTurn = player1;
		} else {
			currentTurn = player2;
		}
	}

	/**
	 * Searches and returns the winner (returns null if game doesn't have a
	 * winner yet)
	 */
	public static Player whoWon() {
		// player1 is checked first, so if both are defeated player2 is returned.
		return player1.isDefeated() ? player2 : player2.isDefeated() ? player1
				: null;
	}
	public static Player whoseTurn()
	{
		return currentTurn;
	}
	/**
	 * Returns the opponent player (returns player 1 if the input is not
	 * player 1).
	 */
	public static Player otherPlayer(Player player) {
		// The comparison is by reference, so only the exact player1 object maps to player2.
		Player otherPlayer = Game.getPlayer1();
		if (otherPlayer == player)
			otherPlayer = Game.getPlayer2();

		return otherPlayer;
	}

	public static final void dbg(String s) {
	}

	/**
	 * Blocks the calling thread; an interruption is caught and the method returns early.
	 */
	public static void my_sleep(long sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (Exception e) {
			Game.dbg("my_sleep err:" + e);
		}
	}

	static final String _FILEPATH = "/sdcard/battleship/setting.txt";
	
	public static void insertRank(int nScore)
	{
		// Example: with 20 entries whose highest score is 50, a score of 40 qualifies; the 50
		// entry is dropped, the new entry is appended with nLast 1 and the list is re-sorted.
		if(isInsert(nScore))
		{
			// Clears every nLast mark so that only the entry added below carries 1, marking the
			// newest result.
			removeRankLast();
			// The list is sorted ascending, so its last element is the highest and worst score.
			if(m_vRank.size() >= 20) m_vRank.removeElementAt(m_vRank.size()-1);
			
			String sDate = Game.getTimeString(System.currentTimeMillis());
			Rank data = new Rank(nScore, sDate, 1);
			Game.dbg("Insert Rank!!!!");
			m_vRank.add(data);
			swapRanks();			
		}
	}
	
	public static void removeRankLast()
	{
		for(int i=0; i<m_vRank.size(); i++)
			m_vRank.elementAt(i).nLast = 0;
	}
	
	/**
	 * Parses the strings with Integer.parseInt, so non-numeric text throws NumberFormatException;
	 * entries are appended with no size limit and no sorting, in the order the loaders read them.
	 */
	public static void insertRank(String strScore, String date, String strLast)
	{
		int nScore = Integer.parseInt(strScore);
		int nlast = Integer.parseInt(strLast);
		Rank data = new Rank(nScore, date, nlast);
		m_vRank.add(data);
	}
	/**
	 * Exchange sort into ascending nScore order that swaps field contents instead of Rank objects.
	 * Example: scores 30, 10, 20 become 10, 30, 20 and then 10, 20, 30.
	 */
	public static void swapRanks()
	{
		for(int i = 0; i<m_vRank.size(); i++)
		{
			for(int  j = i+1; j<m_vRank.size(); j++)
			{
				Rank item1 = m_vRank.elementAt(i);
				Rank item2 = m_vRank.elementAt(j);
				if(item1.nScore > item2.nScore) // swap
				{
					Rank temp = new Rank(item1.nScore, item1.sDate, item1.nLast);
					item1.nScore = item2.nScore;
					item1.sDate = item2.sDate;
					item1.nLast = item2.nLast;
					item2.nScore = temp.nScore;
					item2.sDate = temp.sDate;
					item2.nLast = temp.nLast;					
				}
			}
		}
	}
	public void removeRank(int nIndex)
	{
		m_vRank.removeElementAt(nIndex);
	}
	public static void removeRankAll()
	{
		m_vRank.removeAllElements();
	}
	/**
	 * With fewer than 20 entries any score qualifies; a full list needs some stored score strictly
	 * greater. Example: if the highest stored score is 50, then 50 is rejected and 49 is accepted.
	 */
	public static boolean isInsert(int nScore)
	{	
		if(m_vRank.size() >= 20)
		{
			for(int i=0; i < m_vRank.size(); i++)
			{		    		    	
		    	if(m_vRank.elementAt(i).nScore > nScore) return true;
		    }  
			return false;
		}
		return true;
	}
	
	
	/**
	 * Returns "" for time 0; otherwise it formats as year/MM/DD HH:MM:SS in the default time zone,
	 * adding one to the month because Calendar.MONTH is zero-based.
	 */
	public static final String getTimeString(long time) {

		int Year, Month, Day;
		int Hour, Min, Sec;
		String s = "";
		if (time == 0) {
			return s;
		}
		Date d = new Date(time);
		Calendar cl = Calendar.getInstance();
		cl.setTime(d);
		Year = cl.get(Calendar.YEAR);
		Month = cl.get(Calendar.MONTH) + 1;
		Day = cl.get(Calendar.DAY_OF_MONTH);
		Hour = cl.get(Calendar.HOUR_OF_DAY);
		Min = cl.get(Calendar.MINUTE);
		Sec = cl.get(Calendar.SECOND);
		s = Year + "/" + cvt_2keta(Month) + "/" +
	            cvt_2keta(Day) + " " +
	            cvt_2keta(Hour) + ":" + cvt_2keta(Min) + ":" +
	            cvt_2keta(Sec);
	    return s;
	}

	/**
	 * Pads 0 to 9 to two digits (7 becomes "07"); other values, such as 12 or negatives, are
	 * returned unchanged.
	 */
	static String cvt_2keta(int num) {
		if (num >= 0 && num <= 9) {
	           return "0" + num;
	        }
	        return num + "";
	}

	/**
	 * One music player is shared by every screen; m_idBGM is the resource it holds, or -1 for
	 * none.
	 */
	static MediaPlayer m_pBGM = null;
	static int m_idBGM = -1;
	
	public static void playBGM(Activity act, int resId)
	{
		// The same track with a live player resumes from its position instead of restarting; any
		// other id releases the old player and creates a new looping player.
		if(resId == m_idBGM && m_pBGM != null)
		{
			if(m_pBGM.isPlaying() == false)
			{
				dbg("pause play " + resId);
				m_pBGM.start();	
			}				
			else 
			{
				dbg("playing" + resId);
			}
			return;
		}
		else
		{
			dbg("play bgm = " + resId);
			if(m_pBGM != null)
				m_pBGM.release();
			try{
				m_pBGM = MediaPlayer.create(act.getBaseContext(), resId);
				m_pBGM.setLooping(true);
				m_pBGM.start();
			}catch(Exception e)
			{
				dbg("Play BGM error" + e);
			}
			// The id is recorded even when creation fails, but the resume branch also requires a
			// live player, so a failed track is created again on the next call.
			m_idBGM = resId;
		}
	}
	public static void stopBGM()
	{
		// Only a playing player is stopped and released; a paused one keeps its id, so playBGM for
		// the same track resumes it.
		if(m_pBGM != null && m_pBGM.isPlaying() == true)
		{
			m_pBGM.stop();
			m_pBGM.release();
			m_pBGM = null;
			m_idBGM = -1;
		}
	}
	public static void pauseBGM()
	{
		if(m_pBGM != null && m_pBGM.isPlaying() == true)
		{
			m_pBGM.pause();
		}
	}
	public static void resumeBGM()
	{
		if(m_pBGM != null && m_pBGM.isPlaying() == false)
		{
			Game.dbg("resume BgM");
			m_pBGM.start();
		}
	}
	static MediaPlayer m_pSound = null;	
	static int m_idSound = -1;
	public static void playSound(Activity act, int resId)
	{
		if(m_bEffEnable == false) return;
		
		// A different id stops the current sound, but the same id still creates a second player,
		// so repeats of one sound overlap.
		if(resId == -1 || m_idSound != resId)
		{
			stopSound();
		}	
		
		try
		{
			m_pSound = MediaPlayer.create(act.getBaseContext(), resId);
			m_pSound.setLooping(false);
			// stopSound releases only a playing player, so a finished one releases itself.
			m_pSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					if(m_pSound == mp) {
						m_pSound = null;
						m_idSound = -1;
					}
				}
			});
			m_pSound.start();
		}
		catch(Exception e)
		{
			Game.dbg("Play BGM error" + e);
		}
		m_idSound = resId;
	}
	public static void stopSound()
	{
		if(m_pSound != null && m_pSound.isPlaying() == true)
		{
			m_pSound.stop();
			m_pSound.release();
			m_pSound = null;
			m_idSound = -1;
		}
	}	
	/**
	 * Effect playback needs both m_bEffEnable and m_bPauseEff to be true; m_bEffEnable also gates
	 * playSound and is the persisted sound setting.
	 */
	static SoundPool sound_pool = null;
	static int sound_correct  = 0;
	static int m_idEffect = -1;
	static boolean m_bEffEnable = true;
	static boolean m_bPauseEff = true;
	
	public static void playEffect(Activity act, int resId)
	{
		if(m_bEffEnable == false || m_bPauseEff == false) return;
		
		if(resId == -1 || m_idEffect != resId)
		{
			stopEffect();
		}
		// A new SoundPool is built only for a new id; calling again with the id that is already
		// loaded plays nothing until stopEffect or another id resets m_idEffect.
		if(m_idEffect != resId)
		{
			Game.dbg("effect play");
			
			try
			{
				sound_pool = new  SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				// The sample loads asynchronously and plays once it has loaded.
				sound_pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					public void onLoadComplete(SoundPool pool, int sampleId, int status) {
						// Status 0 is a successful load; play uses full volume on both channels,
						// priority 1, no loop and normal rate.
						if(status == 0)
							pool.play(sampleId, 1, 1, 1, 0, 1);
					}
				});
				// Keeps the sample id that load returns; playback is started by the listener, not
				// here.
				sound_correct = sound_pool.load(act.getBaseContext(), resId, 1);
			} catch (Exception e)
			{
				Game.dbg("playEffect error " + e);
			}
			
			m_idEffect = resId;
		}		
	}
	public static void stopEffect()
	{
		if(sound_pool != null)
		{
			sound_pool.release();
			sound_pool= null;
			m_idEffect = -1;
		}		
	}	
	/***
	 * 저장
	 */
	@SuppressWarnings("deprecation")
	public static void SaveData(SharedPreferences settings) throws IOException {

			// Keys written: "sound", "tari_0" to "tari_4", "size", then "score_i", "date_i" and
			// "last_i" for each rank; commit writes them synchronously.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("sound", Game.m_bEffEnable);
			for(int i=0; i<Game.m_bTari.length; i++)
				editor.putBoolean("tari_"+i, Game.m_bTari[i]);
			int nSize = m_vRank.size();
			editor.putInt("size", nSize);
			for (int i = 0; i< nSize; i++) {
				Rank item = m_vRank.elementAt(i);
				int nScore = item.nScore;
				String sDate = item.sDate;
				int nLast = item.nLast;
				editor.putInt("score_"+i, nScore);
				editor.putString("date_"+i, sDate);
				editor.putInt("last_"+i, nLast);				
			}			
			editor.commit();	
			System.out.println("Save data success!!!");
	}

	/***
	 * 불러오기
	 */
	public static void LoadData(SharedPreferences settings) throws IOException {
		
		// Defaults are sound on, every entry locked and no ranks when the keys are missing.
		m_bEffEnable = settings.getBoolean("sound", true);
		for(int i=0; i<m_bTari.length; i++)
			m_bTari[i] = settings.getBoolean("tari_"+i, false);
		int nSize = settings.getInt("size", 0);
		
		// Entries are appended to m_vRank without clearing it first; a missing key loads as score
		// -1, date "" and last -1.
		for (int i = 0; i < nSize; i++) {
			int nScore = settings.getInt("score_"+i, -1);
			String sDate = settings.getString("date_"+i, "");
			int nLast = settings.getInt("last_"+i, -1);
			insertRank(""+nScore, sDate, ""+nLast);
		}
		System.out.println("Load data success!!!");
	}
	/**
	 * Writes the effect flag as the first line, then one "score<tab>date<tab>last" line per rank;
	 * the album flags are not stored in this format.
	 */
	public static void SaveData() throws IOException {

		File temp = new File(_FILEPATH);
	       if(temp.exists() == true)
	       {
	       }
	       else
	       {
	        File folder = new File("/sdcard/battleship/");
	        folder.mkdir();
	       }		 
		

		File file = new File(_FILEPATH);
		file.createNewFile();
		if (file != null) {
			FileOutputStream out = new FileOutputStream(file);

			String totalBuffer = "";
			totalBuffer += Game.m_bEffEnable+"\n";
			for (int i = 0; i < Game.m_vRank.size(); i++) {
				totalBuffer +=Game.m_vRank.elementAt(i).nScore + "\t" + Game.m_vRank.elementAt(i).sDate + "\t" + Game.m_vRank.elementAt(i).nLast +"\n";
			}

			// getBytes uses the platform default charset, and baos.toString in the loader decodes
			// with the same default.
			byte[] strBuffer = totalBuffer.getBytes();
			out.write(strBuffer);
			out.close();
			Game.dbg("Save data success!!!");
		} else {
			Game.dbg("file create error");
		}

	}

	/**
	 * Returns false when the file is absent and leaves state untouched; otherwise it replaces the
	 * ranking list and returns true.
	 */
	public static boolean LoadData() throws IOException {
		boolean rtn = false;
		File file = new File(_FILEPATH);
		if (file.exists()) {
			FileInputStream inputStream = new FileInputStream(file);

			String szTotalScript;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The buffer is sized to the file; an empty file gives a zero-length buffer, read
				// returns 0, and the text is "", so effects end up enabled and no ranks are
				// loaded.
				byte[] tempByte = new byte[(int) file.length()];
				int numread = 0;
				while ((numread = inputStream.read(tempByte)) > 0) {
					baos.write(tempByte, 0, numread);
				}

				szTotalScript = baos.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return rtn;
			}
			inputStream.close();

			String[] strLine = szTotalScript.split("\n");
			// Any first line other than "false" enables effects.
			if (strLine[0].equals("false"))
				Game.m_bEffEnable = false;
			else
				Game.m_bEffEnable = true;
			removeRankAll();
			for (int i = 1; i < strLine.length; i++) {
				// Each rank line must hold three tab-separated fields; a line with fewer fields
				// throws ArrayIndexOutOfBoundsException.
				String[] strItem = strLine[i].split("\t");
				Game.insertRank(strItem[0], strItem[1], strItem[2]);
			}
			rtn = true;
			Game.dbg("load data success");
		} else {
			Game.dbg("No file exist");
		}
		return rtn;
	}	
}
