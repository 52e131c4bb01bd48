/*
 * Builds &-separated NAME=VALUE request strings for card sales, authorizations, captures, credits
 * and voids, sends them through PFProAPI and logs every attempt to a database. The Order overloads
 * take card, amount and billing data from an Order via buildParamList, then set the order's
 * payment status from the sign of the result code and store the order total. The card-detail and
 * ORIGID overloads only return the result. Every request goes through submitTransaction, which
 * resubmits once on -12, and submitVPSTransaction, which checks the card value, calls the gateway,
 * parses the reply and calls logTransaction.
 */
package com.zalvedex.verisign;

import com.Verisign.payment.PFProAPI;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.CreditCardCrypt;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.ServerIdentity;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Each instance holds one merchant's credentials, the gateway host and the certificate path, all
 * fixed by the constructor; the methods keep no other state between calls.
 */
public class VPSHandler
{
  /**
   * Connection settings passed to PFProAPI.CreateContext on every attempt, in the order host,
   * port, timeout, proxy address, proxy port, proxy logon, proxy password.
   */
  private final int VPS_PORT          = 443;
  private final int VPS_TIMEOUT       = 60;
  private final String PROXY_ADDRESS  = "";
  private final int PROXY_PORT        = 0;
  private final String PROXY_LOGON    = "";
  private final String PROXY_PASSWORD = "";
  /**
   * Sent as PARTNER in every request built here.
   */
  private final String PARTNER        = "Verisign";
  /**
   * Test host by default; only the constructors replace it, when the server environment is exactly
   * Production. It is also written to each log row, so a row shows which host the request went to.
   */
  private String VPSHostAddress       = "test-payflow.verisign.com";


  /**
   * Credentials appended as VENDOR, USER and PWD to every request; they are assigned only for the
   * merchant name changeone, compared without case, and stay null for any other name.
   */
  private String vendor;
  private String username;
  private String password;
  /**
   * Server IP from ServerIdentity, stored with every logged transaction.
   */
  private String serverIp;
  /**
   * Certificate path given to PFProAPI before each attempt; when it is null the attempt still goes
   * ahead after a console message.
   */
  private String certPath;

  /**
  * Constructor for when getting path from ServerIdentity class
  */
  public VPSHandler(String vpsMerchant)
  {
    // Reads environment, IP and certificate path from ServerIdentity; a null vpsMerchant throws at
    // the equalsIgnoreCase call.
    ServerIdentity si = new ServerIdentity();
    String env       = si.getServerEnvironment();
    this.serverIp  = si.getServerIp();

    if (vpsMerchant.equalsIgnoreCase("changeone")) {
        this.vendor   = "VPS_VENDOR_PLACEHOLDER";
        this.username = "VPS_USER_PLACEHOLDER";
        this.password = "VPS_PASSWORD_PLACEHOLDER";
    }

    // Exact, case-sensitive match: any other environment name keeps the test host.
    if (env.equals("Production")) {
      this.VPSHostAddress = "payflow.verisign.com";
    }
    this.certPath = si.getVerisignCertPath();
  }

  /**
  * Constructor for when passing full cert path
  */
  public VPSHandler(String vpsMerchant, String vpsCertPath)
  {
    // Same setup as the other constructor, except that the caller's certificate path is used
    // instead of the one ServerIdentity gives.
    ServerIdentity si = new ServerIdentity();
    String env       = si.getServerEnvironment();
    this.serverIp  = si.getServerIp();

    if (vpsMerchant.equalsIgnoreCase("changeone")) {
        this.vendor   = "VPS_VENDOR_PLACEHOLDER";
        this.username = "VPS_USER_PLACEHOLDER";
        this.password = "VPS_PASSWORD_PLACEHOLDER";
    }

    if (env.equals("Production")) {
      this.VPSHostAddress = "payflow.verisign.com";
    }
    this.certPath = vpsCertPath;
  }

  /**
  * Submits a sale for the order total and updates the payment status and
  * payment amount of the order.
  */
  public VPSProcessingResult processSale(Order order)
  {
    // The transaction type comes first; buildParamList(order) decrypts the card and totals the
    // order, so the Order must carry a PaymentInfo with a CreditCard and a billing Profile.
    String paramList = new StringBuffer().append("TRXTYPE=S")
                                         .append("&" + buildParamList(order))
                                         .toString();
    // With pCheckCard true, the attempt stops locally with result -50 if the ACCT value is missing
    // or starts with error.
    VPSProcessingResult processingResult = this.submitTransaction(paramList, true);

    int returnCode = processingResult.getResultCode();

    Integer paymentInfoId = order.getPaymentInfo().getPaymentId();

    // The status code is picked by the sign of the result code, so a local -50 or a repeated -12
    // timeout both count as technical problems.
    boolean success = false;
    if (returnCode == 0) {       // Successful transaction
      success = EpipeOrderStatusTools.updatePaymentStatus(paymentInfoId, 3);
    }
    else if (returnCode > 0) {   // Transaction declined by credit card company
      success = EpipeOrderStatusTools.updatePaymentStatus(paymentInfoId, 6);
    }
    else if (returnCode < 0) {   // Technical issue
      success = EpipeOrderStatusTools.updatePaymentStatus(paymentInfoId, 5);
    }

    OrderHandler orderHandler = new OrderHandler();
    // Recomputed with the same call buildParamList used for AMT, but stored unrounded, while the
    // request carried it formatted to two decimals.
    double paymentAmount = orderHandler.calculateOrderTotal(order, true);

    // Short-circuit: when the status update failed, the amount is not written at all and the
    // result reports false, so a stored amount implies a stored status.
    success = success && EpipeOrderStatusTools.updatePaymentAmount(paymentInfoId, paymentAmount);

    // Gateway outcome and database outcome are reported separately; a declined sale can still
    // report true here.
    processingResult.setPaymentInfoUpdateStatus(success);

    return processingResult;
  }

  /**
  * This method does not require a saved EPipe order.
  */
  public VPSProcessingResult processSale(String  inOrderId,
                                         double  amount,
                                         String  cardNumber,
                                         int     expMonth,
                                         int     expYear,
                                         String  nameOnCard,
                                         String  address,
                                         String  zipCode)
  {
    // The card-detail overloads update no order status; the caller must persist the outcome
    // itself.
    String cardExp = this.formatCardExpDate(expMonth, expYear);

    // Here AMT is the raw double appended via Double.toString, so 12.5 is sent as 12.5, not 12.50
    // as in the Order path.
    String paramList = new StringBuffer().append("TRXTYPE=S")
                                         .append("&" + buildParamList(cardNumber,
                                                                      cardExp,
                                                                      amount,
                                                                      inOrderId,
                                                                      nameOnCard,
                                                                      address,
                                                                      zipCode))
                                         .toString();
    VPSProcessingResult processingResult = this.submitTransaction(paramList, true);

    return processingResult;
  }

  /**
  * Credits the order total and updates the payment status and the payment
  * amount (as a negative value) of the order.  It assumes the creditcard info
  * has been decrypted.
  */
  public VPSProcessingResult processCredit(Order order)
  {
    // Same request as processSale(Order) but with type C, so the full computed order total is
    // refunded.
    String paramList = new StringBuffer().append("TRXTYPE=C")
                                         .append("&" + buildParamList(order))
                                         .toString();
    VPSProcessingResult processingResult = this.submitTransaction(paramList, true);

    int returnCode = processingResult.getResultCode();

    Integer paymentInfoId = order.getPaymentInfo().getPaymentId();

    // Refund outcomes have their own status codes, chosen by the same sign rule as the sale.
    boolean success = false;
    if (returnCode == 0) {       // Successful transaction
      success = EpipeOrderStatusTools.updatePaymentStatus(paymentInfoId, 12);
    }
    else if (returnCode > 0) {   // Transaction declined by credit card company
      success = EpipeOrderStatusTools.updatePaymentStatus(paymentInfoId, 14);
    }
    else if (returnCode < 0) {   // Technical issue
      success = EpipeOrderStatusTools.updatePaymentStatus(paymentInfoId, 13);
    }

    OrderHandler orderHandler = new OrderHandler();
    // Stored negative to record money returned: a total of 40.00 is stored as -40.0.
    double paymentAmount = -1 * orderHandler.calculateOrderTotal(order, true);

    success = success && EpipeOrderStatusTools.updatePaymentAmount(paymentInfoId, paymentAmount);

    processingResult.setPaymentInfoUpdateStatus(success);

    return processingResult;

  }

  /**
  * This method can be used to issue credits without a required EPipe order.
  */
  public VPSProcessingResult processCredit(String  inOrderId,
                                           double  amount,
                                           String  cardNumber,
                                           int     expMonth,
                                           int     expYear,
                                           String  nameOnCard,
                                           String  address,
                                           String  zipCode)
  {
    // Credit to a card with no earlier transaction reference; full card details and amount are
    // sent.
    String cardExp = this.formatCardExpDate(expMonth, expYear);

    String paramList = new StringBuffer().append("TRXTYPE=C")
                                         .append("&" + buildParamList(cardNumber,
                                                                      cardExp,
                                                                      amount,
                                                                      inOrderId,
                                                                      nameOnCard,
                                                                      address,
                                                                      zipCode))
                                         .toString();
    VPSProcessingResult processingResult = this.submitTransaction(paramList, true);

    return processingResult;
  }

  /**
   * Credit referencing an earlier gateway transaction by ORIGID; no card number or amount is sent,
   * so pCheckCard must be false, or checkCC would reject the request for lacking ACCT.
   */
  public VPSProcessingResult processCredit(String origVpsTrxId)
  {
    String paramList = new StringBuffer().append("TRXTYPE=C")
                                         .append("&PWD=").append(this.password)
                                         .append("&USER=").append(this.username)
                                         .append("&VENDOR=").append(this.vendor)
                                         .append("&PARTNER=").append(this.PARTNER)
                                         .append("&TENDER=C")
                                         .append(lengthTagged("ORIGID", origVpsTrxId))
                                         .toString();

    VPSProcessingResult processingResult = this.submitTransaction(paramList, false);

    return processingResult;
  }

  /**
   * Void of an earlier transaction by ORIGID; like the referenced credit it carries no ACCT and
   * skips the card check.
   */
  public VPSProcessingResult processVoid(String origVpsTrxId)
  {
    String paramList = new StringBuffer().append("TRXTYPE=V")
                                         .append("&PWD=").append(this.password)
                                         .append("&USER=").append(this.username)
                                         .append("&VENDOR=").append(this.vendor)
                                         .append("&PARTNER=").append(this.PARTNER)
                                         .append("&TENDER=C")
                                           .append(lengthTagged("ORIGID", origVpsTrxId))
                                         .toString();

    VPSProcessingResult processingResult = this.submitTransaction(paramList, false);

    return processingResult;
  }

  /**
  * Authorizes the order total and updates the payment status and payment
  * amount of the order.
  */
  public VPSProcessingResult processAuthorization(Order order)
  {
    // Type A; the transaction id in the result (getVpsTransactionId) is the kind of value
    // processCapture takes as origVpsTrxId.
    String paramList = new StringBuffer().append("TRXTYPE=A")
                                         .append("&" + buildParamList(order))
                                         .toString();
    VPSProcessingResult processingResult = this.submitTransaction(paramList, true);

    int returnCode = processingResult.getResultCode();

    Integer paymentInfoId = order.getPaymentInfo().getPaymentId();

    boolean success = false;
    // Authorization outcomes have their own status codes, chosen by the same sign rule as the
    // sale.
    if (returnCode == 0) {       // Successful transaction
      success = EpipeOrderStatusTools.updatePaymentStatus(paymentInfoId, 4);
    }
    else if (returnCode > 0) {   // Transaction declined by credit card company
      success = EpipeOrderStatusTools.updatePaymentStatus(paymentInfoId, 17);
    }
    else if (returnCode < 0) {   // Technical issue
      success = EpipeOrderStatusTools.updatePaymentStatus(paymentInfoId, 16);
    }

    OrderHandler orderHandler = new OrderHandler();
    // The authorized total is stored as the payment amount, positive as for a sale.
    double paymentAmount = orderHandler.calculateOrderTotal(order, true);

    success = success && EpipeOrderStatusTools.updatePaymentAmount(paymentInfoId, paymentAmount);

    processingResult.setPaymentInfoUpdateStatus(success);

    return processingResult;
  }

  /**
  * Authorizes a card without a required EPipe order.
  */
  public VPSProcessingResult processAuthorization(String  inOrderId,
                                                  double  amount,
                                                  String  cardNumber,
                                                  int     expMonth,
                                                  int     expYear,
                                                  String  nameOnCard,
                                                  String  address,
                                                  String  zipCode)
  {
    // Same request as the no-order sale except for type A.
    String cardExp = this.formatCardExpDate(expMonth, expYear);

    String paramList = new StringBuffer().append("TRXTYPE=A")
                                         .append("&" + buildParamList(cardNumber,
                                                                      cardExp,
                                                                      amount,
                                                                      inOrderId,
                                                                      nameOnCard,
                                                                      address,
                                                                      zipCode))
                                         .toString();
    VPSProcessingResult processingResult = this.submitTransaction(paramList, true);

    return processingResult;

  }

  /**
   * Type D referencing an earlier transaction by ORIGID; no AMT is sent, so the log row records
   * amount 0.0.
   */
  public VPSProcessingResult processCapture(String origVpsTrxId)
  {
    String paramList = new StringBuffer().append("TRXTYPE=D")
                                         .append("&PWD=").append(this.password)
                                         .append("&USER=").append(this.username)
                                         .append("&VENDOR=").append(this.vendor)
                                         .append("&PARTNER=").append(this.PARTNER)
                                         .append("&TENDER=C")
                                         .append(lengthTagged("ORIGID", origVpsTrxId))
                                         .toString();
    VPSProcessingResult processingResult = this.submitTransaction(paramList, false);

    return processingResult;
  }

  /**
  * All VPS processing should funnel through this method.  If the VPS response is
  * a timeout, the transaction is resubmitted.
  */
  public VPSProcessingResult submitTransaction(String paramList, boolean pCheckCard)
  {
    // Trace: a first attempt returning -12 leaves timedOut true with submitCount 1, so a second
    // attempt runs; if that also returns -12 the loop stops at submitCount 2 and returns that -12
    // result. Any other code ends the loop after one attempt.
    VPSProcessingResult processingResult = null;
    int submitCount = 0;
    int maxSubmitCount = 2;
    boolean timedOut = true;

    while (timedOut && submitCount < maxSubmitCount)
    {
      // Cleared before each attempt so only a -12 from this attempt forces another pass.
      timedOut = false;
      submitCount++;

      // Each attempt is logged separately, so a retried request leaves two log rows.
      processingResult = this.submitVPSTransaction(paramList, pCheckCard);

      int returnCode = processingResult.getResultCode();
      if (returnCode == -12)
      {
        timedOut = true;
      }
    }

    return processingResult;  // Return the processing result from the last submission
  }

  public VPSProcessingResult submitVPSTransaction(String paramList, boolean pCheckCard)
  {
    // The constructor parses its argument, which holds no '=', so every field keeps its default
    // until setVpsResponse below replaces them all.
    VPSProcessingResult vpsResult = new VPSProcessingResult("changeone");
    String response = "";

    // The card check runs on the raw request; when it fails no connection is made, and the
    // synthetic RESULT=-50 reply is parsed and logged like a real one.
    if(pCheckCard && !this.checkCC(paramList))
    {
      response = "RESULT=-50&RESPMSG=Transaction skipped due to Cryption error";
    }
    else
    {
      // A new API object and context are created and destroyed for each attempt, so no connection
      // state carries over between requests.
      PFProAPI pn = new PFProAPI();

      if(this.certPath != null)
      {
          pn.SetCertPath(certPath);
      }
      else
      {
          System.out.println("VPSHandler.submitTransaction: certPath not set");
      }

      pn.CreateContext( this.VPSHostAddress,
                        this.VPS_PORT,
                        this.VPS_TIMEOUT,
                        this.PROXY_ADDRESS,
                        this.PROXY_PORT,
                        this.PROXY_LOGON,
                        this.PROXY_PASSWORD );
      // The reply is an &-separated NAME=VALUE string that setVpsResponse parses below.
      response = pn.SubmitTransaction(paramList);
      pn.DestroyContext();
    }

    // ------- Process VPS Response -----------------

    vpsResult.setVpsResponse(response);

    // --- Log the transaction ----------------------

    logTransaction(paramList, vpsResult);

    return vpsResult;
  }

  /**
   * Shared body for the card-detail overloads: credentials, TENDER=C, then card, expiry, amount,
   * order id as COMMENT1, name as COMMENT2, street and zip. Free-text values carry a [length] tag
   * so that & or = inside them stays part of the value. nameOnCard and address must not be null
   * here, since their length is taken directly.
   */
  private String buildParamList(String cardNumber,
                                String cardExp,
                                double amount,
                                String inOrderId,
                                String nameOnCard,
                                String address,
                                String zipCode)
  {
    String paramList = new StringBuffer().append("PWD=").append(this.password)
                                         .append("&USER=").append(this.username)
                                         .append("&VENDOR=").append(this.vendor)
                                         .append("&PARTNER=").append(this.PARTNER)
                                         .append("&TENDER=C")
                                         .append(lengthTagged("ACCT", cardNumber))
                                         .append("&EXPDATE=").append(cardExp)
                                         .append("&AMT=").append(amount)
                                         .append(lengthTagged("COMMENT1", inOrderId))
                                         .append("&COMMENT2[").append(nameOnCard.length()).append("]=").append(nameOnCard)
                                         .append("&STREET[").append(address.length()).append("]=").append(address)
                                         .append(lengthTagged("ZIP", zipCode))
                                         .toString();
    return paramList;
  }

  /**
  * Builds an "&NAME[length]=value" pair so that the value may hold any character.
  */
  private static String lengthTagged(String name, String value)
  {
    // String.valueOf turns a null value into the text null, so a null zip gives &ZIP[4]=null,
    // while 12345 gives &ZIP[5]=12345.
    String text = String.valueOf(value);
    return "&" + name + "[" + text.length() + "]=" + text;
  }

  /**
   * Order variant: decrypts card number and expiry from the order's CreditCard, formats the total
   * and trims the name. It keeps the same parameter order as the card-detail variant, so
   * logTransaction parses both alike.
   */
  private String buildParamList(Order order)
  {
     String cardExp = "";

     // US symbols force a period as decimal separator whatever the default locale; the pattern
     // gives two decimals and no grouping, e.g. 1234.5 becomes 1234.50 and 0.5 becomes .50.
     DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));

     OrderHandler orderHandler = new OrderHandler();

     String orderId = order.getOrderId().toString();

     StringBuffer amount = new StringBuffer(df.format(orderHandler.calculateOrderTotal(order, true)));

     PaymentInfo paymentInfo = order.getPaymentInfo();
     CreditCard creditCard = paymentInfo.getCreditCard();
     String cardNumber = creditCard.getDecryptedCardNumber();
     String nameOnCard = creditCard.getNameOnCard();

     // The decrypted month and year are reduced to four characters by formatCardExpDate.
     cardExp = this.formatCardExpDate(creditCard.getDecryptedExpMonth(), creditCard.getDecryptedExpYear());
     Profile billingProfile = paymentInfo.getBillingProfile();

     // clean up spaces at the front and end of the nameOnCard.
     nameOnCard = nameOnCard.trim();


     // values must be set to empty string rather than null if no entry
     String address = billingProfile.getAddress1();
     // STREET's length tag is taken with address.length(), which needs a non-null value.
     if (address == null) {
       address = "";
     }
     String zipCode = billingProfile.getPostalCode();
     if (zipCode == null) {
       zipCode = "";
     }


     String paramList = new StringBuffer().append("PWD=").append(this.password)
                                          .append("&USER=").append(this.username)
                                          .append("&VENDOR=").append(this.vendor)
                                          .append("&PARTNER=").append(this.PARTNER)
                                          .append("&TENDER=C")
                                          .append(lengthTagged("ACCT", cardNumber))
                                          .append("&EXPDATE=").append(cardExp)
                                          .append("&AMT=").append(amount)
                                          .append(lengthTagged("COMMENT1", orderId))
                                          .append("&COMMENT2[").append(nameOnCard.length()).append("]=").append(nameOnCard)
                                          .append("&STREET[").append(address.length()).append("]=").append(address)
                                          .append(lengthTagged("ZIP", zipCode))
                                          .toString();

     return paramList;

  }

  /**
  * Returns a four digit String representing the expiration date as mmyy.
  */
  public String formatCardExpDate(int expMonth, int expYear)
  {
    // Months below 10 get a leading zero. Only years above 100 are reduced by 2000; two-digit
    // years pass through. Example: month 7 and year 2031 give 07 then 31, so 0731; month 12 with
    // year 9 gives 1209.
    String cardExp = "";
    // Format the credit card expiration date into a four digit string
    if (expMonth < 10) {
        cardExp = new StringBuffer().append("0").append(expMonth).toString();
    }
    else {
        cardExp = new StringBuffer().append(cardExp).append(expMonth).toString();
    }

    if (expYear > 100) {
      expYear = expYear - 2000;
    }
    // The padding keeps the result at four characters for months 1 to 12 and years 0 to 99 after
    // reduction.
    if (expYear < 10) {
      cardExp = new StringBuffer().append(cardExp).append("0").append(expYear).toString();
    }
    else {
      cardExp = new StringBuffer().append(cardExp).append(expYear).toString();
    }

    return cardExp;
  }

  /**
  * The response data is saved to the database immediately after receiving it.
  */
  private void logTransaction(String paramList, VPSProcessingResult vpsResult)
  {
    // Response fields come from the parsed result; request fields are recovered below by
    // re-parsing the outgoing paramList, so every request type is logged by the same code.
    String transactionId = vpsResult.getVpsTransactionId();
    int resultCode = vpsResult.getResultCode();
    String responseMessage = vpsResult.getResponseMessage();
    String authCode = vpsResult.getAuthorizationCode();
    String cvv2Match = vpsResult.getCVV2Match();
    String avsAddress = vpsResult.getAvsAddress();
    String avsZip = vpsResult.getAvsZip();
    String internationalAvs = vpsResult.getInternationalAvs();

    /*
     * parse through the paramList to set data elements.
     */
    String trxType = null;
    String orderId = null;
    // Stays 0.0 for requests without AMT, such as void, capture and referenced credit.
    Double amount = new Double(0.0);
    String cardNumber = null;
    String cardExp = null;
    String nameOnCard = null;
    String address = null;
    String zipCode = null;
    String tender = null;
    String submitAuthCode = null;
    String origTrxId = null;
    String cvv2Value = null;

    // Names are matched by prefix, so length-tagged names such as ACCT[16] or ZIP[5] match their
    // plain names. Tokens with no '=' after the first character are ignored. PWD and USER are
    // never picked up, so credentials do not reach the log.
    StringTokenizer tokens = new StringTokenizer(paramList, "&");
    int numTokens = tokens.countTokens();
    String [] paramTokens = new String [numTokens];
    int i = 0;
    while (tokens.hasMoreTokens())
    {
        paramTokens[i] = tokens.nextToken();

        if (paramTokens[i].indexOf("=") > 0)
        {
          int eqPos = paramTokens[i].indexOf("=");

          if (paramTokens[i].substring(0,eqPos).startsWith("TRXTYPE"))
          {
            trxType = paramTokens[i].substring((eqPos + 1), paramTokens[i].length());
          }

          if (paramTokens[i].substring(0,eqPos).startsWith("AMT"))
          {
            // Both the two-decimal Order format (including forms like .50) and Double.toString
            // output parse here.
            amount = new Double(paramTokens[i].substring((eqPos + 1), paramTokens[i].length()));
          }
          if (paramTokens[i].substring(0,eqPos).startsWith("TENDER"))
          {
            tender = paramTokens[i].substring((eqPos+1), paramTokens[i].length());
          }
          if (paramTokens[i].substring(0,eqPos).startsWith("ACCT"))
          {
            cardNumber = paramTokens[i].substring((eqPos+1), paramTokens[i].length());
          }
          if (paramTokens[i].substring(0,eqPos).startsWith("EXPDATE"))
          {
            cardExp = paramTokens[i].substring((eqPos + 1), paramTokens[i].length());
          }
          if (paramTokens[i].substring(0,eqPos).startsWith("COMMENT1"))
          {
            orderId = paramTokens[i].substring((eqPos+1), paramTokens[i].length());
          }
          if (paramTokens[i].substring(0,eqPos).startsWith("COMMENT2"))
          {
            nameOnCard = paramTokens[i].substring((eqPos+1), paramTokens[i].length());
          }
          if (paramTokens[i].substring(0,eqPos).startsWith("STREET"))
          {
            address = paramTokens[i].substring((eqPos+1), paramTokens[i].length());
          }
          if (paramTokens[i].substring(0,eqPos).startsWith("ZIP"))
          {
            zipCode = paramTokens[i].substring((eqPos+1), paramTokens[i].length());
          }

          if (paramTokens[i].substring(0,eqPos).startsWith("AUTHCODE"))
          {
            submitAuthCode = paramTokens[i].substring((eqPos+1), paramTokens[i].length());
          }

          if (paramTokens[i].substring(0,eqPos).startsWith("ORIGID"))
          {
            origTrxId = paramTokens[i].substring((eqPos+1), paramTokens[i].length());
          }

          if (paramTokens[i].substring(0,eqPos).startsWith("CVV2"))
          {
            cvv2Value = paramTokens[i].substring((eqPos+1), paramTokens[i].length());
          }

        }

        i++;
    }

    /*
     * call SPROC to insert VPS transaction log table row.
     */
     Database database = new Database();
     // A new database connection is opened for each logged attempt and closed in the finally block
     // whether or not the insert succeeds.
     database.dbInit();
     Connection conn = database.getConnection();

     // The card number is encrypted before it is bound as parameter 5, so only the encrypted form
     // reaches the log table.
     cardNumber = CreditCardCrypt.encryptText(cardNumber);

     try {

      // Parameter 1 is the procedure's return value, 2 through 23 are inputs in the order bound
      // below, and 24 is an output.
      CallableStatement statement = conn.prepareCall("{? = call sp_insert_vps_trans (?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?," +
                                                                                    " ?)}");

      statement.registerOutParameter(1,Types.INTEGER);

      statement.setString(2,VPSHandler.this.VPSHostAddress);
      statement.setString(3,VPSHandler.this.vendor);
      statement.setString(4,trxType);
      statement.setString(5,cardNumber);
      statement.setString(6,cardExp);
      statement.setDouble(7,amount.doubleValue());
      statement.setString(8,orderId);
      statement.setString(9,nameOnCard);
      statement.setString(10,submitAuthCode);
      statement.setString(11,origTrxId);
      statement.setString(12,cvv2Value);
      statement.setString(13,address);
      statement.setString(14,zipCode);
      statement.setString(15,transactionId);
      statement.setInt(16,resultCode);
      statement.setString(17,cvv2Match);
      statement.setString(18,responseMessage);
      statement.setString(19,authCode);
      statement.setString(20,avsAddress);
      statement.setString(21,avsZip);
      statement.setString(22,internationalAvs);
      statement.setString(23,this.serverIp);
      statement.registerOutParameter(24,Types.INTEGER);


      statement.execute();

      // The return value and the output parameter are read but not used; the caller learns nothing
      // about the insert.
      statement.getInt(1);
      statement.getInt(24);

      statement.close();

    } catch(SQLException e) {
      // A failed insert only prints a message; the transaction result returned to the caller is
      // unaffected.
      System.out.println("VPSHandler.logTransaction SQLException: " + e);
    } finally {
      database.dbClose();
    }
  }

  /**
   * Returns true if the parameter string has an ACCT value that is followed
   * by another parameter and does not start with "error", false otherwise.
   */
  private boolean checkCC(String paramList)
  {

    // Trace for ...&ACCT[16]=<number>&EXPDATE=...: tempIndex finds ACCT, tempIndex2 the '=' after
    // it, and tempIndex3 the next '&'; the text between them is the card value tested below.
    if(paramList == null) {
      return false;
    }
    if(paramList.equals("")){
      return false;
    }
    // certain transactions don't have a card number
    int tempIndex = paramList.indexOf("ACCT");
    if(tempIndex == -1){
      return false;
    }
    int tempIndex2 = paramList.indexOf("=",tempIndex);
    if(tempIndex2 == -1){
      return false;
    }
    int tempIndex3 = paramList.indexOf("&",tempIndex);
    if(tempIndex3 == -1 ){
      return false;
    } else if(tempIndex2 < tempIndex3) {
      String ccStr = paramList.substring( (tempIndex2 + 1) , tempIndex3);
      // Such a value makes submitVPSTransaction reply -50 without contacting the gateway.
      if(ccStr.startsWith("error")) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

}
