/*
 * Turns a 15-element parameter array describing a subscriber into one fixed-width email record
 * line starting with "02", or an empty string when no record should be written. convert reads
 * names, address, audit number, magazine code, email and an opt-out flag by position. It formats
 * each through CDSTextUtils and appends them in a fixed order, and getName joins the name parts
 * for the name field. The field widths passed sum to 291 characters.
 */
package com.zalvedex.util;

public class  CDSServEmailRecord implements com.zalvedex.util.TextConverter{

    public static final int ORDER_TYPE_OWN = 1;
    public static final int ORDER_TYPE_GIFT = 2;
    public static final String OPT_OUT="Y";

    public CDSServEmailRecord() {
    }    

    /**
     * Joins first, optional middle and last name with single spaces, then runs CDSTextUtils.pack
     * and formatName on the result; a null or empty middle name gives "first last".
     */
    public String getName(String fname, String mname, String lname){
        StringBuffer temp=new StringBuffer(fname);
        if(mname==null || mname.equals("")){
            temp.append(" "+lname);
        } else {
            temp.append(" "+mname+" "+lname);
        }
        CDSTextUtils.pack(temp);
        return CDSTextUtils.formatName(temp.toString());
    }

    public String convert(Object[] params) throws IllegalArgumentException{
        StringBuffer temp=null;

        // Positions used below: 1-3 name, 4 apartment, 5 street, 6 city, 7 state, 8 zip, 9 audit
        // number, 10 magazine code, 11 email, 12 opt-out flag, 13 value compared with 9, 14
        // account.
        if(params==null || params.length != 15)
            throw new IllegalArgumentException("Incorrect Number of parameters passed");

        //Don't include the email record if its an add and the REP isn't birthing the magaizne (incl. duplicates)
        //or there is no email address.
        if(params[11]==null || ((String)params[11]).trim().equals("") ||
            ((Integer)params[13]).intValue()==((Integer)params[9]).intValue()) {
            temp=new StringBuffer("");
        } else {
            //Is the agent trying to remove this client from marketing?
            String removeMe=(String)params[12];
            boolean isRemoveMe;
            // Only "Y" or "y" counts as an opt-out; null or any other value leaves the
            // email-update flag at "Y".
            if(removeMe != null && removeMe.equalsIgnoreCase("Y")) {
                isRemoveMe=true;
            } else {
                isRemoveMe=false;
            }

            temp=new StringBuffer();

            temp.append("02");

            if(params[14]!=null){
                String account=(String)params[14];
                // The account's last character is dropped before fitting to nine with '0' fill, so
                // "1234567890" passes "123456789". An empty account string makes substring throw
                // StringIndexOutOfBoundsException.
                temp.append(CDSTextUtils.fitToSpace(account.substring(0,account.length()-1),9,1,'0'));
            } else {
                temp.append(CDSTextUtils.fitToSpace("",9,1,'0'));
            }

            String name =getName((String)params[1],(String)params[2],(String)params[3]);
            name=CDSTextUtils.formatName(name);

            temp.append(CDSTextUtils.fitToSpace(name,27,0,' '));

            String apt=CDSTextUtils.formatApt((String)params[4]);
            String address1=CDSTextUtils.formatStreet((String)params[5]);

            // When an apartment is present it takes the first address line and the street moves to
            // the second; otherwise the street comes first and the second line is an empty fitted
            // field.
            if(!apt.trim().equals("")){
                temp.append(CDSTextUtils.fitToSpace(("APT "+apt),27,0,' '));
                temp.append(CDSTextUtils.fitToSpace(address1,27,0,' '));
            } else {
                temp.append(CDSTextUtils.fitToSpace(address1,27,0,' '));
                temp.append(CDSTextUtils.fitToSpace("",27,0,' '));
            }

            StringBuffer city=null;
            if(params[6]!=null){
                city=new StringBuffer(((String)params[6]).toUpperCase());
            }
            else {
                city=new StringBuffer("");
            }
            CDSTextUtils.removePunc(city,new char[0]);
            temp.append(CDSTextUtils.fitToSpace(city.toString(),13,0,' '));

            String state=null;
            if(params[7]!=null)
                state=((String)params[7]).toUpperCase();
            else
                state="";

            state=CDSTextUtils.fitToSpace(state,2,0,' ');
            temp.append(state);

            String zipCode=CDSTextUtils.fitToSpace((String)params[8],5,0,' ');
            temp.append(zipCode+' ');

            String auditTrailNo="99999";
            // Five 9s come before the params[9] number, which is fitted to 12 with '0' fill, so
            // the audit field requests 17 characters.
            auditTrailNo+=CDSTextUtils.fitToSpace((((Integer)params[9]).toString()),12,1,'0');

            temp.append(auditTrailNo);

            String magAbbrev=CDSTextUtils.getMagAbbreviation((Integer)params[10]);
            temp.append(CDSTextUtils.fitToSpace(magAbbrev,3,0,' '));

            String emailAddress=(String)params[11];
            if(emailAddress == null){
                emailAddress="";
            }
            // The email is upper-cased and trimmed before it goes into an 80-character field.
            temp.append(CDSTextUtils.fitToSpace(emailAddress.toUpperCase().trim(),80,0,' '));

            //Disallow update of email address (y=allow,n=disallow)
            if(isRemoveMe){
                temp.append("N");
            } else {
                temp.append("Y");
            }

            //Disallow modiifcation of Age/Sex (y=allow,n=disallow)
            temp.append("Y");

            temp.append(CDSTextUtils.fitToSpace("",25,0,' '));
            temp.append(CDSTextUtils.fitToSpace("",51,0,' '));
        }
        return temp.toString();
    }
}
