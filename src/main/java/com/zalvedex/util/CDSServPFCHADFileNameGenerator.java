/*
 * Builds a file name from the current date: BC, the month and day as four digits, then 03.RDB;
 * main prints one such name.
 */
package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CDSServPFCHADFileNameGenerator implements FileNameGenerator{
    
    public String generateFileName(){
    /*File name: "BC" + month and day + "03.RDB"*/
    Date today = new Date();
    // MMdd pads month and day to two digits each, so month 3, day 7 gives 0307 and every name is
    // 12 characters.
    SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
    StringBuffer temp =new StringBuffer("BC");    
    temp.append(sdf.format(today));
    temp.append("03.RDB");
    
    return temp.toString(); 
    
    }
    
    public static void main(String args[]){
        FileNameGenerator ng = new CDSServPFCHADFileNameGenerator();
        System.out.println(ng.generateFileName());
    }
    
}
