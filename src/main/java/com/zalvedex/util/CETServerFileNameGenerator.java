package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CETServerFileNameGenerator implements FileNameGenerator
{
    public CETServerFileNameGenerator()
    {
        // Nothing to do
    }

    public String generateFileName()
    {
        Date tCurrentTime = new Date();
        // The pattern uses "HH", the 24-hour clock, so 01:00 and 13:00 format differently
        // and names made twelve hours apart stay distinct.
        SimpleDateFormat tFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // "CET" fixes the names to that zone whatever the zone of the host running this.
        TimeZone tTimeZone = TimeZone.getTimeZone("CET");
        tFormat.setTimeZone(tTimeZone);
        return tFormat.format(tCurrentTime);
    }

    public static void main(String args[])
    {
        CETServerFileNameGenerator tGen = new CETServerFileNameGenerator();
        System.out.println(tGen.generateFileName());
    }
}
