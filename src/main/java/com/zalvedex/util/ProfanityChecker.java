package com.zalvedex.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Main class to check for the use of profanity or potty words.
 */
public class ProfanityChecker {
	
	/**
	 * Loaded once per instance when it is created; words added to the table afterwards are not
	 * seen by isProfane on this instance.
	 */
	Object[] profanityList = getProfanityList();
	
	/**
	 * Check to see if the text passed in is profane.
	 */
	public boolean isProfane( String text ) {
		boolean isBad = false;
		
		Object[] badWordList = profanityList;
		// Words are split on single spaces only, so tabs, newlines and punctuation stay inside a
		// token; "bad," does not match "bad". A null text throws NullPointerException.
		text = text.trim();
		StringTokenizer tokens = new StringTokenizer(text, " ");
		String[] wordToCheck = new String[tokens.countTokens()];
		
		int i = 0;
		while (tokens.hasMoreTokens()) {
			wordToCheck[i] = tokens.nextToken().toLowerCase().trim();
			i++;
		}
		// outer loop controls words to check against the bad word list
		outer: for (i = 0; i < wordToCheck.length; i++) {

			// inner loop controls the bad word to check against
			for (int j = 0; j < badWordList.length; j++) {
				// Matching is exact on whole lowercased tokens; list entries were lowercased and
				// trimmed when loaded.
				if ( ((String) badWordList[j]).equals(wordToCheck[i]) ) {
					isBad = true;
					break outer;
				}
			}
		}

		return isBad;
	}

	/**
	 * Check to see if the text passed in is profane.
	 */
	public static boolean hasProfanity( String text ) {
		boolean isBad = false;
		
		text = text.trim();
		StringTokenizer tokens = new StringTokenizer(text, " ");
		String[] wordToCheck = new String[tokens.countTokens()];
		int i = 0;
		while (tokens.hasMoreTokens()) {
			wordToCheck[i] = tokens.nextToken().toLowerCase();
			i++;
		}
		// Unlike isProfane, this queries the database on every call.
		Object[] badWordList = getProfanityList();
							
		// outer loop controls words to check against the bad word list 
		outer: for (i = 0; i < wordToCheck.length; i++) {

			// inner loop controls the bad word to check against
			for (int j = 0; j < badWordList.length; j++) {
				// isBad is reassigned on every comparison, so it is only true when the loop leaves
				// through the break.
				isBad = wordToCheck[i].trim().length()>0 && ( ((String) badWordList[j]).equals(wordToCheck[i]) );
				if (isBad)
				 break outer;
			}
		}

		return isBad;
	}
	
	/**
	 * Get the list of words to compare against.
	 */
	public static Object[] getProfanityList() {
		ArrayList temp = new ArrayList();
		String sqlQuery;
		
		try {
			sqlQuery = "SELECT profane_text FROM TDB_ProfaneWordList";
			Database database = new Database();
			database.dbInit();

			Connection connection = database.getConnection();
			Statement statement = connection.createStatement();
			ResultSet resultset = statement.executeQuery(sqlQuery);
			while (resultset.next()) {
				// A null profane_text value would throw NullPointerException here, which the
				// SQLException handler does not catch.
				temp.add(resultset.getString("profane_text").toLowerCase().trim());
			}
			resultset.close();
			statement.close();
			database.dbClose();
		}
		catch (SQLException eSQL) {
			// On a database error the words read so far are returned, possibly none, so checks
			// then report nothing as profane.
			eSQL.printStackTrace();
		}	
		
		return temp.toArray();
	}

}
