/*
 * Keeps idle JDBC connections for reuse, either in one unkeyed list or in named lists kept in a
 * static map by key. Callers get the shared instance from getInstance, borrow with a getConnection
 * overload and hand the connection back with the matching returnConnection overload. A borrowed
 * connection is taken from the front of the list, and a new one is opened only when the list is
 * empty. The synchronized borrow and return methods share the clients counter, which goes up on
 * each borrow and down on each return and is printed in the logs and in getStats.
 */
package com.zalvedex.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

// simple connection pool
// set max pool size to 30 connections to each database
public class DatabaseFactory
{
	/**
	 * Created on the first getInstance call and then returned on every later call.
	 */
	private static DatabaseFactory dbfactory = null;
	/**
	 * Count of connections borrowed and not yet returned. It is only reported and never limits how
	 * many connections are handed out.
	 */
	private static int clients = 0;
	/**
	 * Maps each caller key to a Vector of idle connections, and is shared by every instance
	 * through the static field.
	 */
	private static HashMap pools = new HashMap();
	
	/**
	 * Idle connections used by the overloads that take no key.
	 */
	private Vector pool = new Vector();
	
	private final String DRIVER = "com.inet.tds.TdsDriver";
	
	/**
	 * Idle connections beyond this limit are closed on return rather than pooled.
	 */
	private static final int MAX_POOL_SIZE = 30;

	private DatabaseFactory()
	{
	}
	
	public static DatabaseFactory getInstance()
	{
		if(dbfactory == null)
		{
			dbfactory = new DatabaseFactory();
		}
		
		return dbfactory;
	}
	
	/**
	 * Borrows from the pool named by key, and opens a fresh connection if that pool is empty or
	 * the key is new.
	 */
	public synchronized Connection getConnection(String key, String url, String db, String user, String pass)
	{
		Connection conn = null;
		Vector connpool = null;
		if(pools.containsKey(key))
		{
			connpool = (Vector)pools.get(key);
			if(connpool.size() > 0)
			{
				conn = (Connection)connpool.remove(0);
				try
				{
					// always check to make sure that this connection was not closed externally
					// that is the easiest way to lose a connection, so check for this
					// if it is closed, then just get another one 
					if(conn.isClosed())
					{
						// Retries through the same method, which takes the next idle connection
						// or, once the pool is empty, opens a new one. Stale entries are discarded
						// one by one in this way.
						conn = getConnection(key, url, db, user, pass);
					}
				}
				catch(SQLException e)
				{
					conn = getConnection(key, url, db, user, pass);
				}
			}
			else
			{
				conn = getNewConnection(url, db, user, pass);
			}
		}
		else
		{
			// A new key gets an empty pool, and the fresh connection only joins it when
			// returnConnection(key, conn) hands it back.
			connpool = new Vector();
			conn = getNewConnection(url, db, user, pass);
			pools.put(key, connpool);
		}
		clients++;
		
		return conn;
	}
	
	public synchronized Connection getConnection(String url, String db, String user, String pass)
	{
		Connection conn = null;
		
		if(pool.size() > 0)
		{
			conn = (Connection)pool.remove(0);
			try
			{
				// always check to make sure that this connection was not closed externally
				// that is the easiest way to lose a connection, so check for this
				// if it is closed, then just get another one 
				if(conn.isClosed())
				{
					conn = getConnection(url, db, user, pass);
				}
			}
			catch(SQLException e)
			{
				conn = getConnection(url, db, user, pass);
			}
		}
		else
		{
			conn = getNewConnection(url, db, user, pass);
		}
		
		clients++;
		
		return conn;
	}
	
	/**
	 * Loads the driver class on every call and appends "database=" plus db to the given url. It
	 * returns null when the driver is missing or the connection fails, and the log line prints
	 * "xpassx" in place of the password.
	 */
	public Connection getNewConnection(String url, String db, String user, String pass)
	{
		Connection c = null;
		
		try
		{
			Class.forName( DRIVER );
			c = DriverManager.getConnection(url+"database="+db, user, pass);
		}
		catch(ClassNotFoundException e)
		{
			System.out.println("DatabaseFactory.getNewConnection(" + url + 
							   ", " + db + 
							   ", " + user + 
							   ", xpassx, conn) : CLIENTS = " + clients + " : Driver class not found : " + e.getMessage());
			
			e.printStackTrace();
		}
		catch(SQLException e)
		{
			System.out.println("DatabaseFactory.getNewConnection(" + url + 
							   ", " + db + 
							   ", " + user + 
							   ", xpassx, conn) : CLIENTS = " + clients + " : Failed to get connection from DriverManager : " +
							   e.getMessage() + " : SQL State : " + e.getSQLState() + 
							   " : Stack Trace : " + e+"Cause :"+e.getCause());

			e.printStackTrace();
		}
		
		return c;
	}
	
	public synchronized void returnConnection(Connection conn)
	{
		// The connection is pooled while the list holds at most MAX_POOL_SIZE entries and closed
		// otherwise. It is not checked for being closed here.
		if(pool.size() <= MAX_POOL_SIZE)
		{
			pool.add(conn);
		}
		else
		{
			try
			{
				conn.close();
			}
			catch(SQLException e)
			{
				System.out.println("DatabaseFactory.returnConnection(" + conn + 
								   ") : CLIENTS = " + clients + " : Failed to close connection, max pool size limit already reached: " +
								   e.getMessage() + " : SQL State : " + e.getSQLState() + 
								   " : Stack Trace : ");
			}
		}
		clients--;
	}
	
	public synchronized void returnConnection(String key, Connection conn)
	{
		
		// The key must already be registered by getConnection(key, ...), because pools.get returns
		// null for an unknown key.
		Vector connpool = (Vector)pools.get(key);
		
		if(connpool.size() < MAX_POOL_SIZE)
		{
			try
			{
				// Closed connections are dropped rather than pooled. Autocommit is restored so the
				// next borrower does not inherit a transaction mode.
				if(conn.isClosed() == false)
				{
					conn.setAutoCommit(true);
					connpool.add(conn);
				}
			}
			catch(SQLException e)
			{
				System.out.println("DatabaseFactory.returnConnection(" + key + 
								   ", conn) : failed to check if conn was closed before returning to pool : " + e);
			}
		}
		else
		{
			try
			{
				conn.close();
			}
			catch(SQLException e)
			{
				System.out.println("DatabaseFactory.returnConnection(" + key + ", conn) : failed closing a connection : " + e);
			}
		}
		clients--;
	}
	
	/**
	 * Closes and removes every idle connection in each keyed pool, but leaves the keys in the map
	 * so later borrows reuse the emptied lists.
	 */
	public void killAllConnections()
	{
		if(pools.size() > 0)
		{
			Iterator i = pools.values().iterator();
			while(i.hasNext())
			{
				Vector v = (Vector)i.next();
				while(v.size() > 0)
				{
					try
					{
						((Connection)v.remove(0)).close();
					}
					catch(SQLException e)
					{
						System.out.println("DatabaseFactory.killAllConnections() : trying to kill a connection : " + e);
					}
				}
			}
		}
	}

	/**
	 * Lists the client count and each keyed pool with its idle connections. The unkeyed pool is
	 * not included.
	 */
	public static synchronized String getStats()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("DatabaseFactory STATS" + "\n");
		
		if(pools.size() <= 0)
		{
			sb.append("NO POOLS EXIST" + "\n");
		}
		else
		{
			Iterator i = pools.keySet().iterator();
			sb.append("CURRENT CLIENTS : " + clients + "\n");
			sb.append("EXISTING TOTAL POOLS COUNT : " + pools.size() + "\n");
			while(i.hasNext())
			{
				String key = (String)i.next();
				Vector v = (Vector)pools.get(key);
				sb.append("POOL " + key + " : SIZE " + v.size() + "\n");
				for(int c = 0; c < v.size(); c++)
				{
					sb.append("---Connection : " + v.get(c).toString() + "\n");
				}
			}
		}
		
		return sb.toString();
	}
}
