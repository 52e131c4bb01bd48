/*
 * Builds one output line of comma-separated, fixed-width fields from a 22-element parameter array,
 * passing each value with its width to CDSTextUtils.fitToSpace. Most slots hold constants or
 * blanks, while the rest come from params at indices 1–3, 6–13, 15, 17, 18, 20 and 21. Dates are
 * formatted as yyyy.MM.dd, and batch and sequence numbers are zero-padded behind text prefixes. An
 * opt status is turned into a one-digit promotion flag.
 */
package com.zalvedex.util.english20.hu;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderRecordHU implements TextConverter {

    /**
     * Compared with the Integer in params[15]: a match writes 4 in the promotion flag field, and
     * any other value writes 0.
     */
    public static final int OPTIN = 2;
    
	// instance variables
	String batchStr = "BATCHNUM";
	/**
	 * batchStr and seqStr are the prefixes that convert passes to getBatchNum and getSeqNum.
	 */
	String seqStr = "SEQNUM";
    
    
	/**
	 * The array must be non-null with exactly 22 elements, or an IllegalArgumentException is
	 * thrown. The casts below expect Date at indices 13 and 17, Integer at 15, 20 and 21, and
	 * String elsewhere, so a wrong type fails with a ClassCastException instead.
	 */
	public String convert(Object[] params) throws IllegalArgumentException {

		if (params == null || params.length != 22) {
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		}

		StringBuffer temp = new StringBuffer();
		temp.append(CDSTextUtils.fitToSpace("FSI", 3, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace("E20", 3, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' ', ","));
		// The same params[1] value fills five consecutive 4-wide fields.
		temp.append(CDSTextUtils.fitToSpace((String) params[1], 4, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[1], 4, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[1], 4, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[1], 4, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[1], 4, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' ', ","));
		// A null date still writes a 12-wide blank field so later fields keep their positions. A
		// date formats to ten characters, for example 2020.01.05.
		Date ts = (Date)params[13];
		if(ts != null)
		{
			System.out.println("params[13]: " + (Date) params[13]);
			SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy.MM.dd" );
			//format the date into a String;
			String orderDate = dateFormat.format(ts);
			temp.append(CDSTextUtils.fitToSpace(orderDate, 12, 0, ' ', ","));						
			
		}
		else{
			temp.append(CDSTextUtils.fitToSpace(" ", 12, 0, ' ', ","));
		}

		// With bNum 7 and sNum 42, this gives "BATCHNUM007" and "SEQNUM042", which are exactly the
		// 11 and 9 widths used below.
		int bNum = ((Integer) params[20]).intValue();
		int sNum = ((Integer) params[21]).intValue();
		String batchNumStr = getBatchNum(batchStr, bNum);// .. invokes getBatchNum function to receive "BATCHNUMXXX"
		temp.append(CDSTextUtils.fitToSpace(batchNumStr, 11, 0, ' ', ","));// ..BATCHNUMXXX from function
		temp.append(CDSTextUtils.fitToSpace("I", 1, 0, ' ', ","));
		String seqNumStr = getSeqNum(seqStr, sNum);
		temp.append(CDSTextUtils.fitToSpace(seqNumStr, 9, 0, ' ', ","));// ..SEQNUMXXX from function
		temp.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace("1", 1, 0, ' ', ","));

		temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 5, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 19, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' ', ","));
		// Joins params[2] and params[3] with a space into the 30-wide name field. String
		// concatenation turns a null part into the text "null".
		String chaName = (String) params[2];
		chaName = chaName + " ";
		chaName = chaName + (String) params[3];
		temp.append(CDSTextUtils.fitToSpace(chaName, 30, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[10], 5, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[9], 19, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[6], 27, 0, ' ', ","));
		
		temp.append(CDSTextUtils.fitToSpace((String) params[11], 11, 0, ' ', ","));
		Date dateOfBirth = (Date)params[17];
		if(dateOfBirth!= null)
		{ 
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy.MM.dd" );
			//format the date into a String;
			String strDateofBirth = sdf.format(dateOfBirth);
		    temp.append(CDSTextUtils.fitToSpace(strDateofBirth, 11, 0, ' ', ","));
			
		}
		else{
			temp.append(CDSTextUtils.fitToSpace(" ", 11, 0, ' ', ","));	
		}
		
		temp.append(CDSTextUtils.fitToSpace(" ", 9, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 11, 0, ' ', ","));
		int optStat = ((Integer) params[15]).intValue();
		int noPromo = 0;
		if (optStat == OPTIN) {
			noPromo = 4;
		} else {
			noPromo = 0;
		}
		temp.append(CDSTextUtils.fitToSpace(String.valueOf(noPromo), 1, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[7], 27, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[8], 27, 0, ' ', ","));
		// The fixed value 29 writes as two digits and fills its 2-wide field exactly.
		int vendor = 29;
		temp.append(CDSTextUtils.fitToSpace(String.valueOf(vendor), 2, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[12], 40, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace("HU", 2, 0, ' ', ","));// ..Hungary
		temp.append(CDSTextUtils.fitToSpace("04", 2, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[2], 10, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace((String) params[18], 10, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 17, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 20, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 9, 0, ' ', ","));
		temp.append(CDSTextUtils.fitToSpace(" ", 3, 0, ' ', ","));
		// Uses the four-argument fitToSpace with no "," argument, so the closing "*" field ends
		// the line.
		temp.append(CDSTextUtils.fitToSpace("*", 1, 0, ' '));

		System.out.println("End SCSOrderRecord");
		return temp.toString();
	}

	/**
	 * Left-pads only one- and two-digit values to three digits, so 5 becomes "BATCHNUM005". A
	 * value of 1000 stays unpadded and gives 12 characters.
	 */
	public String getBatchNum(String batchStr, int bNum) {
		String bNumStr = String.valueOf(bNum);
		if (bNumStr.length() == 1) {
			bNumStr = "00" + bNumStr;
		} else if (bNumStr.length() == 2) {
			bNumStr = "0" + bNumStr;
		}
		bNumStr = batchStr + bNumStr;

		return bNumStr;
	}

	/**
	 * Pads like getBatchNum, so 9 becomes "SEQNUM009" and 123 becomes "SEQNUM123".
	 */
	public String getSeqNum(String seqStr, int sNum) {
		String sNumStr = String.valueOf(sNum);
		if (sNumStr.length() == 1) {
			sNumStr = "00" + sNumStr;
		} else if (sNumStr.length() == 2) {
			sNumStr = "0" + sNumStr;
		}
		sNumStr = seqStr + sNumStr;

		return sNumStr;
	}

}
