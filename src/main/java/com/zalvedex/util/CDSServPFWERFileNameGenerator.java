package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * CDSServPFWERFileNameGenerator generates a file name for 
 * Withdrawal File of orders sent to ServPF 
 * 
 */
public class CDSServPFWERFileNameGenerator implements FileNameGenerator {
 
	/** 
	 * Method to generate a file name per the naming convention
	 * @return the name of the file
	 */
	public String generateFileName() {		
		// The name uses the current date as MMddyy, so files made on the same day get the same
		// name, e.g. "WE" + date + ".RDB".
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MMddyy");
		return "WE" + sdf.format(today) + ".RDB" ;
	}

	/**
	 * main method as test harness
	 */
	public static void main(String[] args) {
		// Prints one generated name for a quick manual check.
		CDSServPFWERFileNameGenerator ng = new CDSServPFWERFileNameGenerator();
		System.out.println(ng.generateFileName());
	}	
}
