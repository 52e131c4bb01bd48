/*
 * Builds the fixed-width expanded address record, prefixed "01", from a 14-element parameter
 * array, or returns an empty string when params[10] equals params[9]. Up to the magazine code it
 * follows the email record's layout: account, name, two address lines, city, state, zip, audit
 * number. It then adds a 14-character empty gap, params[12] in a 27-character field and 89
 * characters of padding, for 263 requested characters in all.
 */
package com.zalvedex.util;

public class  CDSServExpandedAddressRecord implements com.zalvedex.util.TextConverter{

    public static final int ORDER_TYPE_OWN = 1;
    public static final int ORDER_TYPE_GIFT = 2;
    public static final int ORDER_TYPE_SUB_DONOR = 5;

    public static final int PAY_TYPE_BILL_ME = 1;
    public static final int PAY_TYPE_PAID = 2;
    public static final int PAY_TYPE_PREPAID = 6;
    public static final int PROMO_KEY_CALCULATION_METHOD_ID =1;
    public static final int SUBMITTED_PRICE_CALCULATION_METHOD_ID =2;


    public CDSServExpandedAddressRecord() {
    }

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
        StringBuffer temp=new StringBuffer("");

        if(params==null || params.length != 14)
            throw new IllegalArgumentException("Incorrect Number of parameters passed");

        // Both values are unboxed, so a null in either slot throws NullPointerException before any
        // field is built.
        if(((Integer)params[10]).intValue() !=((Integer)params[9]).intValue()) {
            //skip the expanded address record if the REP isn't birthing the magaizne (incl. duplicates)
            temp=new StringBuffer();

            temp.append("01");

                if(params[11]!=null){
                    String account=(String)params[11];
                    // The account string loses its final character before the nine-character
                    // '0'-filled field; a null account passes an empty string instead.
                    temp.append(CDSTextUtils.fitToSpace(account.substring(0,account.length()-1),9,1,'0'));
                } else {
                    temp.append(CDSTextUtils.fitToSpace("",9,1,'0'));
                }

                String name =getName((String)params[1],(String)params[2],(String)params[3]);

                temp.append(CDSTextUtils.fitToSpace(name,27,0,' '));

                String apt=CDSTextUtils.formatApt((String)params[4]);
                String address1=CDSTextUtils.formatStreet((String)params[5]);

                // A non-blank apartment becomes "APT " plus its value on the first line, pushing
                // the street to the second; otherwise the second line is an empty fitted field.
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
                // The city is upper-cased before punctuation removal, with an empty char array
                // passed as the second argument.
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
                auditTrailNo+=CDSTextUtils.fitToSpace((((Integer)params[9]).toString()),12,1,'0');

                temp.append(auditTrailNo);

                // Here the magazine code comes from params[13], while params[10] is used only in
                // the skip test.
                String magAbbrev=CDSTextUtils.getMagAbbreviation((Integer)params[13]);

                temp.append(CDSTextUtils.fitToSpace(magAbbrev,3,0,' '));

                temp.append(CDSTextUtils.fitToSpace("",14,0,' '));

                // params[12] goes in unchanged, without the null check that city and state get.
                temp.append(CDSTextUtils.fitToSpace((String)params[12],27,0,' '));
                temp.append(CDSTextUtils.fitToSpace("",89,0,' '));
        }
        return temp.toString();
    }
}
