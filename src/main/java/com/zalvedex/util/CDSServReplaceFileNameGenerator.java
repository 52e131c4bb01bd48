package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is the file name generator implementation for the Serv Replacement files. The file name is constructed as per
 * the interface specifications. The name contains the current month and day, e.g. RDI05044.RDI on May 4.
 */
public class CDSServReplaceFileNameGenerator implements FileNameGenerator {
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
        // Builds "RDI" plus the month and day plus "4.RDI", for example "RDI05044.RDI" on May 4.
        // The date comes from the default time zone, so every call on the same day repeats the
        // same name.
        String temp = "RDI" + sdf.format(today) + "4.RDI";

        // return the generated string
        return (temp);
    }

    /**
     * Main method used for unit testing
     */
    public static void main(String[] args) {
        CDSServReplaceFileNameGenerator ng = new CDSServReplaceFileNameGenerator();
        System.out.println(ng.generateFileName());
    }
}
