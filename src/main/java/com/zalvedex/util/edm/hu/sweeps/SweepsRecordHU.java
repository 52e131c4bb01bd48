/*
 * Builds one fixed-width sweepstakes record from a 29-element positional array. It follows the
 * same column sequence as OrderRecordHU but writes blanks in the service-code, gift-package and
 * order-id columns and uses N as the frequency letter. convert appends each field in order through
 * CDSTextUtils.fitToSpace with a fixed size and fill character, so output positions depend only on
 * the call sequence. The profile ids used to decide whether to write an alternate address come
 * from indices 27 and 28, and the record ends with an asterisk.
 */
package com.zalvedex.util.edm.hu.sweeps;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SweepsRecordHU implements TextConverter{
	/**
	 * Opt-out status code. When params[15] matches it, the no-promotions column gets 4; otherwise
	 * it gets 0.
	 */
	public static final int OPTOUT=3; 
	
	public SweepsRecordHU(){
	}

	/**
	 * The array must have exactly 29 elements; null or any other length throws
	 * IllegalArgumentException. Only indices 2, 3, 6 to 13, 15, 17, 20, 21 and 24 to 28 are read.
	 * Elements 15, 20 and 21 are unboxed without a check, so they must be non-null Integers.
	 */
	public String convert(Object[] params) throws IllegalArgumentException{  
        if (params==null || params.length!=29) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
        StringBuffer temp = new StringBuffer();

        temp.append(CDSTextUtils.fitToSpace("BCD", 3, 0, ' ')); //  signal
        temp.append(CDSTextUtils.fitToSpace("EDB", 3, 0, ' ')); //  record start
        temp.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' ')); //  peg
   		// A null barcode becomes an empty string so the 10-wide column is still written.
   		String idBarcode="";
   		if (params[26] !=null) {
   			idBarcode = (String)params[26]; 
   		}
    	temp.append(CDSTextUtils.fitToSpace(idBarcode, 10, 0, ' '));  		//  id / Bar Code
        temp.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' ')); //  peg
	
        // These 20 blanks fill the space that OrderRecordHU uses for five 4-wide service codes,
        // which keeps later columns aligned between the two layouts.
        temp.append(CDSTextUtils.fitToSpace(" ", 20, 0, ' '));  // unused       
        temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' '));  // start shipping date
        temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' '));  // stop shipping date
        temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' '));  // projected shipping date
        // A non-null date is printed to standard output and formatted as an eight-character
        // yyyyMMdd value in the default time zone; a null date gives a blank column.
        Date ts = (Date) params[13];
        if ( ts != null ){        	
        	System.out.println("params[13]: "+(Date) params[13]);
        	SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMdd" );
			String orderDate = dateFormat.format(ts);        	
        	temp.append(CDSTextUtils.fitToSpace(orderDate, 8, 0, ' '));   //  order date
        } else {
        	temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' '));
        }
                    		
        // Both counts are written 3 wide with '0' fill, around the constant frequency letter N.
        Integer bNum = (Integer)params[20];
        Integer sNum = (Integer)params[21];			
        temp.append(CDSTextUtils.fitToSpace( bNum.toString(), 3, 1, '0')); //  billing number of issues
  		temp.append(CDSTextUtils.fitToSpace("N", 1, 0, ' '));  //  frequency
  		temp.append(CDSTextUtils.fitToSpace(sNum.toString(), 3, 1, '0')); // subscription number of issues
        temp.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' ')); //  peg 
        temp.append(CDSTextUtils.fitToSpace("1", 1, 0, ' '));  //  d-code
  		temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' ')); // reserved
  		temp.append(CDSTextUtils.fitToSpace(" ", 5, 0, ' '));  // state
        temp.append(CDSTextUtils.fitToSpace(" ", 19, 0, ' ')); //  city
        temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' ')); //  country code
                    		
		// The || short-circuits, so a null params[28] writes the blank block and is never unboxed.
		// billProfileId is unboxed only when params[28] is present, and then it must be non-null.
		// Example: ids 7 and 7 give 92 blanks; ids 7 and 9 write the five address parts.
		Integer billProfileId = (Integer)params[27];
		Integer chaddProfileId = (Integer)params[28];
        if (chaddProfileId == null || billProfileId.intValue()==chaddProfileId.intValue()) {
        	temp.append(CDSTextUtils.fitToSpace(" ", 92, 0, ' ')); //  unused        	
        } else {     	
            // Each address part is blank-filled when null, so the block always totals 30 + 5 + 19
            // + 27 + 11 = 92 characters.
            if  (params[3] !=null) {   //street
              temp.append(CDSTextUtils.fitToSpace((String)params[3], 30, 0, ' '));
            } else {
              temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' '));	
            }
            if  (params[10] !=null) {   // zip
              temp.append(CDSTextUtils.fitToSpace((String)params[10], 5, 0, ' '));
            } else {
              temp.append(CDSTextUtils.fitToSpace(" ", 5, 0, ' '));	
            }
            if  (params[9] !=null) {    //  city
              temp.append(CDSTextUtils.fitToSpace((String)params[9], 19, 0, ' '));
            } else {
              temp.append(CDSTextUtils.fitToSpace(" ", 19, 0, ' '));	
            }
            if  (params[6] !=null) {    //  county
              temp.append(CDSTextUtils.fitToSpace((String)params[6], 27, 0, ' '));
            } else {
              temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' '));	
            }
            if   (params[11] !=null) {  // counrty code
              temp.append(CDSTextUtils.fitToSpace((String)params[11], 11, 0, ' '));
            } else {
              temp.append(CDSTextUtils.fitToSpace(" ", 11, 0, ' '));	
            }
        }
                    
        // The 10-character yyyy.MM.dd date sits in an 11-wide column; a null value leaves it
        // blank.
        Date dateOfBirth = (Date)params[17];
        if (dateOfBirth !=null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			String strDateofBirth = sdf.format(dateOfBirth);
			temp.append(CDSTextUtils.fitToSpace(strDateofBirth, 11, 0, ' ')); //  date of birth
        } else {
        	temp.append(CDSTextUtils.fitToSpace(" ", 11, 0, ' '));
        }
        temp.append(CDSTextUtils.fitToSpace(" ", 9, 0, ' ')); //  sex
        temp.append(CDSTextUtils.fitToSpace(" ", 11, 0, ' ')); // occupation
        // Example: a status of 3 writes "4", and any other status writes "0".
        int optStat = ((Integer) params[15]).intValue();
        int noPromo = 0;
        if ( optStat == OPTOUT) {   		// no promotions
        	noPromo = 4;
        } else {
        	noPromo = 0;
        }
   		temp.append(CDSTextUtils.fitToSpace(String.valueOf(noPromo), 1, 0, ' ')); // no promotions
        temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' ')); //  deliverability iint
        temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' ')); // residence int
        
        // Company, concatenated street and working info are taken from params 7, 8 and 12 with no
        // null check of their own.
        temp.append(CDSTextUtils.fitToSpace( (String)params[7], 27, 0, ' ')); // company
        temp.append(CDSTextUtils.fitToSpace((String)params[8], 27, 0, ' '));    // concat street

        // Same constant vendor code, country and language as the order layout.
        int vendor = 29;
        temp.append(CDSTextUtils.fitToSpace(String.valueOf(vendor), 2, 0, ' ')); // vendor code
        temp.append(CDSTextUtils.fitToSpace( (String)params[12], 40, 0, ' '));   // working info
                    		
        temp.append(CDSTextUtils.fitToSpace( "HU", 2, 0, ' '));  	// country 
        temp.append(CDSTextUtils.fitToSpace( "04", 2, 0, ' '));   // language
        
        // Partner code, channel and country panel come from params 2, 24 and 25, with blank
        // barcode and second-channel columns.
        temp.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' ')); //  idbarcode 
        temp.append(CDSTextUtils.fitToSpace((String)params[2], 10, 0, ' ')); 		// partner code
        temp.append(CDSTextUtils.fitToSpace((String)params[24], 10, 0, ' ')); 	// channel
        
            
        temp.append(CDSTextUtils.fitToSpace( " ", 10, 0, ' ')); // channel 2
        temp.append(CDSTextUtils.fitToSpace( (String)params[25], 10, 0, ' ')); // country panel
        
         
        // The gift-package, gift-order and id columns are all written as blanks, including the
        // 20-wide column where OrderRecordHU writes the order id.
        temp.append(CDSTextUtils.fitToSpace( " ", 1, 0, ' '));        
        temp.append(CDSTextUtils.fitToSpace( " ", 6, 0, ' ')); // gift pkg        
        temp.append(CDSTextUtils.fitToSpace( " ", 1, 0, ' '));   // gift order
        temp.append(CDSTextUtils.fitToSpace( " ", 20, 0, ' ')); // gift order id
        temp.append(CDSTextUtils.fitToSpace(" ", 9, 0, ' ')); // medium order id 
        temp.append(CDSTextUtils.fitToSpace( " ", 3, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace( " ", 20, 0, ' '));  // unknown id
        temp.append(CDSTextUtils.fitToSpace( " ", 100, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace( " ", 30, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace( " ", 5, 0, ' '));  // state
        temp.append(CDSTextUtils.fitToSpace(" ", 19, 0, ' ')); //  city
        temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' ')); //  country code
        temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' '));
        // The asterisk terminates the record and is appended directly rather than through
        // fitToSpace.
        temp.append("*");
    
        System.out.println("End SCSOrderRecord");   	
        return temp.toString();
    }
}
