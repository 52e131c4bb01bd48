/*
 * Builds an output file name from "RD_INB_", the current local time to the second (yyyyMMddHHmmss)
 * and ".pgp"; two calls within the same second give the same name.
 */
package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InBoundOnGaurdFileNameGenerator implements FileNameGenerator {

	public String generateFileName() {
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		StringBuffer fileName = new StringBuffer();
		fileName.append("RD_INB_");
		fileName.append(sdf.format(today));
		String temp = fileName.append(".pgp").toString();
	
		return temp;
	}
	 public static void main(String[] args) {
		InBoundOnGaurdFileNameGenerator ng = new InBoundOnGaurdFileNameGenerator();
		System.out.println(ng.generateFileName());
	}

	
	
}
