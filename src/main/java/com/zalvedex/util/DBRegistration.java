/*
 * Looks up members in the registration database and runs the password-reset and ban stored
 * procedures. Every method gets a connection through getConnection, which always uses the
 * REGISTRATION database in PROD, and closes it itself. Lookup results go into one shared
 * UserProfile that each query fills in part. Callers run the lookups first and then read
 * getProfile, as main does: email lookup, then postal address, then ban.
 */
package com.zalvedex.util;

import com.zalvedex.profile.bean.UserProfile;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DBRegistration {

	/**
	 * Reused by every method; each getConnection call runs dbInit again and replaces the
	 * connection it holds.
	 */
	private Database dbObject = new Database();
	/**
	 * Shared by all lookups: values from earlier calls stay until a later query overwrites them,
	 * and a query with no rows changes nothing.
	 */
	private UserProfile profile = new UserProfile();
	
	
	
	private Connection getConnection()
	{
		dbObject.dbInit(Database.REGISTRATION,Database.PROD);
			return dbObject.getConnection();
		
		
	}
	
	
	public UserProfile getProfile(){
		
		return profile;
	}
	
	/**
	 * When several rows match, for example one member with several email rows, the last row read
	 * wins. With no match, this returns whatever member id the profile already held.
	 */
	public int getMemberIDByUserName(String userName) throws SQLException
	{
		
		
		// The inner join with email means a member with no email row is not found.
		String memberIDQuery = "Select member.member_id,member_name,email_address from email,member "
								+ "where email.member_id = member.member_id and member.member_id is not null "
								+ "and member.member_name = ? ";
		
		Connection con = getConnection();
		
		
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		
		pStmt = con.prepareStatement(memberIDQuery);
		pStmt.setString(1, userName);
		
		
		rs = pStmt.executeQuery();
		
		while(rs.next())
		{
			profile.setUserName(rs.getString("member_name"));
			profile.setEmailAddress(rs.getString("email_address"));
			profile.setMemberId(rs.getInt("member_id"));
			
		}
		

		con.close();
		
		return profile.getMemberId();
	}
	
	
public int getMemberIDByEmail(String email) throws SQLException
{
	
	
	String memberIDQuery = "Select member.member_id,member_name,email_address from email,member "
							+ "where email.member_id = member.member_id and member.member_id is not null "
							+ "and email.email_address = ? ";
	
	Connection con = getConnection();
	
	
	PreparedStatement pStmt = null;
	ResultSet rs = null;
	
	pStmt = con.prepareStatement(memberIDQuery);
	pStmt.setString(1, email);
	
	rs = pStmt.executeQuery();
	
	
	while(rs.next())
	{
		profile.setUserName(rs.getString("member_name"));
		profile.setEmailAddress(rs.getString("email_address"));
		profile.setMemberId(rs.getInt("member_id"));
		
	}
	

	con.close();
	
	
	return profile.getMemberId();
}
	/**
	 * Returns true when the member has at least one postal_address row. With several rows, the
	 * address fields come from the last one read.
	 */
	public boolean getPostalAddress(int member_id) throws SQLException 
	{
		
		boolean flag = false;
		String memberIDQuery = "select first_name , last_name, address1, address2, city, subdivision_code, zip "
								+ " from postal_address where member_id = ?" ; 

		Connection con = getConnection();
		
		
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		
		pStmt = con.prepareStatement(memberIDQuery);
		pStmt.setInt(1, member_id);
		
		
		rs = pStmt.executeQuery();
		
		while(rs.next())
		{
			flag =true;
		
	
			profile.setFirstName(rs.getString("first_name"));
			profile.setLastName(rs.getString("last_name"));
			profile.setAddress1(rs.getString("address1"));
			profile.setAddress2(rs.getString("address2"));
			profile.setCity(rs.getString("city"));
			profile.setState(rs.getString("subdivision_code"));
			profile.setZipCode(rs.getString("zip"));
			
		}
		
		
		con.close();
		return flag;
	}
	
	
	/**
	 * Replaces the profile's bundle list with every bundle name of the member; a member with no
	 * bundles gets an empty list.
	 */
	public void getProfileBundleName(int memberID) throws SQLException
	{
	String memberBundleQuery = " Select bundle_name from bundle,member_bundle where "
								+ " bundle.bundle_id = member_bundle.bundle_id and "
								+ " member_bundle.member_id= ? ";
	
	Connection con = getConnection();
	
	PreparedStatement pStmt = null;
	ResultSet rs = null;
	
	pStmt = con.prepareStatement(memberBundleQuery);
	pStmt.setInt(1, memberID);

	rs = pStmt.executeQuery();
	
	ArrayList list = new ArrayList();
	
	
	
	while(rs.next())
	{
		list.add(rs.getString("bundle_name"));
	
		
	}
	
	profile.setBundleName(list);
	con.close();
	
	}
	
	
	// Runs the registration stored procedures

	public void resetPassword(String email, String username) throws SQLException
	{

		Connection con = getConnection();
		
		// JDBC escape syntax for calling a stored procedure; the two parameters are passed in
		// order, email then username.
		CallableStatement cs = con.prepareCall(" { call registration.dbo.reset_password_to_reader1(? , ?) }");
		
		cs.setString(1, email);
		cs.setString(2, username);
	
		cs.execute();
		
		con.close();
		
	}
	
	public void banUser(String email, String username) throws SQLException
	{

		Connection con = getConnection();
		
		CallableStatement cs = con.prepareCall(" { call registration.dbo.ban_and_reset_password_to_reader1(? , ?) }");
		
		cs.setString(1, email);
		cs.setString(2, username);
	
		cs.execute();
		
		con.close();
		
	}
	
	
	/**
	 * A manual run against PROD. It ends by calling banUser on the member found by the email
	 * lookup, so it changes live data.
	 */
	public static void main(String[] args) throws SQLException 
	{
		
		System.out.println("I am in Main");
		int memID=0;
		
		DBRegistration obj = new DBRegistration();
		
		memID = obj.getMemberIDByEmail("member@mail.example");
		
		System.out.println("Member id is : "+memID);
		
		if(obj.getPostalAddress(memID))
		{
		System.out.println("First Name is : "+obj.profile.getFirstName());
		System.out.println("Last Name is : "+obj.profile.getLastName());	

		System.out.println("Address1 is : "+obj.profile.getAddress1());
		
		System.out.println("Address2 is : "+obj.profile.getAddress2());
		
		}
		
		System.out.println("User Name is : "+obj.profile.getUserName());
		
		obj.banUser(obj.profile.getEmailAddress(), obj.profile.getUserName());
		
		
		
	}
}
