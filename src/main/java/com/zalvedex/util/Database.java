package com.zalvedex.util;

import java.sql.Connection;

public class Database {

	// Database ids
	public static final int EPIPE = 1;
	public static final int CHANGEONE = 2;
	public static final int NEWSLETTER = 3;
	public static final int ATG = 4;
	public static final int NWPC = 5;
	public static final int EMAIL_AUTOMATION = 6;
	public static final int RDA_CONTENT_GRANT = 7;

	public static final int GLOBAL = 8;
	public static final int SWEEPS = 9;
	
	public static final int MSR = 10;

	public static final int RDA_CONTENT_AND_CONTENT_GRANT = 11;
	
	public static final int REGISTRATION = 12;
	
	public static final int REIMAN=13;
	
	public static final int REPORTING=14;
	
	public static final int CSO=15;

	public static final int INTERNATIONAL_SWEEPS = 16;
	
	public static final int RDACRYPT=17;
	
	public static final int LIMPOPO = 18;
	
	public static final int SWEEPS_APP_ROOT = 19;

	public static final int CSTRANS=20;

	/**
	 * Environment ids. dbInit accepts only 1 to 5 and detects the environment for any other value.
	 */
	public static final int PROD = 1;
	public static final int STAGING = 2;
	public static final int DEV = 3;
	public static final int PROD2 = 4;
	public static final int BACKUP_PROD = 5;

	// Extra Property Names 
     	public static final String DBNAME	=	"DBNAME";
    	public static final String URL		=	"URL"; 
    	public static final String USER		=	"USER";
    	public static final String PASS		=	"PASS";
    	

	/**
	 * Held until dbClose returns it to the factory under the same key.
	 */
	private Connection conn = null;
	
	private DatabaseFactory dbfactory = null;
	private DatabaseConfig dbconfig = null;

	private boolean useDefaultLoginTimeout = true;
	// This variable is only set if the default timeout is NOT used
	private int loginTimeout;

	private int db_id;
	private int env_id;

	// This contains the appropriate value from the database.
	// Generated from db_id and env_id.
	private String key;
	
	/**
	* Constructor, initializes database factory and config
	**/
	public Database()
	{
		dbfactory = DatabaseFactory.getInstance();
		dbconfig = DatabaseConfig.getInstance();
	}
    
    public void dbInit()
    {System.out.println("DBInit starts here..");
	dbInit( EPIPE, -1 );
    }  
	public void dbInit( int dbname )
	{
		dbInit( dbname, -1 );
	}

	/**
	 * Any environment outside 1 to 5, such as the -1 from the shorter overloads, is resolved from
	 * the server identity, and unknown names count as DEV. Settings are read as "URL_<key>",
	 * "DBNAME_<key>" and so on, so RDA_CONTENT_GRANT on staging reads URL_7_2.
	 */
	public void dbInit( int dbname, int environment )
	{
		db_id = dbname;
		env_id = environment;
		
		if (env_id < 1 || env_id > 5 )
		{
		   // we need to find out where we are
		   String env = new ServerIdentity().getServerEnvironment();

		   if (env.equalsIgnoreCase("Production"))
		      env_id = PROD;
		   else if (env.equalsIgnoreCase("Staging"))
		      env_id = STAGING;
		   else if (env.equalsIgnoreCase("backupproduction"))
			  env_id = BACKUP_PROD;
		   else // must be dev 
		      env_id = DEV;
		}
			
		// This is the actual value from the Database file. Gets generated from DB and ENV id.
		// Example: (db_id == 1, env_id == 1) key = 1_1
		//		 (db_id == 1, env_id == 2) key = 1_2
		key = db_id+"_"+env_id;
						
		conn = dbfactory.getConnection( key, dbconfig.getDBSetting( URL+"_"+key ), dbconfig.getDBSetting( DBNAME+"_"+key ), dbconfig.getDBSetting( USER+"_"+key ), dbconfig.getDBSetting( PASS+"_"+key ) );
	}
    
	/**
	 * After dbClose this reopens using the last ids. Before any dbInit both ids are 0, so the
	 * environment is detected and the key becomes "0_<env>".
	 */
	public Connection getConnection()
	{
		if (conn == null)
		{
			dbInit( db_id, env_id );
		}

		return conn;
	}

	public void setLoginTimeout( int seconds )
	{
		useDefaultLoginTimeout = false;
		loginTimeout = seconds;
	}

	/**
	 * Can be called more than once; after the first call it only clears an already null
	 * connection.
	 */
	public void dbClose()
	{
		if ( conn != null)
		{
			dbfactory.returnConnection( key, conn );
		}

		conn = null;
	}

}
