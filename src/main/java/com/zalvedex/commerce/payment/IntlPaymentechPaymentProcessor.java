/*
 * Fills a request table with the card, amount, currency, billing contact and verification flags
 * for one international Paymentech authorization. It loads the order named by the id already in
 * the table and computes its total. Through a database connection, closed before the card is read,
 * it looks up the billing country code and the division currency. It then decrypts the card when
 * only an encrypted copy is stored. The result is true only after every field is written. A failed
 * order lookup or an SQL error returns false, and bad card data or an unsupported payment type
 * throws.
 */
package com.zalvedex.commerce.payment;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.CreditCardCrypt;
import com.zalvedex.util.Database;
import com.zalvedex.util.paymenttech.PaymentechCountry;
import com.zalvedex.util.paymenttech.PaymentechCurrency;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Hashtable;

public class IntlPaymentechPaymentProcessor extends PaymentechPaymentProcessor implements PaymentProcessor
{
   /**
    * Precondition: pData holds ORDER_ID, "checkavs" and "checkfraud" as integer strings.
    * Integer.parseInt throws NumberFormatException on a missing or non-numeric value, and no
    * handler here catches it.
    */
   public boolean addOrderToHashtable(Hashtable pData)
      throws InvalidOrderPaymentTypeException, InvalidCardDetailsException
   {
      boolean success = false;
      String countryCode = null;
      PaymentechCountry pc = new PaymentechCountry();
      PaymentInfo pi = null;
      boolean error = false;
      OrderHandler oh = null;
      Order clientOrder = null;
      Profile billProfile = null;
      double orderTotal = 0;
      String currencyCode = null;
      Connection conn = null;
      Database connDatabase = null;
      int orderId = 0;

      try
      {
         oh = new OrderHandler();
         clientOrder = new Order();
        
         orderId = Integer.parseInt( (String) pData.get(PaymentConstants.ORDER_ID));

         if(!oh.getOrder(clientOrder, orderId) )
         {
            System.out.println("PaymentechPaymentProcessor.addOrderToHashtable:  Error getting order " + orderId);
            error = true;
            // The finally block still runs on this return; connDatabase is still null at this
            // point, so nothing is closed.
            return false;
         }

         orderTotal = oh.calculateOrderTotal(clientOrder, true);
         pi = clientOrder.getPaymentInfo();
         billProfile = pi.getBillingProfile();



         connDatabase = new Database();
         connDatabase.dbInit();
         conn = connDatabase.getConnection();

         // A null country code is replaced by "" so the later toUpperCase-free put does not hit
         // Hashtable's null rejection.
         countryCode = pc.getCountryCode(conn, billProfile.getCountryId());
         if(countryCode != null)
         {
            countryCode = countryCode.toUpperCase();
         }
         else
         {
            countryCode = "";
         }

         PaymentechCurrency pCurr = new PaymentechCurrency();
         Integer divisionId = clientOrder.getDivisionId();
         // With no division id, currencyCode stays null.
         if(divisionId != null)
            currencyCode = pCurr.getCurrencyCode(conn, divisionId);
      }
      catch(SQLException sqle)
      {
         System.out.println("PaymentechPaymentProcessor.addOrderToHashtable:  SQLException:  " +
            sqle.getMessage());
         error = true;
      }
      finally
      {
         // Runs on every exit from the try, including the early return and the SQL error path, so
         // the connection is released before the card work.
         if( connDatabase != null)
         {
            connDatabase.dbClose();
            if(conn != null)
               conn = null;
         }
      }

      // After an SQL error the flag stays set, no card fields are added, and the method returns
      // false.
      if(!error && clientOrder != null && pi != null && billProfile != null)
      {
         CreditCard cc = pi.getCreditCard();
         int paymentType = pi.getPaymentTypeId();

         pData.put("mop", convertCCTypeIdToMOP(cc.getCreditCardTypeId()));

         String strCardNumber = cc.getCardNumber();
         String keyIndex = cc.getKeyIndex();
         int expMonth = cc.getExpMonth();
         int expYear = cc.getExpYear();

         // With no plain card number, the encrypted copy is decrypted. With a key index, the
         // expiry month and year are stored encrypted as well and are decrypted with the same key.
         // Without one, CreditCardCrypt decrypts the number and the plain expiry values are kept.
         if(strCardNumber == null)
         {
            strCardNumber = cc.getEncCardNumber();

            if(keyIndex != null)
            {
               strCardNumber = PCICryptWrapper.getInstance().decryptText(strCardNumber, keyIndex);
               String strExpMonth = PCICryptWrapper.getInstance().decryptText(cc.getEncExpMonth(), keyIndex);
               String strExpYear = PCICryptWrapper.getInstance().decryptText(cc.getEncExpYear(), keyIndex);
               // Blank or null expiry text is rejected here, before Integer.valueOf would fail on
               // it.
               if(strExpMonth == null || (strExpMonth != null && strExpMonth.trim().equals("")) || strExpYear == null|| (strExpYear != null && strExpYear.trim().equals("")) )
               {
                  success = false;
                  throw new InvalidCardDetailsException("Crypt service returned null / invalid card details for orderid:  " +
                                                              orderId);
                  
               }
               // Non-numeric decrypted text throws NumberFormatException here, which is not caught
               // in this method.
               expMonth =  Integer.valueOf(strExpMonth).intValue();
               expYear =  Integer.valueOf(strExpYear).intValue();
            }
            else
            {
               strCardNumber = CreditCardCrypt.decryptText(strCardNumber);
               expMonth = cc.getExpMonth();
               expYear = cc.getExpYear();               
            }
            
            // This blank check covers only the decrypted path; a plain card number from the order
            // is passed on as it is.
            if(strCardNumber == null || (strCardNumber != null && strCardNumber.trim().equals("")) )
            {
               success = false;
               throw new InvalidCardDetailsException("Crypt service returned null / invalid card details for orderid:  " +
                                                           orderId);
            }
         }

         pData.put("accountnumber", strCardNumber);
         pData.put("expirationdate", CDSTextUtils.formatCCExp(new Integer(expMonth), new Integer(expYear)) );
         pData.put("divisionnumber", "" + clientOrder.getDivisionId());

         // The pattern has no decimals and no grouping, so the amount is sent in hundredths as a
         // whole number. For example, 19.99 * 100 may come out as 1998.999... in double, and the
         // pattern rounds it to "1999".
         DecimalFormat df = new DecimalFormat("#####");

         // Types 9 and 5 send a fixed amount of "100" whatever the order total; type 2 sends the
         // total; any other type throws before more fields are written.
         if(paymentType == 9 || paymentType == 5)
         {
            pData.put("amount", "100");
         }
         else if(paymentType == 2)
         {
            pData.put("amount", df.format(orderTotal * 100) );
         }
         else
         {
            throw new InvalidOrderPaymentTypeException("Invalid Payment Type for Paymentech:  " +  paymentType);
         }

         // Concatenating with "" turns a null currency code into the text "null" rather than
         // failing the put.
         pData.put("currencycode", "" + currencyCode);
         pData.put("transactiontype", "7");
         pData.put("encryptionflag", "");
         pData.put("fraudindicator", "");
         pData.put("actioncode", "A");
         pData.put("reserved", "");

         String phone = billProfile.getPhone();
         String firstName = billProfile.getFirstName();
         String middleName = billProfile.getMiddleName();
         String lastName = billProfile.getLastName();
         String fullName = "";
         String address1 = nvl(billProfile.getAddress1());
         String address2 = nvl(billProfile.getAddress2());
         String city = nvl(billProfile.getCity());
         String state = nvl(billProfile.getState());
         String zip = nvl(billProfile.getPostalCode());

         // Digits are stripped out of the phone, the result is fitted to ten characters, and any
         // extension is appended after that.
         if(phone != null && !phone.equals("") )
         {
            pData.put("telephonetype", "D");

            StringBuffer phoneBuffer = new StringBuffer(phone);

            //Strip all non-digits
            CDSTextUtils.removeNonDigits(phoneBuffer);

            phoneBuffer = new StringBuffer( CDSTextUtils.fitToSpace(phoneBuffer.toString(),
               10, 1, ' ') );

            if(billProfile.getPhoneExt() != null)
               phoneBuffer.append(billProfile.getPhoneExt() );

            pData.put("telephonenumber", phoneBuffer.toString() );
         }
         else
         {
            pData.put("telephonetype", "");
            pData.put("telephonenumber", "");
         }

         // First and middle names are joined, then the last name is added behind " *", and the
         // whole is uppercased. For example, "Ana" with no middle name and "Ruiz" gives "ANA
         // *RUIZ", and a last name alone gives "*RUIZ" after the trim.
         if(firstName != null)
            fullName = fullName + firstName.trim();
         if(middleName != null)
            fullName = fullName + " " + middleName.trim();

         fullName = fullName.trim();

         if(lastName != null)
            fullName = fullName + " *" + lastName.trim();

         fullName = fullName.trim();
         fullName = fullName.toUpperCase();

         //Format the name and address
         pData.put("nametext", fullName);
         pData.put("addressline1", address1.trim().toUpperCase() );
         pData.put("addressline2", address2.trim().toUpperCase() );
         pData.put("countrycode", countryCode);
         pData.put("city", city.trim().toUpperCase() );
         pData.put("state", state.trim().toUpperCase() );
         pData.put("zipcode", zip.trim().toUpperCase() );

         int avsCheck = Integer.parseInt( (String) pData.get("checkavs"));
         int fraudCheck = Integer.parseInt( (String) pData.get("checkfraud"));

         // Any AVS setting other than full or zip-only falls back to the zip-only key.
         if(avsCheck == PaymentConstants.AVS_FULL)
            pData.put( "AB", "AB" ); //Full address verification
         else if(avsCheck == PaymentConstants.AVS_ZIPONLY)
            pData.put( "AZ", "AZ" ); //Zip code only verification
         else
            pData.put("AZ", "AZ"); //Zip code only verification by default

         // The security code presence flag is written only when the fraud check is on and the card
         // type is 2 or 3.
         if(fraudCheck == PaymentConstants.FRAUD_YES)
         {
            pData.put( "FR", "FR" ); //Fraud check
            //For card types 2 and 3 flag that the card security code is present.
            if( cc.getCreditCardTypeId() == 2 ||
                cc.getCreditCardTypeId() == 3)
            {
               pData.put("cardsecuritypresence", "1");
            }
         }

         // Reached only after every field above has been added; each earlier exit returns false or
         // throws.
         success = true;
      }

      return success;
   }
}
