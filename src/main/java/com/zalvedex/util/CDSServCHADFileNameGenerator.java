/*
 * Builds a 12-character file name from the current month and day in the default time zone: "RDI",
 * the four MMdd digits, then "1.RDI". main prints the result.
 */
package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CDSServCHADFileNameGenerator implements com.zalvedex.util.FileNameGenerator {

    public String generateFileName() {

        String temp;
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        temp = "RDI" + sdf.format(today)+"1.RDI";
        return temp;
    }

    public static void main(String[] args) {
        CDSServCHADFileNameGenerator ng = new CDSServCHADFileNameGenerator();
        System.out.println(ng.generateFileName());
    }
}
