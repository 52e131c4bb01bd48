/*
 * Loads contest entries from a comma-separated file into the SweepsEntry table.
 * readSweepsEntryData turns each line into a SweepsEntry holding first name, last name, email and
 * a formatted create date. insertSweepsEntries writes the resulting list inside one transaction,
 * and main runs the two in that order. The create date is synthetic: it restarts at a fixed base
 * date for each new email and advances one day for each consecutive repeat of that email, so
 * repeated entries from one person land on distinct days.
 */
package com.zalvedex.sweeps.dataimport;

import com.zalvedex.sweeps.SweepsEntry;
import com.zalvedex.util.Database;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class ImportSweepsData {
	/**
	 * Reads lines while the reader reports ready. Each line needs at least three comma-separated
	 * fields, or nextToken throws NoSuchElementException and the whole read fails. StringTokenizer
	 * skips empty fields, so a blank field must be written as a single space, which is then turned
	 * into an empty string.
	 */
	public List readSweepsEntryData() throws IOException{
		ArrayList results = new ArrayList();
		FileReader fr = new FileReader("D://sweeps//entries.csv");
		BufferedReader br = new BufferedReader(fr);
		GregorianCalendar calendar = new GregorianCalendar();
		
		String firstName = null;
		String lastName = null;
		String emailAddress = null;
		String prevEmailAddress = null;
		String line = null;
		
		DateFormat dateFmt = DateFormat.getDateInstance();
		while(br.ready()){
			line = br.readLine();
			StringTokenizer tokens = new StringTokenizer(line, ",");
			firstName = tokens.nextToken();
			if(firstName.equals(" ")){
				firstName = "";
			}
			lastName = tokens.nextToken();
			if(lastName.equals(" ")){
				lastName = "";
			}
			emailAddress = tokens.nextToken();
			if(emailAddress.equals(" ")){
				emailAddress = "";
				System.out.println("ERROR: no email address specified");
			}
			
			//
			//  For anyone with same email address, subsequent entries get date+1
			//
			if(emailAddress.equals(prevEmailAddress)){
				calendar.add(calendar.DAY_OF_MONTH, 1);
			}else{
				prevEmailAddress = emailAddress;
				calendar.set(2006, 1, 1,0,0,0);
			}
			System.out.println("Inside readSweepsEntryData firstName: " + firstName + " lastName: "+lastName + " emailAddress: "+emailAddress);
			System.out.println("Inside readSweepsEntryData date: "+ calendar.getTime());
			System.out.println("Inside readSweepsEntryData formatted date: "+ dateFmt.format(calendar.getTime()));
			SweepsEntry entry = new SweepsEntry();
			entry.setFirstName(firstName);
			entry.setLastName(lastName);
			entry.setEmailAddress(emailAddress);
			// The date is stored as text in the default locale's medium date style, not as a Date.
			entry.setCreateDate(dateFmt.format(calendar.getTime()));
			
			results.add(entry);
		}
	
		return results;
	}
	
	/**
	 * Inserts with auto-commit off, so rows become visible only at the single commit after the
	 * loop. Any SQLException rolls back every row written so far and is printed, not rethrown.
	 * Every row gets the same fixed sep_id and sp_id values and processed set to N.
	 */
	public void insertSweepsEntries(List entries){
		Database dbase = null;
		Connection conn = null;
		boolean rollback = false;
		boolean success = false;
		
		try{
		    dbase = new Database();
		    dbase.dbInit(Database.SWEEPS);
		    conn = dbase.getConnection();
		    conn.setAutoCommit(false);
		    
			PreparedStatement statement = null;
			
			Iterator entryIter = entries.iterator();
			int rcdCount = 0;
			while(entryIter.hasNext()){
				SweepsEntry entry = (SweepsEntry)entryIter.next();
				int sepId = 15989;
				
				//
				// Do an insert into SweepsEntry
				//
				statement =  conn.prepareStatement("INSERT INTO sweeps.dbo.SweepsEntry (sep_id, sp_id, first_name, last_name, email, create_date, processed) VALUES( ?, ?, ?, ?, ?, ?, ?)");
				statement.setInt(1, sepId);
				statement.setInt(2, 602);
				statement.setString(3, entry.getFirstName());
				statement.setString(4, entry.getLastName());
				statement.setString(5, entry.getEmailAddress());
				statement.setString(6, entry.getCreateDate());
				statement.setString(7, "N");
				
				statement.executeUpdate();
				rcdCount++;
			}	
			
       		System.out.println("commiting...");
      		conn.commit();
       		System.out.println("commited");
       		
       		System.out.println("RECORDS INSERTED: " + rcdCount);
		}catch(SQLException e){
			rollback = true;
			e.printStackTrace();
		}finally{
			try{
				if(rollback && conn != null){
					System.out.println("Rollingback...");
					conn.rollback();
					System.out.println("Rolled back");					
				}
			}catch(SQLException e1){
				e1.printStackTrace();
			}
			
			try{
				if(conn != null){
					conn.close();
				}
			}catch(SQLException sqle){
				sqle.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		System.out.println("Inisde ImportSweepsData");
		try{
			ImportSweepsData importer = new ImportSweepsData();
			List results = importer.readSweepsEntryData();
			importer.insertSweepsEntries(results);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
