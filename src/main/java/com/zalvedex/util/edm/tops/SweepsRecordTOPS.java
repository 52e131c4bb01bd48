package com.zalvedex.util.edm.tops;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds one fixed-width sweeps line; the field positions in the comments are 1-based columns.
 */
public class SweepsRecordTOPS implements TextConverter
{
	public static final int PRODUCT_DIMENSION	= 6;


	/**
	 * params[0] - Channel ID (Offset ID)
	 * params[1] - Cross Reference
	 * params[2] -- Partner Code
	 * params[3] - Order Date
	 * params[4] - Email Address
	 * params[5] - Mobile Phone
	 * params[6] - Home Phone
	 * params[7] - Date of Birth
	 * params[8] - Source Code
	 * params[9] - Member Number
	 * @throws IllegalArgumentException
	 */
	public String convert(Object[] params)
	throws IllegalArgumentException
	{
		System.out.println("Start SweepsRecordTOPS");
		// Eleven parameters are required, although only indexes 0 to 9 are read; params[10] is
		// ignored.
		if (params == null || params.length != 11)
		{
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		}



		StringBuffer temp = new StringBuffer();
		SimpleDateFormat dateFmt = new SimpleDateFormat("ddMMyyyy");

		SimpleDateFormat dateFmtShort = new SimpleDateFormat("ddMMyy");

		// params[0] must be an Integer, and params[3] a non-null Date, or a ClassCastException or
		// NullPointerException escapes the IllegalArgumentException handling of the callers.
		String channelId = ((Integer)params[0]).toString();
		/* 1-10, unpacked, right justified, zero fill */
		temp.append(CDSTextUtils.fitToSpace(channelId, 10, 1, '0'));

		/* 11-21, unpacked, right justified, zero fill */
		String xref = "";
		if (params[1] != null)
		{
			xref = (String)params[1];
		}
		temp.append(CDSTextUtils.fitToSpace(xref, 11, 1, '0'));


		/* 22-51 unpacked Spaces */
		temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' '));

		/* 52-55, unpacked, left justified, (Channel) */
		temp.append("6030");

		/* 56-65 uncpacked, left justified(Partner Code) */
		temp.append(CDSTextUtils.fitToSpace((String)params[2], 10, 0, ' '));

		/* 66-75 unpacked spaces */
		temp.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' '));

		/* 76-83 ddmm yyyy format unpacked (order date)*/
		Date registrationDate = (Date)params[3];
		// SimpleDateFormat uses the default time zone, so a date near midnight can format as a
		// different day on another host.
		String registrationDateFmt = dateFmt.format(registrationDate);
		temp.append(registrationDateFmt);

		/*84-84 Ignore Special Offer */
		temp.append("I");

		/* 85-85 ignore */
		temp.append("I");

		/*86-185, unpack, space fill */
		temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));

		/* 186 - 1007- unpacked spaces */
		temp.append(CDSTextUtils.fitToSpace(" ", 822, 0, ' '));

		/* 1008-1107 -Email address */
		temp.append(CDSTextUtils.fitToSpace((String)params[4], 100, 0, ' '));

		/* 1108-1122, Mobile Phone, left, space */
		String mobilePhone = "";
		if (params[5] != null)
		{
			mobilePhone = (String)params[5];
		}
		temp.append(CDSTextUtils.fitToSpace(mobilePhone, 15, 0, ' '));

		/* 1123-1137, Home Phone, left, space */
		String homePhone = "";
		if (params[6] != null){
			homePhone = (String)params[6];
		}
		temp.append(CDSTextUtils.fitToSpace(homePhone, 15, 0, ' '));

		/* 1138-1145 ddmm yyyy (Date of Birth) */
		String birthDateFmt = "";
		if (params[7] != null){
			Date birthDate = (Date)params[7];
			birthDateFmt = dateFmt.format(birthDate);
		}
		temp.append(CDSTextUtils.fitToSpace(birthDateFmt, 8, 0, ' '));


		/* Campaign Code + Product1 format */
		temp.append((String)params[8]);

		/* 1153-1153 E (Source Code)*/
		temp.append("E");

		/*1155-1254*/
		temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));

		/* 1255-1267*/
		temp.append(CDSTextUtils.fitToSpace("0", 13, 1, '0'));

		/* spaces 1268- 1274*/
		temp.append(CDSTextUtils.fitToSpace(" ", 7, 0, ' '));

		/* zeros 1275-1278 */
		temp.append(CDSTextUtils.fitToSpace("0", 4, 1, '0'));

		/*Blank 1279 -1302 */
		temp.append(CDSTextUtils.fitToSpace(" ", 24, 0, ' '));

		/* Default Op Price Indicator */
		temp.append("0");

		/* Campagin Code (1304-1320)*/
		temp.append(CDSTextUtils.fitToSpace((String)params[9], 17, 0, ' '));

		/* Mail code Indicator */
		temp.append(" ");

		/* Mail Code (4) */
		temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));

		/* Previous Campgian (20) */
		temp.append(CDSTextUtils.fitToSpace(" ", 20, 0, ' '));

		// Six empty product slots of 43 characters each (7+1+9+1+22+1+1+1), all zero filled.
		for (int i = 0; i < this.PRODUCT_DIMENSION; i++)
		{
			/* Stock Item Code (7)*/
			temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));

			temp.append(" ");

			/*Order Quantity (9)*/
			temp.append(CDSTextUtils.fitToSpace("0", 9, 1, '0'));

			temp.append(" ");

			/*Op Price (22) */
			temp.append(CDSTextUtils.fitToSpace("0", 22, 1, '0'));

			temp.append(" ");

			/* op Indicator (1) - Always 0*/
			temp.append("0");
		}
		temp.append("  ");
		temp.append("00");
		temp.append(CDSTextUtils.fitToSpace("0", 2, 1, '0'));

		/* Filler*/
		temp.append(CDSTextUtils.fitToSpace(" ", 275, 0, ' '));

		/*Stock item code (7)*/
		temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));

		/*Filler */
		temp.append(CDSTextUtils.fitToSpace(" ", 75, 0, ' '));

		/* P/S op Price Indicator */
		temp.append(CDSTextUtils.fitToSpace("0", 3, 1, '0'));

		/* Discretionary Code */
		temp.append(" ");

		/* Filler */
		temp.append(CDSTextUtils.fitToSpace("0", 6, 1, '0'));

		/*Filler for rest of line*/
		temp.append(CDSTextUtils.fitToSpace(" ", 20854, 0, ' '));

		// This prints a completion marker to standard output.
		System.out.println("End SweepsRecordTOPS");
		return temp.toString();
	}
}
