/*
 * Parses a gateway reply of &-separated NAME=VALUE pairs into the result code, transaction id,
 * response message, authorization code and CVV2 and AVS match fields. It also carries a separate
 * flag telling whether the order's payment record was updated. Parsing happens in setVpsResponse,
 * so the getters only return stored values.
 */
package com.zalvedex.verisign;

import java.util.StringTokenizer;

public class VPSProcessingResult
{
  private String transactionId;
  private int resultCode;
  private String cvv2Match;
  private String responseMessage;
  private String authCode;
  private String avsAddress;
  private String avsZip;
  private String internationalAvs;
  private String sourceResponse;
  /**
   * Set only by setPaymentInfoUpdateStatus; setVpsResponse leaves it untouched, so it stays false
   * for card-detail and ORIGID requests.
   */
  private boolean paymentInfoUpdated = false;

  public VPSProcessingResult(String vpsResponse)
  {
    this.setVpsResponse(vpsResponse);
  }

  /**
   * Resets every parsed field first, so a reply lacking a key leaves that field null, and one with
   * no RESULT reports -1. Example: RESULT=0&PNREF=V1&RESPMSG=Approved gives code 0, id V1 and
   * message Approved.
   */
  public void setVpsResponse(String vpsResponse)
  {
    this.sourceResponse   = vpsResponse;
    this.transactionId    = null;
    this.resultCode       = -1;
    this.cvv2Match        = null;
    this.responseMessage  = null;
    this.authCode         = null;
    this.avsAddress       = null;
    this.avsZip           = null;
    this.internationalAvs = null;

    // Tokenize the response string

    StringTokenizer tokens = new StringTokenizer(vpsResponse, "&");
    int numTokens = tokens.countTokens();
    String [] paramTokens = new String [numTokens];
    int i = 0;
    while (tokens.hasMoreTokens())
    {
      paramTokens[i] = tokens.nextToken();
      // Tokens with no name before '=' are skipped; keys are matched by prefix, and a later
      // duplicate key overwrites an earlier one.
      if (paramTokens[i].indexOf("=") > 0)
      {
        int eqPos = paramTokens[i].indexOf("=");
        if (paramTokens[i].substring(0,eqPos).startsWith("RESULT"))
        {
          // A non-numeric RESULT value throws NumberFormatException out of the constructor or
          // setter.
          this.resultCode = new Integer(paramTokens[i].substring((eqPos + 1), paramTokens[i].length())).intValue();
        }
        if (paramTokens[i].substring(0,eqPos).startsWith("PNREF"))
        {
          this.transactionId = paramTokens[i].substring((eqPos + 1), paramTokens[i].length());
        }
        if (paramTokens[i].substring(0,eqPos).startsWith("CVV2MATCH"))
        {
          this.cvv2Match = paramTokens[i].substring((eqPos + 1), paramTokens[i].length());
        }
        if (paramTokens[i].substring(0,eqPos).startsWith("RESPMSG"))
        {
          this.responseMessage = paramTokens[i].substring((eqPos + 1), paramTokens[i].length());
        }
        if (paramTokens[i].substring(0,eqPos).startsWith("AUTHCODE"))
        {
          this.authCode = paramTokens[i].substring((eqPos + 1), paramTokens[i].length());
        }
        if (paramTokens[i].substring(0,eqPos).startsWith("AVSADDR"))
        {
          this.avsAddress = paramTokens[i].substring((eqPos + 1), paramTokens[i].length());
        }
        if (paramTokens[i].substring(0,eqPos).startsWith("AVSZIP"))
        {
          this.avsZip = paramTokens[i].substring((eqPos + 1), paramTokens[i].length());
        }
        if (paramTokens[i].substring(0,eqPos).startsWith("IAVS"))
        {
          this.internationalAvs = paramTokens[i].substring((eqPos + 1), paramTokens[i].length());
        }

      }

      i++;
    }

  }

  public String getSourceResponse()
  {
    return this.sourceResponse;
  }

  public String getVpsTransactionId()
  {
    return this.transactionId;
  }

  public int getResultCode()
  {
    return this.resultCode;
  }

  public String getResponseMessage()
  {
    return this.responseMessage;
  }

  public String getAuthorizationCode()
  {
    return this.authCode;
  }

  public String getCVV2Match()
  {
    return this.cvv2Match;
  }

  public String getAvsAddress()
  {
    return this.avsAddress;
  }

  public String getAvsZip()
  {
    return this.avsZip;
  }

  public String getInternationalAvs()
  {
    return this.internationalAvs;
  }

  public void setPaymentInfoUpdateStatus(boolean wasUpdated)
  {
    this.paymentInfoUpdated = wasUpdated;
  }

  public boolean getPaymentInfoUpdateStatus()
  {
    return this.paymentInfoUpdated;
  }

}
