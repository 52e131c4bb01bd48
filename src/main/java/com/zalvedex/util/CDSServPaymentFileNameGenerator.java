package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is the file name generator implementation for the Serv Payment files. The file name is constructed as per the
 * interface specifications. The name contains the current month and day, e.g. RDI03242.RDI on March 24.
 */
public class CDSServPaymentFileNameGenerator implements FileNameGenerator {
    /**
     * This method returns the new string file name everytime it is invoked.
     * 
     * @return the file name.
     */
    public String generateFileName() {
        // get the current time
        Date today = new Date();

        // formatter for the file date
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        // The date is formatted in the JVM default time zone. Every call on the same day returns
        // the same name, for example "RDI03242.RDI" on March 24.
        String temp = "RDI" + sdf.format(today) + "2.RDI";

        // return the generated string
        return (temp);
    }

    /**
     * Main method used for unit testing
     */
    public static void main(String[] args) {
        CDSServPaymentFileNameGenerator ng = new CDSServPaymentFileNameGenerator();
        System.out.println(ng.generateFileName());
    }
}
