/*
 * Console helper that opens a database connection when it is constructed. getMSRData calls
 * sp_get_postal_id_by_email_address with an email and prints three ID columns from each returned
 * row. main does not call it and only prints the current time as a compact timestamp.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TestFileNameFind {
	Connection conn;
	Database database = new Database();

	public TestFileNameFind() {
		
	this.init();
	}
	
	public void init()
	{
		database.dbInit();
		setConnection(database.getConnection());
	}
	
	public Connection getConnection() {
		return conn;
	}
	
	public void setConnection(Connection inConn)
	{
		conn = inConn;
	}
	
	public void getMSRData(String email)
	{
		
		
		try
		{
			CallableStatement postalIdStatement = conn.prepareCall("{ ? = call sp_get_postal_id_by_email_address(?)}");
			// The return value is registered as parameter 1 but not read; the output comes from
			// the result set of executeQuery.
			postalIdStatement.registerOutParameter(1,Types.INTEGER);
			System.out.println(email);
			postalIdStatement.setString(2, email);
			ResultSet resultset = postalIdStatement.executeQuery();
			
			while(resultset.next())
			{
				System.out.println(resultset.getInt("crap_id"));
				System.out.println(resultset.getInt("household_id"));
				System.out.println(resultset.getInt("individual_id"));
			}
		}
		
		catch(SQLException e)
		{
			System.out.println("SQLException: " + e);
		}
		
	}
	
	public static void main(String[] args) {
		
	String timeStamp = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()).toString();
	System.out.println(timeStamp);

	}

}
