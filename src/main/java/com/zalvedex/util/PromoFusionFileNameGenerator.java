/*
 * Builds an extract file name from "BO", the current month and day as MMdd, and the fixed suffix
 * "03.QRM"; main prints one such name.
 */
package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PromoFusionFileNameGenerator implements FileNameGenerator {

	public String generateFileName() {
		Date today = new Date();
		// SimpleDateFormat uses the default time zone, so the name follows the local calendar day.
		SimpleDateFormat sdf = new SimpleDateFormat ("MMdd");
		
		String temp = "BO" + sdf.format(today) + "03.QRM";
		
		return temp;
	}

	public static void main(String[] args) {
		PromoFusionFileNameGenerator ng = new PromoFusionFileNameGenerator();

		System.out.println(ng.generateFileName());
	}
	
}
