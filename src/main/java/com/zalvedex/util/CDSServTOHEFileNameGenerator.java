package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is the file name generator implementation for the Serv TOHE files. The file name is constructed as per the
 * interface specifications. The name contains the current month and day, e.g. RDU03253.RDU on March 25.
 */
public class CDSServTOHEFileNameGenerator implements FileNameGenerator {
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
        // Builds "RDU" plus the month and day plus "3.RDU", for example "RDU03253.RDU" on March
        // 25. The date comes from the default time zone, so every call on the same day returns the
        // same name.
        String temp = "RDU" + sdf.format(today) + "3.RDU";

        // return the generated string
        return (temp);
    }

    /**
     * Main method used for unit testing
     */
    public static void main(String[] args) {
        CDSServTOHEFileNameGenerator ng = new CDSServTOHEFileNameGenerator();
        System.out.println(ng.generateFileName());
    }
}
