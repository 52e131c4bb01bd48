/*
 * Builds one fixed-width text record for an order from a 30-element positional parameter array,
 * acting as the TextConverter for this layout. convert appends every field in a fixed sequence
 * through CDSTextUtils.fitToSpace, giving each field its own size and fill character. Because of
 * this, where a field lands in the output depends only on the order of the append calls. Values
 * are read from fixed array indices, many columns are written as constant blanks, and the record
 * ends with an asterisk. Only locals and one static constant are used, so an instance keeps
 * nothing between calls.
 */
package com.zalvedex.util.edm.hu;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderRecordHU implements TextConverter{
	/**
	 * Opt-out status code. When params[15] matches it, the no-promotions column gets 4; any other
	 * status gets 0.
	 */
	public static final int OPTOUT=3; 
	
	public OrderRecordHU(){
	}

	/**
	 * The array must have exactly 30 elements; null or any other length throws
	 * IllegalArgumentException before anything is built. Indices 1, 4, 5, 14, 16, 18, 19 and 23
	 * are never read. Elements 15, 20, 21, 22, 27, 28 and 29 are dereferenced with no null check,
	 * so a null there throws NullPointerException, and an element of the wrong type throws
	 * ClassCastException.
	 */
	public String convert(Object[] params) throws IllegalArgumentException{  
        if (params==null || params.length!=30) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
        StringBuffer temp = new StringBuffer();

        temp.append(CDSTextUtils.fitToSpace("BCD", 3, 0, ' ')); //  signal
        temp.append(CDSTextUtils.fitToSpace("EDB", 3, 0, ' ')); //  record start
        temp.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' ')); //  peg
   		// A null barcode becomes an empty string so that the 10-wide column is still written and
   		// the later columns keep their positions.
   		String idBarcode="";
   		if (params[26] !=null) {
   			idBarcode = (String)params[26]; 
   		}
    	temp.append(CDSTextUtils.fitToSpace(idBarcode, 10, 0, ' '));  		//  id / Bar Code
        temp.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' ')); //  peg
	
		// Splits on single spaces into at most five 4-wide service codes, and any tokens after the
		// fifth are dropped. Example: "AB CD" fills slots one and two and leaves three blank
		// slots. "AB  CD" yields an empty token, so CD lands in slot three. A string of only
		// spaces splits to an empty array and takes the else branch.
		String[] prodArray = ((String)params[22]).split(" ");
        if ( prodArray.length > 0 ){
          temp.append(CDSTextUtils.fitToSpace(prodArray[0], 4, 0, ' '));   //  customer serv code 1
        }else {
          temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));
        }	  		
        if ( prodArray.length > 1 ){
          temp.append(CDSTextUtils.fitToSpace(prodArray[1], 4, 0, ' '));  //  customer serv code 2
        }else {
          temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));
        }
        if ( prodArray.length > 2 ){
          temp.append(CDSTextUtils.fitToSpace(prodArray[2], 4, 0, ' '));   //  customer serv code 3
        }else {
          temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));
        }	  		
        if ( prodArray.length >3 ){
          temp.append(CDSTextUtils.fitToSpace(prodArray[3], 4, 0, ' '));  //  customer serv code 4
        }else {
          temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));
        }
        if ( prodArray.length > 4 ) {
          temp.append(CDSTextUtils.fitToSpace(prodArray[4], 4, 0, ' '));   //  customer serv code 5
        }else {
          temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));
        }
        
        // The three shipping-date columns are always blank; the order date follows them.
        temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' '));  // start shipping date
        temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' '));  // stop shipping date
        temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' '));  // projected shipping date
        // A non-null date is also printed to standard output, then formatted as yyyyMMdd in the
        // default time zone, which gives exactly eight characters. A null date leaves the column
        // blank.
        Date ts = (Date) params[13];
        if ( ts != null ){
        	
        	System.out.println("params[13]: "+(Date) params[13]);
        	SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMdd" );
			String orderDate = dateFormat.format(ts);
        	
        	temp.append(CDSTextUtils.fitToSpace(orderDate, 8, 0, ' '));   //  order date
        } else {
        	temp.append(CDSTextUtils.fitToSpace(" ", 8, 0, ' '));
        }
                    		
        Integer bNum = (Integer)params[20];
        Integer sNum = (Integer)params[21];			
        temp.append(CDSTextUtils.fitToSpace( bNum.toString(), 3, 1, '0')); //  billing number of issues
  		temp.append(CDSTextUtils.fitToSpace("I", 1, 0, ' '));  //  frequency
  		temp.append(CDSTextUtils.fitToSpace(sNum.toString(), 3, 1, '0')); // subscription number of issues
        temp.append(CDSTextUtils.fitToSpace(" ", 1, 0, ' ')); //  peg 
        temp.append(CDSTextUtils.fitToSpace("1", 1, 0, ' '));  //  d-code
  		temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' ')); // reserved
  		temp.append(CDSTextUtils.fitToSpace(" ", 5, 0, ' '));  // state
        temp.append(CDSTextUtils.fitToSpace(" ", 19, 0, ' ')); //  city
        temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' ')); //  country code
                    		
		// The alternate address is written only when the billing and shipping profile ids differ.
		// intValue() compares the numbers themselves rather than the Integer references, and both
		// ids must be non-null. Equal ids write 92 blanks, which is 30 + 5 + 19 + 27 + 11, the
		// combined width of the five address columns, so later fields line up in both cases.
		Integer billProfileId = (Integer)params[28];
		Integer shipProfileId = (Integer)params[29];
        if (billProfileId.intValue() != shipProfileId.intValue()) {        	
            // Each address part is blank-filled when null. The order is street, zip, city, county,
            // country code.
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
        } else {
        	temp.append(CDSTextUtils.fitToSpace(" ", 92, 0, ' '));
        }
                    
        // yyyy.MM.dd produces 10 characters inside an 11-wide column; a null birth date leaves the
        // column blank.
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
        // Example: a status of 3 writes "4", while a status of 1 writes "0".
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

        // The vendor code is the constant 29, written in two characters.
        int vendor = 29;
        temp.append(CDSTextUtils.fitToSpace(String.valueOf(vendor), 2, 0, ' ')); // vendor code
        temp.append(CDSTextUtils.fitToSpace( (String)params[12], 40, 0, ' '));   // working info
                    		
        temp.append(CDSTextUtils.fitToSpace( "HU", 2, 0, ' '));  	// country 
        temp.append(CDSTextUtils.fitToSpace( "04", 2, 0, ' '));   // language
        
        // The second barcode column is always blank. Partner code, channel and country panel come
        // from params 2, 24 and 25.
        temp.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' ')); //  id / Bar Code 2
        temp.append(CDSTextUtils.fitToSpace((String)params[2], 10, 0, ' ')); 		// partner code
        temp.append(CDSTextUtils.fitToSpace((String)params[24], 10, 0, ' ')); 	// channel
        
            
        temp.append(CDSTextUtils.fitToSpace( " ", 10, 0, ' ')); // channel 2
        temp.append(CDSTextUtils.fitToSpace( (String)params[25], 10, 0, ' ')); // country panel
        
         
        temp.append(CDSTextUtils.fitToSpace( " ", 1, 0, ' '));
        
        // Example: a ship type of 5 is written six wide with '0' fill, while 0 or any negative
        // value leaves the gift-package column blank.
        Integer shipType = (Integer)params[27];    
        if(shipType.intValue()>0){
        	temp.append(CDSTextUtils.fitToSpace(shipType.toString(), 6, 1,'0'));  		// gift pkg
        } else {
        	temp.append(CDSTextUtils.fitToSpace( " ", 6, 0, ' ')); // gift pkg
        }
        temp.append(CDSTextUtils.fitToSpace( " ", 1, 0, ' '));   // gift order
        temp.append(CDSTextUtils.fitToSpace( " ", 20, 0, ' ')); // gift order id
        temp.append(CDSTextUtils.fitToSpace(" ", 9, 0, ' ')); // medium order id 
        temp.append(CDSTextUtils.fitToSpace( " ", 3, 0, ' '));
        // The order id from params[0] takes 20 columns, and the remaining trailing columns are
        // constant blanks.
        temp.append(CDSTextUtils.fitToSpace( (String)params[0], 20, 0, ' '));  // order id
        temp.append(CDSTextUtils.fitToSpace( " ", 100, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace( " ", 30, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace( " ", 5, 0, ' '));  // state
        temp.append(CDSTextUtils.fitToSpace(" ", 19, 0, ' ')); //  city
        temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' ')); //  country code
        temp.append(CDSTextUtils.fitToSpace(" ", 27, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' '));
        // The asterisk closes the record and is appended directly rather than through fitToSpace.
        temp.append("*");
    
        System.out.println("End SCSOrderRecord");   	
        return temp.toString();
    }
}
