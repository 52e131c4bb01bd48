package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Used to Generate The CDSServPubFileName
 * 
 */
public class CDSServPubFileNameGenerator implements FileNameGenerator {
    /**
     * Builds "RDM" plus the month and day plus "4.RDM", for example "RDM03244.RDM" on March 24.
     * Every call on the same day returns the same name.
     */
    public String generateFileName() {
        // get the current time
        Date today = new Date();

        // formatter for the file date
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        String temp = "RDM" + sdf.format(today) + "4.RDM";

        // return the generated string
        return (temp);
    }

    public static void main(String[] args) {
        CDSServPubFileNameGenerator ng = new CDSServPubFileNameGenerator();
        System.out.println(ng.generateFileName());
    }
}
