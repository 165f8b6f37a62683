/*
 * Holds one ranking entry: its score, date text and nLast value.
 */
package com.brivoria.battleship;

public class Rank
{
	int nScore = 0;
	String sDate = "";
	int nLast = 0;
	
	public Rank( int nTempScore , String sTempDate , int nTempLast )
	{
	nScore = nTempScore;
	sDate = sTempDate;
	nLast = nTempLast;
	}
}
