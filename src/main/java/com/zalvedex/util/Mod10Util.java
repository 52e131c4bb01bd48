package com.zalvedex.util;

public class Mod10Util {

	private static Mod10Util mod10Util = null;

	/**
	 * Constructor method
	 */
	public Mod10Util() {
		super();
	}

	/**
	 * Returns the shared instance, creating it on first use.
	 * 
	 * @return the shared Mod10Util instance
	 */
	public static Mod10Util getInstance() {
		// The check and the assignment are not synchronized, so concurrent first calls can create
		// separate instances.
		if (null == mod10Util) {
			mod10Util = new Mod10Util();
		}

		return mod10Util;
	}

	/**
	 * The Luhn algorithm or Luhn formula, also known as the modulus 10 or
	 * mod 10 algorithm, is a simple checksum formula used to validate a
	 * variety of identification numbers, such as credit card numbers.
	 *
	 * Starting from the last digit, every second digit counted from the right
	 * is doubled (the digits of a doubled value above 9 are added together)
	 * and all results are summed.
	 *
	 * @param n number to sum, at least 13 characters long
	 * @return the Luhn digit sum, or 0 if the number is null, too short or
	 *         cannot be parsed
	 */
	public int getChecksum(String n) {
		int checksum = 0;

		// Inputs shorter than 13 characters are not summed and give 0.
		if ((n != null) && (n.length() >= 13)) {

			try {
				int length = n.length();
				char[] chars = n.toCharArray();
				int multiple = 0;

				// Digits are taken in pairs from the right: the rightmost digit of each pair is
				// added as is and the one to its left is doubled, with 14 counted as 1+4=5.
				for (int i = length-1; i>=0; i=i-2) {
					multiple=0;

					if(i>0){
						multiple = Character.getNumericValue(chars[i-1])*2;

						if(multiple>9){
							String containerNumbers = "" + multiple;
							int d1 = Integer.parseInt(containerNumbers.substring(0,1));
							int d2 = Integer.parseInt(containerNumbers.substring(1));
							multiple = d1+d2;
						}

						int checksumNumber = multiple + Character.getNumericValue(chars[i]);
						checksum += checksumNumber;
					}else{
						checksum +=  Character.getNumericValue(chars[0]);
					}
				}
			} catch (NumberFormatException e) {
				checksum = 0;
				System.out.println("There is an error in calculating checksum: " + e.getMessage());
			}
		}

		return checksum;
	}

	/**
	 * Validates a number with the Luhn algorithm:
	 * 1. Double every second digit, beginning from the second to last, the
	 *    fourth to last, etc.
	 * 2. Sum all the digits that were not doubled and all the digits that
	 *    resulted from the calculation in step 1, including any digits of
	 *    numbers that resulted from doubling.
	 * 3. If the total modulo 10 is equal to 0 (if the total ends in zero) then
	 *    the number is valid according to the Luhn formula, else it is not valid.
	 *
	 * @param n credit card number
	 * @return boolean. True if valid credit or false is invalid.
	 */
	public boolean validCCNumber(String n){
		int checksum = 0;
		boolean isValid=false;

		if ((n != null) && (n.length() >= 13)) {

			try {
				int length = n.length();
				char[] chars = n.toCharArray();
				int multiple = 0;

				for (int i = length-1; i>=0; i=i-2) {
					multiple=0;

					if(i>0){
						multiple = Character.getNumericValue(chars[i-1])*2;

						if(multiple>9){
							String containerNumbers = "" + multiple;
							int d1 = Integer.parseInt(containerNumbers.substring(0,1));
							int d2 = Integer.parseInt(containerNumbers.substring(1));
							multiple = d1+d2;
						}

						int checksumNumber = multiple + Character.getNumericValue(chars[i]);
						checksum += checksumNumber;
					}else{
						checksum +=  Character.getNumericValue(chars[0]);
					}
					// The result is recomputed on every pass, so only the total after the last
					// pair decides validity.
					if(checksum%10==0){
						isValid=true;
					}else{
						isValid=false;
					}
				}
			} catch (NumberFormatException e) {
				isValid=false;
			}
		}
		System.out.println("checksum: " + String.valueOf(checksum));
		return isValid;
	}

	public static String generateCheckDigit(String number) {
		int checkDigit = 0;
		try	{
			//Lookup table for the multiples ..
			int[][] sumTable = {
					{0,2,4,6,8,1,3,5,7,9},
					{0,1,2,3,4,5,6,7,8,9}};
			int sum=0, flip=0;

			// go through each digit from R to L
			for (int i=number.length()-1; i>=0; i--) {
				// The first row gives the digit sum of twice each digit, e.g. 7 maps to 5 because
				// 14 gives 1+4; flip alternates rows so the rightmost digit of number is doubled,
				// as it sits next to the check digit to be appended.
				sum += sumTable[flip++&0x1][Character.digit(number.charAt(i), 10)];
			}

			// last step for luhn alg. (if zero leave alone or %10 then 10-val)
			checkDigit = sum % 10;
			// For a sum of 67 the check digit is 10 - 7 = 3; a sum ending in 0 gives 0.
			if (checkDigit != 0) {checkDigit = 10 - checkDigit;}
		} catch (Exception e){
			checkDigit = 0;
			e.printStackTrace();
		}
		return ""+checkDigit;
	}
}
