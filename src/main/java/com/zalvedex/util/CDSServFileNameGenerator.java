/*
 * Builds a 12-character file name from the current month and day in the default time zone: "BO",
 * the MMdd digits, then "03.RDB". main prints the result.
 */
package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class  CDSServFileNameGenerator implements com.zalvedex.util.FileNameGenerator {
    
    public String generateFileName() {
        
        String temp;
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        temp = "BO" + sdf.format(today)+"03.RDB";
        return temp;
    }
    
    public static void main(String[] args) {
        CDSServFileNameGenerator ng = new CDSServFileNameGenerator();
        System.out.println(ng.generateFileName());
    }
}
