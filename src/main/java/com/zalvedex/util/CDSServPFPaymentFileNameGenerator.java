package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Generates payment file names of the form BOMMdd99.RDB.
 */
public class CDSServPFPaymentFileNameGenerator
implements FileNameGenerator
{
  public CDSServPFPaymentFileNameGenerator()
  {
  }


  /**
   * This method generate a default name for the data file.
   * the format of the data file will be like this: BOMMdd99.RDB
   *
   * @return String name of the payment file.
   */
  public String generateFileName()
  {
        Date today = new Date();
        // "MMdd" gives the current month and day in the default time zone. On the 5th of March the
        // name is "BO030599.RDB".
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");

        // The "BO" prefix and the "99.RDB" suffix are fixed, so two calls on the same day return
        // the same name.
        String temp = new StringBuffer("BO").append(sdf.format(today)).
          append("99.RDB").toString();
        return temp;

  }


  /**
   * Main method for testing.
   * @param args String[]
   */
  public static void main(String[] args)
  {
    CDSServPFPaymentFileNameGenerator ng = new CDSServPFPaymentFileNameGenerator();
    System.out.println(ng.generateFileName());
  }
}
