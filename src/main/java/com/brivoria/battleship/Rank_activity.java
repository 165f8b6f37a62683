/*
 * Fills a list view with Game.m_vRank through an adapter built on that same list, so the clear
 * button only has to empty it through Game, save it and call notifyDataSetChanged for the rows to
 * redraw. Title music starts on create and on resume and pauses on pause; both the back button and
 * the back key return to the title screen.
 */
package com.brivoria.battleship;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

/**
 * Ranking: every stored rank in Game.m_vRank's order with its place, score and date, the newest
 * entry in another colour. Clear empties the ranking and saves it.
 */
public class Rank_activity extends Activity implements View.OnClickListener {

	ArrayAdapter<Rank> m_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Asked before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		setContentView(R.layout.rank);

		final int ID_TEXT[] = {R.id.TextView01, R.id.TextView02, R.id.TextView03};
		// The adapter works on Game.m_vRank itself, not a copy; its rows come from the getView
		// below, not from the layout passed here.
		m_adapter = new ArrayAdapter<Rank>(this, R.layout.list_item, Game.m_vRank) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				// A recycled row is reused as it is, so every text and the colour below are set
				// again and nothing of its last rank stays.
				if(row == null)
					row = getLayoutInflater().inflate(R.layout.list_item, parent, false);
				Rank item = getItem(position);
				// The place is the position plus one, so the first entry shows 1.
				String[] sText = {"" + (position + 1), "" + item.nScore, item.sDate};
				for(int i = 0; i < ID_TEXT.length; i++) {
					TextView txt = (TextView)row.findViewById(ID_TEXT[i]);
					txt.setText(sText[i]);
					txt.setTextColor(item.nLast == 1 ? Color.YELLOW : Color.WHITE);
				}
				return row;
			}
		};
		ListView list = (ListView)findViewById(R.id.rank_list);
		list.setAdapter(m_adapter);

		findViewById(R.id.btn_score_clear).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		Game.m_nCurState = Game.ST_RANK;
		Game.playBGM(this, R.raw.title);
	}

	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_score_clear:
			Game.removeRankAll();
			try {
				Game.SaveData(getSharedPreferences("battleship", MODE_PRIVATE));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A failed save is only printed; the list on screen is still emptied.
			m_adapter.notifyDataSetChanged();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	public void onResume() {
		Game.playBGM(this, R.raw.title);
		super.onResume();
	}

	public void onPause() {
		Game.pauseBGM();
		super.onPause();
	}

	public void onBackPressed() {
		startActivity(new Intent(this, Title_activity.class));
		finish();
	}
}
