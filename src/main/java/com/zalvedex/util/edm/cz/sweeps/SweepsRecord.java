/*
 * Turns one array of 17 values into a single line of comma-separated, double-quoted fields for the
 * sweeps export. Fields are written in a fixed order. Mapped values come from fixed indexes of the
 * array, and the other columns are constant text. A null value becomes an empty quoted field, so
 * every line has the same number of columns. The line ends without a separator or trailing comma.
 */
package com.zalvedex.util.edm.cz.sweeps;

import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SweepsRecord implements TextConverter {

	public static final int OPTIN = 2;

	public static final int OPTOUT = 3;

	public String convert(Object[] params) throws IllegalArgumentException {

		// A null array or any count other than 17 throws IllegalArgumentException. The extractor's
		// processRow catches it, records an order error and returns null, so the whole order is
		// left out of the file.
		if (params == null || params.length != 17) {
			throw new IllegalArgumentException(
					"Incorrect Number of parameters passed");
		}

		StringBuffer temp = new StringBuffer();
		// Title
		if (((String) params[14]) != null) {
			// Null becomes "" rather than being skipped, which keeps every later column in its
			// position; the same pattern repeats for each optional text field.
			temp.append(("\"" + (String) params[14] + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// Salutation
		if (((String) params[15]) != null) {
			temp.append(("\"" + (String) params[15] + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// first_name *last_name
		String firstName = (String) params[0];
		String lastName = (String) params[1];
		// Always written: first and last name are joined by "*" inside one quoted field, with no
		// null check on either part.
		String fullName = "\"" + firstName + "*" + lastName + "\"";
		temp.append(fullName).append(",");

		// Address 1
		if (((String) params[2]) != null) {
			temp.append(("\"" + (String) params[2] + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// Address 2
		if (((String) params[3]) != null) {
			temp.append(("\"" + (String) params[3] + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// City
		if (((String) params[4]) != null) {
			temp.append(("\"" + (String) params[4] + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// Postal Code
		if (((String) params[5]) != null) {
			temp.append(("\"" + (String) params[5] + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// Country
		if (((String) params[6]) != null) {
			temp.append(("\"" + (String) params[6] + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// Email
		if (((String) params[7]) != null) {
			temp.append(("\"" + (String) params[7] + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// Source Code
		if (((String) params[8]) != null) {
			temp.append(("\"" + (String) params[8] + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// Opt In Type
		String consent = null;
		// params[12] is cast to Integer: 2 maps to "Y", 3 maps to "N", and any other value maps to
		// "X".
		int optStat = ((Integer) params[12]).intValue();
		if (optStat == SweepsRecord.OPTIN) {
			consent = "Y";
		} else if (optStat == SweepsRecord.OPTOUT) {
			consent = "N";
		} else {
			consent = "X";
		}
		temp.append(("\"" + consent + "\"")).append(",");

		// Consent Type
		temp.append("\"X\"").append(",");

		// order Date
		// Order Time
		String orderDate = null;
		String orderTime = null;
		// Date and time both come from the one value at params[16], formatted as yyyy.MM.dd and
		// HH:mm:ss in the default time zone. If it is null, both fields are empty.
		if ((params[16]) != null) {
			Date ts = (Date) (params[16]);
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

			orderDate = dateFormat.format(ts);
			orderTime = timeFormat.format(ts);
		}

		if (orderDate != null) {
			temp.append(("\"" + orderDate + "\"")).append(",");
		} else {
			temp.append("\"\"").append(",");
		}

		if (orderTime != null) {
			temp.append(("\"" + orderTime + "\"")).append(",");
		} else {
			temp.append("\"\"").append(",");
		}

		// Offline order number
		temp.append("\"\"").append(",");

		// Paperless
		temp.append("\"\"").append(",");

		// EBS ID
		temp.append("\"\"").append(",");

		// AKA_Action
		temp.append("\"\"").append(",");

		// cis_ID
		Integer custId = (Integer) params[9];
		// Only a positive id is written; null, 0 or a negative value gives an empty field.
		if (custId != null && custId.intValue() > 0) {
			temp.append(("\"" + custId + "\"")).append(",");
		} else {
			temp.append("\"\"").append(",");
		}

		// IFS ID
		if (((String) params[10]) != null) {
			// Parsing drops leading zeros, so "00123" is written as "123". A non-numeric string
			// throws NumberFormatException, a subclass of IllegalArgumentException, so it ends the
			// same way as a wrong parameter count.
			Integer ifsAcct = Integer.valueOf(((String) params[10]));
			temp.append(("\"" + ifsAcct + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// PK_Match_Type
		Integer matchType = (Integer) params[11];
		if (matchType != null && matchType.intValue() > 0) {
			temp.append(("\"" + matchType + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// Sweep Winner
		temp.append("\"N\"").append(",");

		// birth_date
		if (((String) params[13]) != null) {
			temp.append(("\"" + (String) params[13] + "\"")).append(",");

		} else {
			temp.append("\"\"").append(",");
		}

		// Phone Country Code
		temp.append("\"N\"").append(",");

		// Phone Area Code
		temp.append("\"\"").append(",");

		// Phone Number
		temp.append("\"\"").append(",");

		// Mobile Country Code
		temp.append("\"\"").append(",");

		// Mobile Area Code
		temp.append("\"\"").append(",");

		// Mobile Number
		temp.append("\"\"").append(",");

		// Mailing Code
		temp.append("\"\"").append(",");

		// Is Team Pk
		temp.append("\"\"").append(",");

		// Program Code
		temp.append("\"\"").append(",");

		// Current Credit Balance
		temp.append("\"\"").append(",");

		// Last Visit Date
		temp.append("\"\"").append(",");

		// Sweeps Name
		temp.append("\"\"").append(",");

		// Referrer
		temp.append("\"\"");

		// writeOrderRecords appends LINE_SEPARATOR after each returned line.
		return temp.toString();

	}
}
