/*
 * Builds one fixed-width text record for a recipient from a positional parameter array, as
 * required by the TextConverter interface. convert checks that exactly 31 parameters arrived and
 * unpacks them by index. For gift and other non-own orders it then normalizes name, address,
 * postal code and phone, chooses which price and shipping amounts to use, converts dollar amounts
 * to whole cents, and decrypts card data using the key index held in the last slot. It then
 * appends every field, in a fixed order, to a single buffer. getName supplies the recipient's full
 * name. No state is shared between calls, because every working value is local.
 */
package com.zalvedex.util;

public class PromoFusionRecipientRecord implements TextConverter 
{
  /**
   * Order type ids compared with params[0]; only these two values are tested, and any other id
   * takes the non-gift path inside convert.
   */
  public static final int ORDER_TYPE_OWN = 1;
  public static final int ORDER_TYPE_GIFT = 2;
  /**
   * Payment type ids compared with params[10]. CHARGED writes payment code "A", ACC and NCC write
   * "C", and every other value, BILL_ME included, writes "B".
   */
  public static final int PAY_TYPE_BILL_ME                 = 1;
  public static final int PAY_TYPE_CHARGED                 = 2;
  public static final int PAY_TYPE_ACC                     = 3;
  public static final int PAY_TYPE_NCC                     = 4;
  /**
   * Calculation method ids compared with params[27]. Only 2 and 5 are tested, so method 1, null or
   * any unknown id takes the default price source.
   */
  public static final int PROMO_KEY_CALCULATION_METHOD_ID  = 1;
  public static final int OFFER_SUBMITTED_PRICE_CALCULATION_METHOD_ID  = 2;
  public static final int OTHER_SUBMITTED_PRICE_CALCULATION_METHOD_ID  = 5;
  
  /**
   * Joins first, optional middle and last name with single spaces, then applies CDSTextUtils.pack
   * and formatName. fname must not be null, because new StringBuffer(String) throws
   * NullPointerException on null. A null or empty mname yields "first last".
   */
  public String getName(String fname, String mname, String lname)
  {
    StringBuffer temp = new StringBuffer(fname);
    if( mname != null && !mname.equals("") )
      temp.append(" " + mname + " " + lname);
    else
      temp.append(" " + lname);
    CDSTextUtils.pack(temp);
    return CDSTextUtils.formatName(temp.toString());
  }
  
  /**
   * Throws IllegalArgumentException unless params is non-null with exactly 31 elements. Indices 0
   * to 29 carry order data and index 30 carries the card key index. params[0] must be a non-null
   * Integer. Wrong element types raise ClassCastException from the casts.
   */
  public String convert(Object[] params)
      throws IllegalArgumentException
  {
    // Fixed values and blank or zero filled fields are built once per call, then appended at their
    // positions in the record. A field fitted from "" with '0' becomes a run of zeros of that
    // width, and one fitted with ' ' becomes blanks.
    final String CLIENT_ABBREVIATION  = "QRM";
    final String PRODUCT_LINE_ABBREVIATION = "RM1";
    final String TRANSACTION_TYPE = "10";
    final String ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
    final String MARKETING_DATABASE_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
    final String CLIENT_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 12, 0, ' ');
    final String BIRTHDAY_MONTH = CDSTextUtils.fitToSpace("", 2, 0, '0');
    final String BIRTHDAY_DAY = CDSTextUtils.fitToSpace("", 2, 0, '0');
    final String BIRTHDAY_YEAR = CDSTextUtils.fitToSpace("", 2, 0, '0');
    final String RECORD_TYPE = "I";
    final String DELIVERY_METHOD = " ";
    final String SHIPPING_AND_HANDLING_CALCULATION_METHOD = " ";
    final String TAXES = CDSTextUtils.fitToSpace("", 5, 0, '0');
    final String MISCELLANEOUS_CHARGES = CDSTextUtils.fitToSpace("", 5, 0, '0');
    final String DISCOUNTS = CDSTextUtils.fitToSpace("", 5, 0, '0');
    final String COUPONS = CDSTextUtils.fitToSpace("", 5, 0, '0');
    final String PURCHASE_ORDER_NUMBER = CDSTextUtils.fitToSpace("", 17, 0, ' ');
    final String TAX_EXEMPT_CODE = CDSTextUtils.fitToSpace("", 17, 0, ' ');
    final String SALES_REPRESENTATIVE_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
    CDSTextUtils.fitToSpace("", 17, 0, ' ');
    final String ORDER_RECEIVE_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
    final String BATCH_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
    final String BATCH_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
    final String OLD_BATCH_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
    final String PRODUCT_SIZE = CDSTextUtils.fitToSpace("", 2, 0, ' ');
    final String PRODUCT_STYLE = CDSTextUtils.fitToSpace("", 2, 0, ' ');
    final String PRODUCT_COLOR = CDSTextUtils.fitToSpace("", 2, 0, ' ');
    final String QUANTITY = "00001";
    final String REQUESTED_SHIP_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
    final String PRODUCT_PERSONALIZATION = CDSTextUtils.fitToSpace("", 48, 0, ' ');
    final String EXPIRE_DATE_INDICATOR = " ";
    final String NAME_TYPE = " ";
    final String ENCRYPTED_CC_NUMBER = CDSTextUtils.fitToSpace("", 32, 0, ' ');
    final String ENCRYPTION_SOURCE = CDSTextUtils.fitToSpace("", 3, 0, ' ');
    final String AUTHORIZATION_CODE = CDSTextUtils.fitToSpace("", 6, 0, ' ');
    final String AUTHORIZATION_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
    final String AUTHORIZATION_REFERENCE_CODE = CDSTextUtils.fitToSpace("", 19, 0, ' ');
    final String PREVIEW_ITEM = " ";
    final String PREVIEW_DOLLARS = CDSTextUtils.fitToSpace("", 7, 0, '0');
    final String PREVIEW_DAYS = CDSTextUtils.fitToSpace("", 3, 0, '0');
    final String COUPON_KEY = CDSTextUtils.fitToSpace("", 10, 0, ' ');
    final String MEDIA_CHANNEL = CDSTextUtils.fitToSpace("", 6, 0, ' ');
    final String FORCE_CONTINUITY = " ";
    final String FILLER = CDSTextUtils.fitToSpace("", 37, 0, ' ');
    final String SITE_ID = "CLT";
    final String VEHICLE_ID = CDSTextUtils.fitToSpace("", 2, 0, '0');
    
    StringBuffer temp = null;
    int sequenceNo = 0;
    
    if( params != null && params.length == 31 )
    {
      Object rawOrderTypeId = params[ 0];
      Object rawShipFirstName = params[ 1];
      Object rawShipMiddleName = params[ 2];
      Object rawShipLastName = params[ 3];
      Object rawShipAddress1 = params[ 4];
      Object rawShipAddress2 = params[ 5];
      Object rawShipCity = params[ 6];
      Object rawShipState = params[ 7];
      Object rawShipPostalCode = params[ 8];
      Object rawShipPhone = params[ 9];
      Object rawPaymentTypeId = params[10];
      Object rawPromoKey = params[11];
      Object rawShippingAndHandling = params[12];
      Object rawPayByInstallmentsFlag = params[13];
      Object rawNumberOfInstallments = params[14];
      Object rawCreditCardTypeId = params[15];
      Object rawCreditCardNumber = params[16];
      Object rawCreditCardExpirationMonth = params[17];
      Object rawCreditCardExpirationYear = params[18];
      Object rawProductNumber = params[19];
      Object rawQuantity = params[20];
      Object rawOrderSequenceNumber = params[21];
      Object rawCost = params[22];
      Object rawOrderId = params[23];
      Object rawOrderLinesWritten = params[24];
      Object rawClientAbbreviation = params[25];
      Object rawSubmittedProductType = params[26];
      Object rawOrderCalculationMethod = params[27];
      Object rawSubmittedPrice = params[28];
      Object rawSubmittedShippingAndHandling = params[29];
      int orderTypeId = ((Integer) rawOrderTypeId).intValue();
      boolean isOwn = orderTypeId == ORDER_TYPE_OWN;
      boolean isGift = orderTypeId == ORDER_TYPE_GIFT;
      boolean isCCPassThrough = false;
      temp = new StringBuffer();
      // An own order skips this whole block, so the untouched empty buffer makes convert return an
      // empty string.
      if( !isOwn )
      {
    	  
        String name = null;
        String apt = null;
        String address1 = null;
        StringBuffer city = null;
        String state = null;
        String zipCode = null;
        StringBuffer zipBuffer = null;
        StringBuffer phone = null;
        String internetOrderNumber = null;
        String auditTrailNo = null;
        int paymentType = 0;
        Integer expMonth = null;
        Integer expYear = null;
        String ccExp = null;
        String quantity = null;
        Integer orderCalculationMethod = null;
        Double shippingAndHandling = null;
        Double itemPrice = null;
        double shippingAndHandlingDouble = 0;
        int shippingAndHandlingInt = 0;
        String shippingAndHandlingString = null;
        double orderAmountDouble = 0;
        int orderAmountInt = 0;
        String orderAmountString = null;
        String clientAbbreviation = null;
        // A null or blank client abbreviation falls back to the constant "QRM". The value is later
        // fitted to 3 characters.
        if( rawClientAbbreviation == null || ((String) rawClientAbbreviation).trim().equals("") )
            clientAbbreviation = CLIENT_ABBREVIATION;
        else
          clientAbbreviation = (String) rawClientAbbreviation;
        name = CDSTextUtils.formatName(getName((String) rawShipFirstName, (String) rawShipMiddleName, (String) rawShipLastName));
        address1 = CDSTextUtils.formatStreet((String) rawShipAddress1);
        apt = CDSTextUtils.formatApt((String) rawShipAddress2);
        
        // City is upper-cased and passed through removePunc with an empty character array. A null
        // city becomes an empty field rather than failing.
        if(rawShipCity != null)
          city = new StringBuffer(((String) rawShipCity).toUpperCase());
        else city = new StringBuffer("");
        CDSTextUtils.removePunc(city, new char[]{});
        if( rawShipState != null )
          state = ((String) rawShipState).toUpperCase();
        else
          state = "";
        state = CDSTextUtils.fitToSpace(state, 2, 0, ' ');
        // A null postal code is fitted first; otherwise only its letters and digits are kept.
        // The second fit restores the 6-character width.
        zipCode = CDSTextUtils.fitToSpace((String)rawShipPostalCode, 6, 0, ' ');
        if( rawShipPostalCode != null )
        {
          zipBuffer = new StringBuffer((String)rawShipPostalCode);
          CDSTextUtils.removePunc(zipBuffer, new char[]{}, true);
          zipCode = zipBuffer.toString();
        }
        zipCode = CDSTextUtils.fitToSpace(zipCode, 6, 0, ' ');
        // Only digits of the phone are kept, and the result is later fitted to 10 characters
        // padded with '0'. For example, "(555) 123-4567" becomes "5551234567".
        if( rawShipPhone != null )
        {
          phone = new StringBuffer((String) rawShipPhone);
          CDSTextUtils.removeNonDigits(phone);
        }
        else
          phone = new StringBuffer("");

        // The sequence number, payment type, order id and lines-written values are unboxed without
        // null checks, so each must be a non-null Integer for non-own orders.
        sequenceNo = ((Integer) rawOrderSequenceNumber).intValue();
        paymentType = ((Integer) rawPaymentTypeId).intValue();
        isCCPassThrough = paymentType == PAY_TYPE_ACC || paymentType == PAY_TYPE_NCC;
        orderCalculationMethod = (Integer) rawOrderCalculationMethod;
                  
        // Methods 2 and 5 read the submitted price and shipping from params[28] and params[29].
        // Every other method reads params[22] cost and params[12] shipping and handling. A null
        // source leaves that amount null, and a null amount is later written as zeros.
        if( orderCalculationMethod != null && orderCalculationMethod.intValue() == OFFER_SUBMITTED_PRICE_CALCULATION_METHOD_ID)
        {
          if( rawSubmittedShippingAndHandling != null )
            shippingAndHandling = CDSTextUtils.castAmount(rawSubmittedShippingAndHandling);
          if (rawSubmittedPrice != null )
            itemPrice = CDSTextUtils.castAmount(rawSubmittedPrice);
        }
        else if(orderCalculationMethod != null && orderCalculationMethod.intValue() == OTHER_SUBMITTED_PRICE_CALCULATION_METHOD_ID)
        {
          
          if( rawSubmittedShippingAndHandling != null ){
            shippingAndHandling = CDSTextUtils.castAmount(rawSubmittedShippingAndHandling);
          }
            
          if (rawSubmittedPrice != null )
            itemPrice = CDSTextUtils.castAmount(rawSubmittedPrice);
        }
        else
        {
          if( rawShippingAndHandling != null )
             shippingAndHandling = CDSTextUtils.castAmount(rawShippingAndHandling);
          if (rawCost != null )
            itemPrice = CDSTextUtils.castAmount(rawCost);
        }
        
        // Inside this block isOwn is already false, so this test is true for every non-gift order.
        // Only gift orders carry a shipping amount.
        if( !isOwn && !isGift )
        {
          shippingAndHandlingString = CDSTextUtils.fitToSpace("", 5, 0, '0');
        }
        else
        {
        	if( shippingAndHandling != null )
        	{	
        		// Dollars become whole cents with fractions rounded up. For example, 4.995 moves
        		// to 499.5 and becomes 500, while 12.34 becomes 1234. The result is fitted to 5
        		// characters with '0' padding.
        		shippingAndHandlingDouble = java.math.BigDecimal.valueOf(shippingAndHandling.doubleValue()).movePointRight(2).setScale(0, java.math.RoundingMode.CEILING).doubleValue();
        		shippingAndHandlingInt = (new Double(shippingAndHandlingDouble)).intValue();
        		shippingAndHandlingString = CDSTextUtils.fitToSpace(Integer.toString(shippingAndHandlingInt), 5, 1, '0');
        	}
        	else
        		shippingAndHandlingString = CDSTextUtils.fitToSpace("", 5, 0, '0');
        }

        // The internet order number is the order id followed by the lines-written count, which is
        // fitted to 7 characters with '0'. The whole value is then fitted to 16 characters and
        // written after an "@".
        internetOrderNumber = ((Integer) rawOrderId).toString();
        internetOrderNumber = CDSTextUtils.fitToSpace
          (internetOrderNumber + CDSTextUtils.fitToSpace
              (""+((Integer) rawOrderLinesWritten).intValue(), 7, 1, '0'), 16, 1, '0');
        
        // the last parameter holds the key index used to decrypt card data
        String keyIndex = (String) params[params.length - 1];
        String strExpMonth = (String) rawCreditCardExpirationMonth;
        // With a null or blank key index, the expiration month and year are parsed as plain
        // digits. Otherwise they are first passed through CDSTextUtils.decryptText. A non-numeric
        // result throws NumberFormatException from Integer.valueOf.
        if(keyIndex == null || (keyIndex != null && keyIndex.trim().equals("")) )  
        {
          if( strExpMonth != null && !strExpMonth.trim().equals("") )
            expMonth = Integer.valueOf(strExpMonth);
        }
        else
        { 
          if( strExpMonth != null && !strExpMonth.trim().equals("") )
            expMonth = Integer.valueOf(CDSTextUtils.decryptText
                (strExpMonth, keyIndex));
        }
        
        String strExpYear = (String) rawCreditCardExpirationYear;
        if(keyIndex == null || (keyIndex != null && keyIndex.trim().equals("")) )  
        {
          if( strExpYear != null && !strExpYear.trim().equals("") )
            expYear = Integer.valueOf(strExpYear);
        }
        else
        {
          if( strExpYear != null && !strExpYear.trim().equals("") )
          {
            expYear = Integer.valueOf(CDSTextUtils.decryptText(strExpYear, keyIndex));
          }
        }
        
        // The expiration is formatted only when both month and year are present. Otherwise the
        // empty string is later fitted to 4 characters of '0'.
        if( expMonth != null && expYear != null )
          ccExp = CDSTextUtils.formatCCExp( expMonth, expYear );
        else
          ccExp = "";

        // Quantity defaults to "1". A gift order uses params[20] only when it is a positive
        // Integer, so zero or a negative value keeps 1.
        quantity = "1";
        if( isOwn || isGift )
        {
          if( rawQuantity != null )
            if( ((Integer) rawQuantity).intValue() > 0 )
              quantity = ((Integer) rawQuantity).toString();
        }
        
       // Non-gift orders get a zeroed 7-character amount. Gift orders get the item price in cents,
       // rounded up the same way as shipping, for example 19.99 becomes 1999.
       if( !isOwn && !isGift )
       {
         orderAmountString = CDSTextUtils.fitToSpace("", 7, 0, '0');
       }
       else
       {
    	   if(itemPrice != null)
    	   {
             orderAmountDouble = java.math.BigDecimal.valueOf(itemPrice.doubleValue()).movePointRight(2).setScale(0, java.math.RoundingMode.CEILING).doubleValue();
             orderAmountInt = (new Double(orderAmountDouble)).intValue();
             orderAmountString = CDSTextUtils.fitToSpace(Integer.toString(orderAmountInt), 7, 1, '0');
           }    
    	   else
    		   orderAmountString = CDSTextUtils.fitToSpace("", 7, 0, '0');
       }
       
        // Fields are positional, so every append must keep its width and its order, or each later
        // field shifts. The record opens with 120 blanks.
        temp.append(CDSTextUtils.fitToSpace("", 120, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace(clientAbbreviation, 3, 0, ' '));
        temp.append(PRODUCT_LINE_ABBREVIATION);
        temp.append(TRANSACTION_TYPE);
        temp.append(ACCOUNT_NUMBER);
        temp.append(CDSTextUtils.fitToSpace(name, 30, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace(address1, 30, 0, ' '));
        
        // formatApt output is prefixed with "APT " only when it is not blank. Otherwise the
        // 30-character slot is left as blanks.
        if (!apt.trim().equals("")) 
        {
          temp.append(CDSTextUtils.fitToSpace("APT " + apt, 30, 0, ' '));
        }
        else {
          temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' '));
        }
        
        temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace(city.toString(), 24, 0, ' '));
        temp.append(state);
        temp.append(zipCode);
        temp.append(CDSTextUtils.fitToSpace("", 4, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace(phone.toString(), 10, 0, '0'));
        temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));
        temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));
        temp.append(MARKETING_DATABASE_ACCOUNT_NUMBER);
        temp.append(CLIENT_ACCOUNT_NUMBER);
        temp.append(BIRTHDAY_MONTH);
        temp.append(BIRTHDAY_DAY);
        temp.append(BIRTHDAY_YEAR);
        // The sequence number fills 7 characters padded with '0', followed by the record type "I"
        // and the constant "C".
        temp.append(CDSTextUtils.fitToSpace(sequenceNo+"", 7, 1, '0'));
        temp.append(RECORD_TYPE);
        temp.append("C");
        if( paymentType == PAY_TYPE_CHARGED )
          temp.append("A");
        else if ( paymentType == PAY_TYPE_ACC || paymentType == PAY_TYPE_NCC)
          temp.append("C");
        else 
        { 
          temp.append("B");
        }
        // The promo key from params[11] is fitted to 10 characters, followed by the constant "10".
        temp.append(CDSTextUtils.fitToSpace((String)rawPromoKey, 10, 0, ' '));
        temp.append("10"); 
        temp.append(DELIVERY_METHOD);
        temp.append(SHIPPING_AND_HANDLING_CALCULATION_METHOD);
        temp.append(TAXES);
        temp.append(shippingAndHandlingString);
  
        temp.append(MISCELLANEOUS_CHARGES);
        temp.append(DISCOUNTS);
        temp.append(COUPONS);
        temp.append(PURCHASE_ORDER_NUMBER);
        temp.append(TAX_EXEMPT_CODE);
        temp.append(SALES_REPRESENTATIVE_NUMBER);
        // A "Y" flag, compared without regard to case, writes "Y" plus the installment count
        // fitted to 2 characters with '0'. params[14] must then be a non-null Integer. Any other
        // flag writes " " and "00".
        if( rawPayByInstallmentsFlag != null &&
            ((String) rawPayByInstallmentsFlag).equalsIgnoreCase("Y") )
        {
          temp.append("Y");
          temp.append(CDSTextUtils.fitToSpace(((Integer) rawNumberOfInstallments)
              .toString(), 2, 1, '0'));
        }
        else
        {
          temp.append(" ");
          temp.append("00");
        }
        temp.append("@" + internetOrderNumber);
        temp.append(ORDER_RECEIVE_DATE);
        temp.append(BATCH_DATE);
        temp.append(BATCH_NUMBER);
        temp.append(OLD_BATCH_NUMBER);
        
        // The card type id from params[15] is mapped through getServPFCCType and fitted to 2
        // characters.
        temp.append(CDSTextUtils.fitToSpace(
            CDSTextUtils.getServPFCCType
              ((Integer) rawCreditCardTypeId),
                2, 0, ' ')
        );
        
        // A non-blank card number is always passed through decryptText with keyIndex and fitted to
        // 17 characters with '0'. A missing number becomes 17 zeros.
        String ccNumber = (String)rawCreditCardNumber;
        if(ccNumber != null && !ccNumber.trim().equals("") )  
        {
          ccNumber = CDSTextUtils.decryptText(ccNumber, keyIndex);
          temp.append(CDSTextUtils.fitToSpace(ccNumber, 17, 1,'0'));
        }
        else
        {
          temp.append(CDSTextUtils.fitToSpace("", 17, 0,'0'));
        }
        
        temp.append(CDSTextUtils.fitToSpace(ccExp, 4, 0, '0'));
        // params[19] is the product number, fitted to 12 characters and followed by the blank
        // size, style and color fields.
        temp.append(CDSTextUtils.fitToSpace((String) params[19], 12, 0, ' '));
        temp.append(PRODUCT_SIZE);
        temp.append(PRODUCT_STYLE);
        temp.append(PRODUCT_COLOR);
        // Quantity takes 5 characters padded with '0', so a value of 3 fills the field with a
        // single significant digit.
        temp.append(CDSTextUtils.fitToSpace(quantity, 5, 1, '0'));
        temp.append(orderAmountString);
        temp.append(REQUESTED_SHIP_DATE);
        temp.append(PRODUCT_PERSONALIZATION);
        temp.append(EXPIRE_DATE_INDICATOR);
        
        // The order amount appears a second time only for charged payments. Every other payment
        // type writes 7 zeros in this slot.
        if( paymentType == PAY_TYPE_CHARGED )
          temp.append(orderAmountString);
        else
          temp.append(CDSTextUtils.fitToSpace("", 7, 0, '0'));
        
        temp.append(NAME_TYPE);
        temp.append(ENCRYPTED_CC_NUMBER);
        temp.append(ENCRYPTION_SOURCE);
        temp.append(AUTHORIZATION_CODE);
        temp.append(AUTHORIZATION_DATE);
        temp.append(AUTHORIZATION_REFERENCE_CODE);
        temp.append(PREVIEW_ITEM);
        temp.append(PREVIEW_DOLLARS);
        temp.append(PREVIEW_DAYS);
        temp.append(COUPON_KEY);
        temp.append(MEDIA_CHANNEL);
        temp.append(FORCE_CONTINUITY);
        // The trailing fields close the record: a 37-character filler, the site id "CLT" and a
        // zeroed 2-character vehicle id.
        temp.append(FILLER);
        temp.append(SITE_ID);
        temp.append(VEHICLE_ID);
      } 
    }
    else
    {
      throw new IllegalArgumentException("Incorrect Number of parameters passed");
    }
    
    // Returns the assembled record, or an empty string when the order type is own.
    return temp.toString();
  }
}
