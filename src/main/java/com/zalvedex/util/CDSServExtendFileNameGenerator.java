/*
 * Builds a 12-character file name from today's month and day in the default time zone: "RDI", the
 * MMdd digits, then "5.RDI". main prints the result.
 */
package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CDSServExtendFileNameGenerator implements com.zalvedex.util.FileNameGenerator {

    public String generateFileName() {

        String temp;
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        temp = "RDI" + sdf.format(today)+"5.RDI";
        return temp;
    }

    public static void main(String[] args) {
        CDSServExtendFileNameGenerator ng = new CDSServExtendFileNameGenerator();
        System.out.println(ng.generateFileName());
    }
}
