package com.zalvedex.util;

/**
 * Builds one fixed-width change-of-address record: a match key for the old customer, then the
 * sequence number, record type "A" and the new name and address block, all padded by
 * CDSTextUtils.fitToSpace.
 */
public class CDSServPFCHADDRecord implements TextConverter{
	
    public static final int ORDER_TYPE_OWN = 1;
    public static final int ORDER_TYPE_GIFT = 2;
    public static final int PAY_TYPE_BILL_ME = 1;
    public static final int PAY_TYPE_PAID = 2;
    public static final int PAY_TYPE_ACC = 3;
    public static final int PAY_TYPE_NCC = 4;
    
    /**
     * Joins first, optional middle and last name with single spaces, then packs and formats the
     * result; a null or empty middle name gives "first last".
     */
    public String getName(String fname, String mname, String lname){
    	StringBuffer temp = new StringBuffer(fname);
    	if (mname!=null && !mname.equals("")) {
    		temp.append(new StringBuffer(" ").append(mname).append(" ").append(lname).toString());
    	}else{
    		temp.append(new StringBuffer(" ").append(lname).toString());
    	}
    	CDSTextUtils.pack(temp);
    	return CDSTextUtils.formatName(temp.toString());
    }
        
    /**
     * Per-instance counter; convert does not read it and takes the sequence number from params[22]
     * instead.
     */
    public int sequenceNo = 0;
    
    public int getSequenceNo() {
        return sequenceNo;
    }
    
    public void incSequenceNo() {
        sequenceNo++;
    }
    
    /**
     * Expects exactly 23 parameters; any other count, or a null array, throws
     * IllegalArgumentException before any field is built.
     */
    public String convert( Object[] params ) throws IllegalArgumentException{
        // These filler fields hold no data, so the same padded blanks or zeros go into both the
        // old and the new block.
        final String MARKETING_DATABASE_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("",11,0,'0'); 
        final String CLIENT_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("",12,0,' ');
        final String BIRTHDAY_MONTH = CDSTextUtils.fitToSpace("",2,0,'0');
        final String BIRTHDAY_DAY = CDSTextUtils.fitToSpace("",2,0,'0');
        final String BIRTHDAY_YEAR = CDSTextUtils.fitToSpace("",2,0,'0');
        final String RECORD_TYPE = "A";
        // Parameter layout: 0-2 key prefix, 3 account number, 4-12 old name, address and phone,
        // 13-21 new name, address and phone, 22 Integer sequence number.
        if(params != null && params.length == 23){
            String name = "";
            String address1 = "";
            String apt = "";
            StringBuffer city = new StringBuffer("") ;
            String state = "" ;
            String zip = "" ;
            StringBuffer phone = new StringBuffer("") ;
            StringBuffer newphone;
            
            /*Match Key Generation Section Starts here*/
            final String client_abbreviation = (String) params[0];
            final String product_line_abbr = (String) params[1];
            final String transaction_type = (String) params[2];
            // The match key starts with the client, product line and transaction type codes, which
            // are not padded, so their lengths shift every later column.
            StringBuffer temp = new StringBuffer(client_abbreviation);
            System.out.println(client_abbreviation);
            System.out.println(product_line_abbr);
            System.out.println(transaction_type);
            temp.append(product_line_abbr);
            temp.append(transaction_type);
            System.out.println(temp.toString());
                        
            /**
             * Check to see if there is an account number.
             * if there isn't do a match key using old name, address and phone
             */
            String accountNumber = (String) params[3]; //account number
            // An account number counts only if it has non-blank characters; whitespace alone is
            // treated as missing.
            boolean hasAccountNumber = false;
            if(accountNumber != null && !accountNumber.trim().equals("")) hasAccountNumber = true;
                        
            // The account number field is always written, 11 wide and filled with '0' (mode 1),
            // even when blank, so the key layout never changes.
            temp.append(CDSTextUtils.fitToSpace(accountNumber,11,1,'0'));
            // The old name, address and phone are filled in only when there is no account number;
            // otherwise they stay empty and are written as blank or zero padding.
            if(!hasAccountNumber){
                /**
                 * Build the match key from the old name and address.
                 * Punctuation is removed from the city and lowercase becomes uppercase.
                 * The Name is broken into 3 columns/fields.
                 */
                //name 
                name = getName( (String) params[4],(String) params[5],(String) params[6]);
                name = CDSTextUtils.formatName(name);
                //apt
                apt = CDSTextUtils.formatApt((String) params[8]);
                //street
                address1 = CDSTextUtils.formatStreet((String) params[7]);
                //city
                if(params[9] != null) city = new StringBuffer( ((String)params[9]).toUpperCase() );
                else city = new StringBuffer("");
                // The city is uppercased before punctuation is stripped, so the key compares
                // letters regardless of case.
                CDSTextUtils.removePunc(city, new char[] {});
                //state
                if(params[10] != null) state = (((String)params[10]).toUpperCase());
                else state = "";
                // Punctuation is removed from the whole zip, which is fitted to 6 when appended.
                zip = CDSTextUtils.fitToSpace((String)params[11],6,0,' ');
                if(params[11] != null) 
                {
                    StringBuffer zipBuffer = new StringBuffer((String)params[11]);
                    CDSTextUtils.removePunc(zipBuffer, null, true);
                    zip = zipBuffer.toString();
                
                }
                if(params[12] != null) 
                {
                    phone = new StringBuffer((String) params[12]);
                    CDSTextUtils.removeNonDigits(phone);
                }
                else 
                    phone = new StringBuffer("");                
            }
            //name 
            temp.append(CDSTextUtils.fitToSpace(name,30,0,' '));
            //street address
            temp.append(CDSTextUtils.fitToSpace(address1,30,0,' '));
            //apt
            if(!apt.trim().equals(""))
            {    
                // A non-blank apartment is written with an "APT " prefix inside the same 30-column
                // field.
                temp.append(CDSTextUtils.fitToSpace("APT " + apt,30,0,' '));
            }    
            else{    
                temp.append(CDSTextUtils.fitToSpace("",30,0,' '));
            }
            //address 2
            temp.append(CDSTextUtils.fitToSpace("",30,0,' '));
            //city
            temp.append(CDSTextUtils.fitToSpace(city.toString(),24,0,' '));
            //state
            state = CDSTextUtils.fitToSpace(state,2,0,' ');
            temp.append(state);
            //zip
            zip = CDSTextUtils.fitToSpace(zip,6,0,' ');
            temp.append(zip);
            //LOT - Line of travel
            temp.append(CDSTextUtils.fitToSpace("",4,0,' '));
            //Phone
            temp.append(CDSTextUtils.fitToSpace(phone.toString(),10,0,'0'));
            //Cability Phone (OMIT)(10 NUMERIC)(NS)(ZERO)                        
            temp.append(CDSTextUtils.fitToSpace("",10,0,'0'));
            //Alternate Phone (OMIT)(10 NUMERIC)(NS)(ZERO)
            temp.append(CDSTextUtils.fitToSpace("",10,0,'0'));
            //Market data Account NO. (Omit)(11 NUMERIC)(RS)(ZERO)
            temp.append(MARKETING_DATABASE_ACCOUNT_NUMBER);
            //client account no (OMIT)(12NUMERIC)(LS)(BLANK)
            temp.append(CLIENT_ACCOUNT_NUMBER);
            //Birthday month (omit)(1-2numeric)(RS)(ZERO)
            temp.append(BIRTHDAY_MONTH);
            //Birthday day (omit) (1-2numeric) (RS) (ZERO)
            temp.append(BIRTHDAY_DAY);
            //Birthday Year (omit) (2 numeric)(RS)(ZERO)
            temp.append(BIRTHDAY_YEAR);
            /*Match Key Generation Section Ends here*/
            
            int sequenceNo = ((Integer) params[22]).intValue(); //sequence number
            // The sequence number is written 7 wide in mode 1 with '0' fill, e.g. 42 becomes
            // "0000042".
            temp.append(CDSTextUtils.fitToSpace(""+sequenceNo,7,1,'0'));
            //Record Type
            temp.append(RECORD_TYPE);
            //New Name
            // Name is already broken up into Last Name, FirstName and Middle Name(opt) Columns.
            String newname = getName((String) params[13],(String) params[14],(String) params[15]);
            // getName already formats the name, so this second formatName runs on formatted text.
            newname = CDSTextUtils.formatName(newname);
            temp.append(CDSTextUtils.fitToSpace(newname,30,0,' '));
            //Street Address
            String newapt = CDSTextUtils.formatApt((String) params[17]);
            String newaddress1 = CDSTextUtils.formatStreet((String) params[16]);
            temp.append(CDSTextUtils.fitToSpace(newaddress1,30,0,' '));
            //Second Address (i.e. Apt,Suite)
            if(!newapt.trim().equals("")){    
                temp.append(CDSTextUtils.fitToSpace("APT " + newapt,30,0,' '));
            }    
            else{    
                temp.append(CDSTextUtils.fitToSpace("",30,0,' '));
            }
            //city/state(optional)
            temp.append(CDSTextUtils.fitToSpace("",30,0,' '));
            //city
            StringBuffer newCity;
            if(params[18] != null) newCity = new StringBuffer( ((String)params[18]).toUpperCase() );
            else newCity = new StringBuffer("");
            CDSTextUtils.removePunc(newCity, new char[] {});
            temp.append(CDSTextUtils.fitToSpace(newCity.toString(),24,0,' '));
            //state
            String newState;
            if(params[19] != null) newState = (((String)params[19]).toUpperCase());
            else newState = "";
            newState = CDSTextUtils.fitToSpace(newState,2,0,' ');
            temp.append(newState);
            // Same zip handling as the old block: the whole zip is stripped of punctuation, then
            // fitted so the field stays 6 wide.
            String newZip = CDSTextUtils.fitToSpace((String)params[20],6,0,' ');
            if(params[20] != null) 
            {
                StringBuffer zipBuffer = new StringBuffer((String)params[20]);
                CDSTextUtils.removePunc(zipBuffer, null, true);
                newZip = zipBuffer.toString();
            }
            newZip = CDSTextUtils.fitToSpace(newZip,6,0,' ');
            temp.append(newZip);
                                    
            //Phone
            if(params[21] != null){
                newphone = new StringBuffer((String) params[21]);
                CDSTextUtils.removeNonDigits(newphone);
            }else{ 
                newphone = new StringBuffer("");
            }
            // Only digits are kept from the phone, padded with '0' to 10 columns.
            temp.append(CDSTextUtils.fitToSpace(newphone.toString(),10,0,'0'));
            //Cability Phone (OMIT)(10 NUMERIC)(NS)(ZERO)                        
            temp.append(CDSTextUtils.fitToSpace("",10,0,'0'));
            //Alternate Phone (OMIT)(10 NUMERIC)(NS)(ZERO)
            temp.append(CDSTextUtils.fitToSpace("",10,0,'0'));
            //Market data Account NO. (Omit)(11 NUMERIC)(RS)(ZERO)
            temp.append(MARKETING_DATABASE_ACCOUNT_NUMBER);
            //client account no (OMIT)(12NUMERIC)(LS)(BLANK)
            temp.append(CLIENT_ACCOUNT_NUMBER);
            //Birthday month (omit)(1-2numeric)(RS)(ZERO)
            temp.append(BIRTHDAY_MONTH);
            //Birthday day (omit) (1-2numeric) (RS) (ZERO)
            temp.append(BIRTHDAY_DAY);
            //Birthday Year (omit) (2 numeric)(RS)(ZERO)
            temp.append(BIRTHDAY_YEAR);
            //County code(2 numeric)(RS)(ZERO)
            temp.append("00");
            //Device Class Code(1 numeric)
            temp.append("1");
            //Device Class Qualifier Code 1 Position(RS)(BLANK)
            temp.append(" ");
            //Date of Last  Transaction (Omit)(6Numeric(Rs)(ZERO)
            temp.append("000000");
            //Time of Last Trnassection (omit)(4 numeric)(RS)(zero)
            temp.append("0000");
            //Time of last Session (omit) 2 AN(LS)(Blank)
            temp.append("  ");
            //Net Time of last Session(Omit)(4 Numeric) (RS) (ZERO)
            temp.append("0000");
            //Device Id (omit)(LS)(BLANK)
            temp.append("                  ");
            //Trasaction RC 3 AN(OMIT)(LS)(SPACES)
            temp.append("   ");
            //Device Cata RC 2 AN(OMIT)(ZERO)
            temp.append("00");
            return temp.toString();
            
        } else {
            throw new IllegalArgumentException( "Incorrect Number of parameters passed");
        }
    }        
}
