package com.zalvedex.commerce.order;

public class CardCheckEpipe {
    public static final int INVALID     = -1;
    public static final int MASTERCARD  =  1;
    public static final int VISA        =  2;
    public static final int DISCOVER    =  3;
    public static final int AMERICAN_EXPRESS = 4;
    public static final int DINERS_CLUB = 5;
    
    private static final String[] cardNames =
    {"", "MasterCard", "Visa", "Discover", "American Express","Diners Club"};
    
	/**
     * Checks that the card type is known and the card number passes the checksum.
     * 
     * @param number the card number
     * @return true if valid card number, false otherwise
     */
    public static boolean validCC(String number){
        int cardId;
        // A number must match a known card pattern before the checksum is run.
        if ((cardId = CardCheckEpipe.getCardID(number)) != CardCheckEpipe.INVALID) {
            return CardCheckEpipe.validCCNumber(number);
        } else {
            return false;
        }
    }
    
    /**
     * Identifies the card type from the length and leading digits of the number.
     * 
     * @param number the card number
     * @return integer code represent card type. -1 for invalid
     */
    public static int getCardID( String number ) {
        // A null number is reported as INVALID and never throws.
        if ( number == null )
            return CardCheckEpipe.INVALID;
        
        int length = number.length();
        
                // Credit card number can be between 13 and 16 digits
        if (( length < 13 ) || ( length > 16 ))
            return CardCheckEpipe.INVALID;
        
                // credit card number can only consist of digits
        if ( !CardCheckEpipe.isNumber( number ) )
            return CardCheckEpipe.INVALID;
        
                // The first digit might help us identify the credit card
        char firstDigit  = number.charAt(0);
        // Safe to read, since length is at least 13 here.
        char secondDigit = number.charAt(1);
        
                // Check for Visa card
        if ( (firstDigit == '4') && ( (length == 13) || (length==16) ) )
            return CardCheckEpipe.VISA;
        
                // Check for MasterCard card
        if ( (firstDigit == '5') && (length==16) && 
             ( (secondDigit >= '1') && (secondDigit <= '5') ) )
            return CardCheckEpipe.MASTERCARD;
        
                // Check for AMEX Card
        if ( (firstDigit == '3') && (length==15) && 
             ( (secondDigit == '4') || (secondDigit == '7') ) )
            return CardCheckEpipe.AMERICAN_EXPRESS;
        
                // Check for Diner's Club card
        if ( (firstDigit == '3') && (length==14) && 
             ( (secondDigit == '0') || (secondDigit == '6') || (secondDigit == '8') ) )
            return CardCheckEpipe.DINERS_CLUB;
        
                // Check for Discover Card
        if ( (length == 16) && (number.startsWith("6011")) )
            return CardCheckEpipe.DISCOVER;
        
        return CardCheckEpipe.INVALID;
    }
    
    /**
     * Checks that the string consists only of digits.
     * 
     * @param n the number string
     * @return true if n is number, false otherwise
     */
    public static boolean isNumber (String n) {
       // An empty string passes this check.
       for (int i = 0; i < n.length(); i++) {
           char c = n.charAt (i);
           if (c < '0' || c > '9')
              return false;
       }
       return true;
    }

    public static String getCardName( int cardID ) {
        // Index 0 (and INVALID, -1) give the empty name; e.g. 2 gives "Visa".
        return ( 
        		( ( cardID > -1 ) && ( cardID < cardNames.length ) ) ? 
        		cardNames[ cardID ] : 
        		"" );
    }

    /**
     * Checks the card number against the Luhn checksum.
     * 
     * @param n the number string
     * @return true if the checksum is valid, false otherwise
     */
    public static boolean validCCNumber(String n) {
    	boolean isValid = false;
        if ( n == null || n.length() < 13) {
        	return isValid;
        }
        try {
    		int i = n.length();
    		int sum = 0;
    		char[] digits = n.toCharArray();
    		// Walks pairs from the rightmost digit: the right digit is added as is and the digit
    		// to its left is doubled.
    		for (i -= 1; i >= 0; i -= 2) {
    			int x = 0;
    			if (i > 0) {
    				x = Character.getNumericValue (digits[i - 1]) * 2;
    				// A doubled value above 9 has its digits summed, e.g. 7*2=14 becomes 1+4=5.
    				if (x > 9) {
    					// add the two digits of the doubled value
    					String temp = "" + x;
    					x = Integer.parseInt (temp.substring (0, 1))
    								+ Integer.parseInt (temp.substring (1));
    				}
    				sum += Character.getNumericValue (digits[i]) + x;
    			} else {
    				// With an odd length, the leftmost digit is unpaired and added undoubled.
    				sum += Character.getNumericValue (digits[0]);
    			}
    			
    			// Recomputed each pass, so only the final total decides the result.
    			isValid = sum % 10 == 0 ? true : false;
    		}
    	} catch (NumberFormatException e) {
    		isValid = false;
    	}
        
    	return isValid;
    }
    

} // end of CardCheckEpipe
