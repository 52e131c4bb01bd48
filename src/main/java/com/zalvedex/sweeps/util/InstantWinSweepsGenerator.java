/*
 * Generates an instant-win schedule: for each day in a date range it creates a fixed number of
 * winner slots, each with a random win time, and stores them in SweepsDailyWinners.
 * createInstantWinEntries opens the connection, createSweepsDailyWinners builds the list in
 * memory, and insertSweepsDailyWinners writes it. When no range is given, the range is read from
 * the prize tables. Both steps share one connection, which the Database helper closes afterwards.
 */
package com.zalvedex.sweeps.util;

import com.zalvedex.sweeps.SweepsDailyWinners;
import com.zalvedex.util.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;

/**
 * This class creates random entries for instant win sweeps. 
 * db updates are performed in a transaction, the entries will persist if all updates 
 * activities are performed without any exceptions. If sweeps does not have a start date and end date
 * specified, startDate and endDate argument is required.
  * Date format for the startDate and endDate is 'MM-dd-yyyy'
 */
public class InstantWinSweepsGenerator {
	
	/**
	 * 86,400,000; the product fits in an int, so it does not overflow before being widened to
	 * long.
	 */
	public static final long millisecondsPerDay = 
		1000 * 60 * 60 * 24;

	/**
	 * Every exception from the steps below, SQL or otherwise, is caught and printed, so callers
	 * get no signal of failure.
	 */
	public static void createInstantWinEntries(int instantWinSepId, int prizesPerDay, Date startDate, Date endDate){
		
		Database db = new Database();
		Connection conn = null;
		try {
			db.dbInit(Database.SWEEPS);
			conn = db.getConnection();
			
			ArrayList sweepsDailyWinnerList = createSweepsDailyWinners(instantWinSepId, prizesPerDay, startDate, endDate, conn);
			
			insertSweepsDailyWinners(sweepsDailyWinnerList, prizesPerDay, conn);
			
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}finally{
			db.dbClose();
			conn = null;
		}
	}
	
	public static ArrayList createSweepsDailyWinners(int instantWinSepId, int prizesPerDay, Date startDate, Date endDate, Connection conn) throws SQLException{
		PreparedStatement statement = null;
		ResultSet rs = null;
		GregorianCalendar createDate = new GregorianCalendar();
		GregorianCalendar dayStart = new GregorianCalendar();
		GregorianCalendar dayEnd = new GregorianCalendar();
		GregorianCalendar intervalStart = new GregorianCalendar();
		GregorianCalendar winTime = new GregorianCalendar();
		SweepsDailyWinners winner;
		int numDays = 0;
		long timeDiff;
		int entryInterval;
		int cashWinningEntry, cashPrizeItemId, nonCashPrizeItemId;
		
		ArrayList sweepsDailyWinnerList = new ArrayList();
		
		try{
			// If either date is missing, both are replaced by the dates of the prize linked to the
			// entry point. When several rows match, the last row's dates win.
			if(startDate == null || endDate == null){
				statement = conn.prepareStatement("SELECT sp.start_date, sp.end_date FROM dbo.SweepsEntryPoint sep, dbo.SweepsPrize sp, dbo.Sweepsprize_Landingpage splp WHERE sep.sep_id = ? and sep.slp_id = splp.slp_id and sp.sp_id = splp.sp_id ");
				statement.setInt(1, instantWinSepId);
				rs = statement.executeQuery();
				while(rs.next()){
					startDate = rs.getTimestamp("start_date");
					endDate = rs.getTimestamp("end_date");
				}
			}
			
			System.out.println("Inside createSweepsDailyWinners startDate " + startDate);
			System.out.println("Inside createSweepsDailyWinners endDate " + endDate);
			// Adding each instant's time-zone offset compares local wall-clock times, so a
			// daylight-saving change does not shorten the count. Start 03-01 and end 03-03 at
			// local midnight give 2 days after the truncating division, plus 1 for the inclusive
			// end, so 3 days.
			numDays = (int)((endDate.getTime() + TimeZone.getDefault().getOffset(endDate.getTime())
					- startDate.getTime() - TimeZone.getDefault().getOffset(startDate.getTime()))/millisecondsPerDay) + 1;
			
			dayStart.setTime(startDate);
			dayEnd.setTime(startDate);
			dayEnd.add(GregorianCalendar.DATE, 1);		
			dayEnd.add(GregorianCalendar.SECOND, -1);
			
			timeDiff = dayEnd.getTimeInMillis() - dayStart.getTimeInMillis();
			// Gives the length in seconds of each prize slot in a day. A normal day of 86,399,000
			// ms split over 10 prizes gives 8639 seconds. prizesPerDay must be positive and small
			// enough to leave entryInterval at least 2, as nextInt below requires.
			entryInterval =  (int)(timeDiff/(prizesPerDay * 1000));
			
			System.out.println("entryInterval " + entryInterval);
				
			cashWinningEntry = 0;
			cashPrizeItemId = 0;
			// Item ids 1..numDays are the daily cash prizes, one per day, and numDays+1 is the
			// shared non-cash item. For example, 3 days give cash ids 1, 2 and 3 and non-cash id
			// 4.
			nonCashPrizeItemId = numDays + 1;
			
			Random random = new Random();			
			
			createDate.setTime(startDate);
			for(int i=0; i<numDays; i++){
				cashPrizeItemId = i + 1;
				// Picks which slot of the day carries that day's cash prize.
				cashWinningEntry = random.nextInt(prizesPerDay);

				intervalStart.setTime(createDate.getTime());
				
				for(int j=0; j<prizesPerDay; j++){
					winner = new SweepsDailyWinners();
					winner.setSepId(instantWinSepId);
					winner.setCreateDate(createDate.getTime());
					
					winTime.setTime(intervalStart.getTime());
					// The win time falls inside its own slot, between 0 and entryInterval-2
					// seconds after the slot start, so win times of different slots never overlap.
					winTime.add(winTime.SECOND, random.nextInt(entryInterval - 1));
					// getTime returns a new Date, so reusing the winTime calendar does not alter
					// winners already in the list.
					winner.setWinTime(winTime.getTime());
					if(j == cashWinningEntry){
						winner.setSpItemId(cashPrizeItemId);
					}else{
						winner.setSpItemId(nonCashPrizeItemId);
					}
					winner.setAwarded("N");
					
					sweepsDailyWinnerList.add(winner);
					intervalStart.add(winTime.SECOND, entryInterval);
				}
				
				createDate.add(GregorianCalendar.DATE, 1);
			}
		}catch(SQLException e){
			throw e;
		}finally{
			if(rs != null){
				rs.close();
			}
			if(statement != null){
				statement.close();
			}
		}
				
		System.out.println("Number of entries in sweepsDailyWinnerList " + sweepsDailyWinnerList.size());
		return sweepsDailyWinnerList;
		
	}
	
	/**
	 * Writes all winners in one transaction and commits once. On an SQLException it rolls back
	 * every inserted row and rethrows. Dates are sent as text with millisecond precision in the
	 * default time zone.
	 */
	public static void insertSweepsDailyWinners(ArrayList sweepsDailyWinnerList, int prizesPerDay, Connection conn) throws SQLException{
		PreparedStatement statement = null;
		ResultSet rs = null;
		boolean rollback = false;
		GregorianCalendar createDate = new GregorianCalendar();
		SweepsDailyWinners winner;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		
		try{
		    conn.setAutoCommit(false);
		    
			Iterator listIter = sweepsDailyWinnerList.iterator();
			while(listIter.hasNext()){
				winner = (SweepsDailyWinners)listIter.next();
				
				statement =  conn.prepareStatement("INSERT INTO sweeps.dbo.SweepsDailyWinners (sep_id, create_date, win_time, sp_item_id, awarded) VALUES( ?, ?, ?, ?, ?)");
				statement.setInt(1, winner.getSepId());
				statement.setString(2, sdf.format(winner.getCreateDate()));
				statement.setString(3, sdf.format(winner.getWinTime()));
				statement.setInt(4, winner.getSpItemId());
				statement.setString(5, winner.getAwarded());
				
				statement.executeUpdate();
			}		
			
	   		conn.commit();
		}catch(SQLException e){
			rollback = true;
			throw e;
		}finally{
			try{
				if(rollback && conn != null){
					System.out.println("Rollingback...");
					conn.rollback();
					System.out.println("Rolled back");					
				}
			}catch(SQLException e1){
				throw e1;
			}
			
			if(rs != null){
				rs.close();
			}
			if(statement != null){
				statement.close();
			}
		}
	}

	public static void main(String[] args) {
		// Two arguments use the prize's stored dates, and four supply the range, each date parsed
		// as local midnight. A non-numeric id or count throws NumberFormatException, which is not
		// caught.
		if(args.length != 2 && args.length != 4){
			System.out.println("Usage: InstantWinSweepsGenerator <instantWinSepId> <prizesPerDay> [startDate] [endDate]");
			return;
		}
		
		int instantWinSepId = Integer.parseInt(args[0]);
		int prizesPerDay = Integer.parseInt(args[1]);
		Date startDate = null; 
		Date endDate=null;
		if(args.length == 4){
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
				startDate = sdf.parse(args[2]);
				endDate = sdf.parse(args[3]);
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
		}
		
		createInstantWinEntries(instantWinSepId, prizesPerDay, startDate, endDate);

	}

}
