/*
 * Builds a 12-character file name from today's month and day in the default time zone: "RDI", the
 * four MMdd digits, then "3.RDI". main prints it.
 */
package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CDSServMagFileNameGenerator implements com.zalvedex.util.FileNameGenerator {

    public String generateFileName() {

        String temp;
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        temp = "RDI" + sdf.format(today)+"3.RDI";
        return temp;
    }

    public static void main(String[] args) {
        CDSServMagFileNameGenerator ng = new CDSServMagFileNameGenerator();
        System.out.println(ng.generateFileName());
    }
}
