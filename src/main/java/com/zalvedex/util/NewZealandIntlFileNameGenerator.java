package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewZealandIntlFileNameGenerator implements FileNameGenerator {

	public NewZealandIntlFileNameGenerator() {}

	public String generateFileName() {
		String temp = "";
		Date today = new Date();
		// "HH" is the 24-hour clock, so morning and evening runs at the same clock time differ.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		temp = "NewZealand." + sdf.format(today) + ".PGP";
		
		return temp;
	}

	public static void main(String[] args) {
	    FileNameGenerator ng = new NewZealandIntlFileNameGenerator();
		System.out.println(ng.generateFileName());
	}
}
