package com.zalvedex.content;

import com.zalvedex.util.hibernate.HibernateUtil;

import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;

/**
 * Loads the rows of the content and personalization tests once, and opens the Hibernate session
 * the managers work in.
 */
public class ContentTestData
{
	/**
	 * Set only after the script succeeds, so a failed load is retried by the next test.
	 */
	private static boolean loaded = false;

	/**
	 * Synchronized so concurrent callers run the script only once per JVM.
	 */
	public static synchronized void load() throws Exception
	{
		if (loaded)
			return;
		Class.forName("com.inet.tds.TdsDriver");
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=rda_content");
		RunScript.execute(conn, new InputStreamReader(ContentTestData.class.getResourceAsStream("content-test.sql"), "UTF-8"));
		conn.close();
		loaded = true;
	}

	public static void beginSession() throws Exception
	{
		load();
		HibernateUtil.beginTransaction();
	}

	public static void endSession() throws Exception
	{
		// Rolling back drops each test's own writes. The script's rows, loaded on a separate
		// connection, stay.
		HibernateUtil.rollbackTransaction();
		HibernateUtil.closeSession();
	}
}
