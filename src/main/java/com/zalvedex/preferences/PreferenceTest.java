/*
 * Manual driver that opens a Hibernate transaction and reads all user preferences. It then stores
 * an opt preference for a sample address and prints what setUserOptPreferences returns, along with
 * the preference count, before committing and closing the session.
 */
package com.zalvedex.preferences;

import com.zalvedex.preferences.bean.UserPreference;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.util.List;

public class PreferenceTest {

	public static void main(String[] args) throws Exception {
		
		PreferenceTest pTest = new PreferenceTest();
		// the managers work in the thread's Hibernate session and transaction
		HibernateUtil.beginTransaction();
		// Any exception other than PreferenceException that escapes here skips both the commit and
		// the session close.
		pTest.testPreferences();
		HibernateUtil.commitTransaction();
		HibernateUtil.closeSession();
		
	}

	/**
	 * Get the Preference
	 */
	private void getPreference()	{		
		try	{
			PreferenceManager pManager = new PreferenceManager();
			UserPreference uPref = pManager.getUserPreference("RDandPartners");
			System.out.println("PREF: " + uPref.getUserPreferenceDesc());
		} catch (PreferenceException e)	{
			e.printStackTrace();
		}
	}
	
	private void testPreferences() {
		List prefs = null;
		PreferenceManager pManager = new PreferenceManager();
		try {
			prefs = pManager.getAllUserPreferences();
		} catch (PreferenceException e) {
			e.printStackTrace();
		}
		
		try
		{
			System.out.println("TID: " + pManager.setUserOptPreferences("user@mail.example", 4, "0", 15, 0));
		} catch (PreferenceException e1) {
			e1.printStackTrace();
		}
		
		// prefs stays null when the lookup failed, so the count is printed only after a successful
		// read.
		if(prefs != null) {
			System.out.println("Prefs found : " + prefs.size());
		}
	}



}
