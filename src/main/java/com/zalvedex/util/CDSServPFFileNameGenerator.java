/*
 * Builds today's file name from "BO", the month and day as four digits, "03" and ".RDB", using the
 * default time zone. main prints the result.
 */
package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CDSServPFFileNameGenerator implements FileNameGenerator {

	/**
	 * @return file name of the form BOMMdd03.RDB for today's date
	 */
	public String generateFileName() 
	{
				
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");

		String temp = "BO" + sdf.format(today) + "03.RDB";

		return temp;		        	
        				
	}			
	
	public static void main(String[] args)
	{
		CDSServPFFileNameGenerator ng = new CDSServPFFileNameGenerator();		
		System.out.println(ng.generateFileName());
	}
}
