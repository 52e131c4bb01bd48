/*
 * Builds one fixed-width customer record line from exactly 17 parameters, as a TextConverter.
 * convert checks the count, then appends each field in a fixed order through
 * CDSTextUtils.fitToSpace. Before that, it shortens the first name and the street so that the
 * combined name and address lengths stay within MAX_NAME_LENGTH and MAX_ADDRESS_LENGTH. Missing
 * optional values become blank fields or a zero channel id, and the literal markers TELDOM, EM and
 * TELKOM come before the phone and channel fields. No state is kept between calls.
 */
package com.zalvedex.util.english20.pol;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class CustomerRecordPOL implements TextConverter
{
	public static final int MAX_NAME_LENGTH = 29;
	public static final int MAX_ADDRESS_LENGTH = 25;
	
	public String convert(Object[] params) throws IllegalArgumentException {
		
		StringBuffer temp;
		StringBuffer zip;
		StringTokenizer zipParam;
		String firstName=null;
		String lastName =null;
		String street=null;
		String houseNum=null;
		String aptNum=null;
		String birthDateFmt=null;
		
		int nameLength=0;
		int addressLength=0;
		int endIndex=0;
		
		Integer channelId;
		Date birthDate;	 
		
		SimpleDateFormat dateFmt =  new SimpleDateFormat("yyyyMMdd");
		
		// Any count other than 17 is rejected; writeOrderRecord in the extract catches this
		// exception, logs it and records an order error.
		if (params==null || params.length!=17)
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		
		temp = new StringBuffer();
		temp.append((String)params[0]);
		temp.append(CDSTextUtils.fitToSpace(" ", 9, 0, ' '));
		
		//if too long, cut off the first name to take up the slack
		firstName= (String)params[1];
		lastName=(String)params[2];
		// Both names must be non-null Strings here, or length() throws a NullPointerException.
		nameLength=firstName.length()+lastName.length();
		if (nameLength>MAX_NAME_LENGTH)
		{
		   // The first name loses exactly the excess: 18 plus 15 characters is 33, four over 29,
		   // so endIndex is 14.
		   endIndex=firstName.length()-(nameLength-MAX_NAME_LENGTH);
		   firstName=firstName.substring(0,endIndex); 
		}
		
		temp.append(CDSTextUtils.fitToSpace(firstName, 20, 0, ' '));
		temp.append(CDSTextUtils.fitToSpace(lastName, 20, 0, ' '));
		
		//fill in what we will for the address
		if (params[3]!=null)
			street= (String)params[3];
		else
		    street= (String)params[6];
		
		//street, house number and apartment number share the address length limit;
		//the street is cut off when they are too long together
		houseNum = (String)params[4];
		if (params[5]!=null)
			aptNum=(String)params[5];
		else
			aptNum="";
		
		// Street, house number and any apartment number must be non-null here. Example: street 20,
		// house number 4 and apartment 3 make 27, so the street keeps 18 characters.
		addressLength=street.length()+houseNum.length()+aptNum.length();
		if (addressLength>MAX_ADDRESS_LENGTH)
		{
		   endIndex=street.length()-(addressLength-MAX_ADDRESS_LENGTH);
		   street=street.substring(0,endIndex); 
		}
		
		//fill in the rest of the address fields;
		temp.append(CDSTextUtils.fitToSpace(street, 20, 0, ' '));
		temp.append(CDSTextUtils.fitToSpace(houseNum, 7, 0, ' '));
		temp.append(CDSTextUtils.fitToSpace(aptNum, 3, 0, ' ' ));
		temp.append(CDSTextUtils.fitToSpace((String)params[6], 19, 0, ' '));
		temp.append(CDSTextUtils.fitToSpace((String)params[7], 19, 0, ' '));
		zip= new StringBuffer();
		// Hyphens are dropped by joining the tokens, so "12-345" becomes "12345" before it is fit
		// to five characters.
		zipParam=new StringTokenizer((String)params[8], "-");
		while (zipParam.hasMoreTokens())
		{
		  zip.append(zipParam.nextToken());
		}
		temp.append(CDSTextUtils.fitToSpace(zip.toString(), 5, 0, ' '));
		temp.append(CDSTextUtils.fitToSpace((String)params[9], 40, 0, ' '));
		
		
		//home phone number
		temp.append("TELDOM");
		if (params[10]!=null)
			temp.append(CDSTextUtils.fitToSpace((String)params[10], 15, 0, ' '));
		else
			temp.append(CDSTextUtils.fitToSpace(" ", 15, 0, ' '));
		
		temp.append("EM");
		
		if (params[13]!=null)
		{
			channelId=(Integer)params[13];
			temp.append(CDSTextUtils.fitToSpace(channelId.toString(), 7, 1, '0'));
		}
		else
		{
			// A missing channel id is written as 0 rather than left blank.
			channelId=new Integer(0);
			temp.append(CDSTextUtils.fitToSpace(channelId.toString(), 7, 1, '0'));
			
		}
		temp.append(CDSTextUtils.fitToSpace(" ", 9, 0, ' '));
		temp.append(CDSTextUtils.fitToSpace(" ", 54, 0, ' '));
		
		//birth date, blank when missing
		if (params[14]!=null)
		{
			birthDate=(Date)params[14];
			// yyyyMMdd always gives eight digits, so 5 March 1990 becomes 19900305 and fills the
			// field exactly.
			birthDateFmt=dateFmt.format(birthDate);
			temp.append(CDSTextUtils.fitToSpace(birthDateFmt, 8, 0, ' '));
		}
		else
			temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' '));
		
		
		temp.append("TELKOM");
		if (params[12]!=null)
			temp.append(CDSTextUtils.fitToSpace((String)params[12], 15, 0, ' '));
		else
			temp.append(CDSTextUtils.fitToSpace(" ", 15, 0, ' '));
		
		if (params[15]!=null)
			temp.append(CDSTextUtils.fitToSpace((String)params[15], 6, 0, ' '));
		else
			temp.append(CDSTextUtils.fitToSpace(" ", 6, 0, ' '));
		
		if (params[16]!=null)
			temp.append(CDSTextUtils.fitToSpace((String)params[16], 10, 0, ' '));
		else
			temp.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' '));
		
		temp.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' '));
		
		
		System.out.println("End CustomerRecordPOL");
		return temp.toString();
	}		

}
