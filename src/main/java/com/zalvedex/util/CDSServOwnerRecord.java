/*
 * Builds the owner order record, a fixed-width line prefixed "21", from a 28-element parameter
 * array, or returns an empty string when params[22] equals params[9]. The address fields follow
 * the other record converters, then come renewal, payment, term, amount, card, copies, promo key
 * and flag fields. Own (1) and subscribing-donor (5) orders carry term, price and copies, while
 * other types get empty zero-filled fields. params[23] chooses submitted or promo-key values for
 * term and price, and params[27] is the key index for decrypting card data. The requested widths
 * sum to 291 characters.
 */
package com.zalvedex.util;

import com.zalvedex.commerce.order.OrderUtils;
import java.math.BigDecimal;

public class  CDSServOwnerRecord implements com.zalvedex.util.TextConverter{

    public static final int ORDER_TYPE_OWN = 1;
    public static final int ORDER_TYPE_GIFT = 2;
    public static final int ORDER_TYPE_SUB_DONOR = 5;

    public static final int PAY_TYPE_BILL_ME = 1;
    public static final int PAY_TYPE_PAID = 2;
    public static final int PAY_TYPE_PREPAID = 6;
    public static final int PROMO_KEY_CALCULATION_METHOD_ID =1;
    public static final int SUBMITTED_PRICE_CALCULATION_METHOD_ID =2;


    public CDSServOwnerRecord() {
    }
    
    /**
     * Joins the name parts with spaces, dropping the middle name when it is null or empty, then
     * packs and formats the result.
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
        StringBuffer temp=new StringBuffer("");
        
        boolean useSubmittedPrice = false;
        
        // Positions: 0 order type, 1-3 name, 4-8 address, 9 audit number, 10 magazine, 11 renewal
        // flag, 12 pay type, 13 legacy term, 14 promo price, 15 card type, 16 card number, 17-18
        // expiry, 19 copies, 20 promo key, 21 email, 22 skip-test value, 23 method, 24 submitted
        // price, 25 submitted term, 26 account, 27 key index.
        if(params==null || params.length != 28)
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
              
            // A method id of 2 switches term and price to params[25] and params[24]; null or 1
            // keeps the legacy term or the promo-key price.
            if(params[23] !=null && ((Integer)params[23]).intValue()==SUBMITTED_PRICE_CALCULATION_METHOD_ID){
                useSubmittedPrice=true;
            }

            if(((Integer)params[22]).intValue() !=((Integer)params[9]).intValue()) {
                //skip the owner record if the REP isn't birthing the magaizne (incl. duplicates)
                int orderType = ((Integer)params[0]).intValue();
                boolean isOwn = (orderType==ORDER_TYPE_OWN);
                boolean isSubscribingDonor = (orderType==ORDER_TYPE_SUB_DONOR);

                temp=new StringBuffer("21");

                if(params[26]!=null){
                    String account=(String)params[26];
                    // The account loses its last character before the nine-character '0'-filled
                    // field; an empty string here throws StringIndexOutOfBoundsException.
                    temp.append(CDSTextUtils.fitToSpace(account.substring(0,account.length()-1),9,1,'0'));
                } else {
                    temp.append(CDSTextUtils.fitToSpace("",9,1,'0'));
                }

                String name =getName((String)params[1],(String)params[2],(String)params[3]);

                temp.append(CDSTextUtils.fitToSpace(name,27,0,' '));

                String apt=CDSTextUtils.formatApt((String)params[4]);
                String address1=CDSTextUtils.formatStreet((String)params[5]);

                // With an apartment, "APT " plus its value fills the first address line and the
                // street the second; without one the street comes first and the second line is
                // empty.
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

                // Five 9s plus the audit number fitted to 12 with '0' fill make up the audit trail
                // field.
                String auditTrailNo="99999";
                auditTrailNo+=CDSTextUtils.fitToSpace((((Integer)params[9]).toString()),12,1,'0');

                temp.append(auditTrailNo);

                String magAbbrev=CDSTextUtils.getMagAbbreviation((Integer)params[10]);
                temp.append(CDSTextUtils.fitToSpace(magAbbrev,3,0,' '));

                String renewalCode="N";
                // Only y or Y marks a renewal as R; null or anything else gives N.
                if(params[11]!=null && ((String)params[11]).equalsIgnoreCase("y")){
                    renewalCode="R";
                }
                temp.append(renewalCode);

                int payType=((Integer)params[12]).intValue();

                // Promo key C06WPWRT forces code 1 whatever the pay type. Otherwise paid (2) and
                // prepaid (6) give 1, and bill-me (1) or any other type gives 2. params[20] is
                // dereferenced here, so a null promo key throws NullPointerException.
                if(((String)params[20]).trim().equalsIgnoreCase("C06WPWRT")){
                        temp.append("1");   
                } else if (payType == PAY_TYPE_PAID || payType == PAY_TYPE_PREPAID) {
                    temp.append("1");
                } else {
                    temp.append("2");
                }

                String term=null;
                if(isOwn || isSubscribingDonor){

                    Integer termInt=null;

                    // The term comes from the submitted term when the submitted method applies and
                    // params[25] is set, then from the legacy term in params[13], then from the
                    // promo key. Each source is parsed as an Integer, so a non-numeric value
                    // throws NumberFormatException.
                    if(useSubmittedPrice && params[25] !=null) {
                       termInt = new Integer (params[25].toString());
                    } else {
                        if(params[13]!=null){
                            termInt=new Integer(params[13].toString());
                        } else {
                            //get the number of issues from the promo key if there isn't a legacy term
                            termInt=new Integer(OrderUtils.getTerm((String)params[20]));
                        }
                    }
                    term=CDSTextUtils.fitToSpace(termInt.toString(),3,1,'0');
                }   else {
                    term=CDSTextUtils.fitToSpace("",3,0,'0');
                }
                temp.append(term);
                
                
                String orderAmountString=null;
                if(isOwn || isSubscribingDonor) {
                    int orderAmountInt=0;
                    double orderAmountDouble = 0;
                    if(useSubmittedPrice && params[24] !=null) {
                            Double submittedPrice = CDSTextUtils.castAmount(params[24]); 
                            // The amount is converted to cents and rounded up, so 19.951 becomes
                            // 1996 and 19.95 becomes 1995.
                            // It is padded to 5 digits, so 99999 cents is the largest amount that
                            // fits unchanged.
                            orderAmountDouble = new BigDecimal(Double.toString(submittedPrice.doubleValue())).movePointRight(2).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
                    } else {
                        Double promokeyPrice=CDSTextUtils.castAmount(params[14]);
                        // Double.toString keeps the decimal as printed, so 1.1 becomes 110 cents.
                        // A BigDecimal built straight from the double 1.1, whose binary value lies
                        // slightly above 1.1, would round up to 111.
                        orderAmountDouble = new BigDecimal(Double.toString(promokeyPrice.doubleValue())).movePointRight(2).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
                    }

                    // The cent value is truncated to int, then fitted to five characters,
                    // right-justified with '0' fill.
                    orderAmountInt = new Double(orderAmountDouble).intValue();
                    orderAmountString=CDSTextUtils.fitToSpace(Integer.toString(orderAmountInt),5,1,'0');

                } else {
                    orderAmountString=CDSTextUtils.fitToSpace("",5,0,'0');
                }
                temp.append(orderAmountString);

                String ccType=CDSTextUtils.getCCType((Integer)params[15]);
                // The key index is the last slot. When it is blank or null, the expiry values are
                // parsed as plain numbers; otherwise each is decrypted with this key first.
                String keyIndex=(String)params[ params.length-1];
                String strExpMonth = (String)params[17];

                Integer expMonth = null;
                // Expiry parsing runs for every pay type, so a non-numeric month or year throws
                // NumberFormatException even when the card fields end up empty.
                if (keyIndex==null || (keyIndex!=null && keyIndex.trim().equals(""))){
                    if(strExpMonth != null && !strExpMonth.trim().equals("")){
                        expMonth=Integer.valueOf(strExpMonth);
                    }//else leave expMonth as null
                }else{
                    if(strExpMonth!=null &&  !strExpMonth.trim().equals("")) {
                         expMonth= Integer.valueOf(CDSTextUtils.decryptText(strExpMonth, keyIndex));
                    } //else leave expMonth as null
                }

                String strExpYear = (String)params[18];

                Integer expYear = null;
                if (keyIndex==null || (keyIndex!=null && keyIndex.trim().equals(""))){
                    if(strExpYear != null && !strExpYear.trim().equals("")){
                        expYear=Integer.valueOf(strExpYear);
                    }
                }else{
                    if(strExpYear!=null && !strExpYear.trim().equals("")){
                        expYear= Integer.valueOf(CDSTextUtils.decryptText(strExpYear, keyIndex));
                    }
                }

                String ccExp="";

                // Bill-me, paid and prepaid orders get empty fitted type and number fields and an
                // empty expiry. Any other pay type gets the card type, the decrypted card number
                // and, when both month and year parsed, the formatted expiry.
                if (payType == PAY_TYPE_PAID || payType == PAY_TYPE_BILL_ME || payType == PAY_TYPE_PREPAID) {
                    temp.append(CDSTextUtils.fitToSpace("",4,0,' '));
                    temp.append(CDSTextUtils.fitToSpace("",17,0,'0'));
                }else{
                    temp.append(CDSTextUtils.fitToSpace(ccType,4,0,' '));
                    temp.append(CDSTextUtils.fitToSpace(CDSTextUtils.decryptText((String)params[16], (String)params[ params.length-1]),17,0,'0'));
                    if (expMonth!=null && expYear!=null)
                        ccExp=CDSTextUtils.formatCCExp(expMonth,expYear);
                }
                
                temp.append(CDSTextUtils.fitToSpace(ccExp,4,0,'0'));
                
                temp.append(CDSTextUtils.fitToSpace("",4,0,'0'));

                String copiesString = null;
                if(isOwn || isSubscribingDonor){
                    // A missing copy count defaults to "001"; gift and other order types write
                    // "000".
                    if(params[19]!=null){
                        copiesString=((Integer)params[19]).toString();
                    } else {
                        copiesString="001";
                    }
                    temp.append(CDSTextUtils.fitToSpace(copiesString,3,1,'0'));
                } else {
                   temp.append("000");
                }

                temp.append(CDSTextUtils.fitToSpace((String)params[20],9,0,' '));

                temp.append("D");

                //country field is CA for promo key C06WPWRT, blank otherwise
                if(((String)params[20]).trim().equalsIgnoreCase("C06WPWRT")){
                    temp.append(CDSTextUtils.fitToSpace("CA",2,0,' '));
                } else {
                    temp.append(CDSTextUtils.fitToSpace("",2,0,' '));
                }

                temp.append(CDSTextUtils.fitToSpace("",3,0,'0'));
                temp.append(CDSTextUtils.fitToSpace("",1,0,' '));
                temp.append(CDSTextUtils.fitToSpace("",14,0,' '));
                temp.append(CDSTextUtils.fitToSpace("",2,0,'0'));

                // Own orders leave this flag as a space; gift, subscribing-donor and any other
                // type write Y.
                if(isOwn){
                    temp.append(' ');
                } else {
                    temp.append("Y");
                }
                
                temp.append(CDSTextUtils.fitToSpace("",1,0,' '));
                temp.append(CDSTextUtils.fitToSpace("",25,0,' '));

                // A marks own orders and B every other type.
                if(isOwn){
                    temp.append("A");
                } else {
                    temp.append("B");
                }

                temp.append(CDSTextUtils.fitToSpace("",5,0,'0'));
                
                // Fixed N and 0 indicators come next, followed by empty reserved fields with '0'
                // or space fill.
                temp.append("N");
                temp.append("0");

                temp.append(CDSTextUtils.fitToSpace("",10,0,'0'));
                temp.append(CDSTextUtils.fitToSpace("",8,0,' '));
                temp.append(CDSTextUtils.fitToSpace("",8,0,' '));
                temp.append(CDSTextUtils.fitToSpace("",7,0,'0'));
                temp.append(" ");
                temp.append(CDSTextUtils.fitToSpace("",7,0,'0'));
                temp.append(CDSTextUtils.fitToSpace("",6,0,' '));

                String email=(String)params[21];
                // A non-blank email writes EM; a null or blank one writes an empty two-character
                // field.
                if(email==null || email.trim().equals("")){
                    temp.append(CDSTextUtils.fitToSpace("",2,0,' '));
                } else {
                    temp.append("EM");
                }
        }
        return temp.toString();
    }
}
