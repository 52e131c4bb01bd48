/*
 * Builds today's file name from "ORDD", the month and day as four digits and ".TXT", using the
 * default time zone. main prints the result.
 */
package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CDSServPFMagProdFileNameGenerator implements FileNameGenerator 
{
	/**
	 * @return file name of the form ORDDMMdd.TXT for today's date
	 */
	public String generateFileName() {
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");

		String temp = "ORDD" + sdf.format(today) + ".TXT";

		return temp;		        	
    }			
	
	public static void main(String[] args)
	{
		CDSServPFMagProdFileNameGenerator ng = new CDSServPFMagProdFileNameGenerator();
		System.out.println(ng.generateFileName());
	}

}
