/*
 * Turns a single Double price into a whole-number string of hundredths, such as a price in units
 * into cents with no decimal point. Any other argument shape is rejected with
 * IllegalArgumentException.
 */
package com.zalvedex.util;

import java.text.DecimalFormat;

public class LinkSharePriceFormatter implements TextConverter {
    
    /**
     * A pattern of only optional digits with no fraction part, so format rounds to a whole number
     * and prints no grouping separators.
     */
    DecimalFormat df = new DecimalFormat("#################");
    
    public LinkSharePriceFormatter() {
        
    }
    
    /* (non-Javadoc)
     * @see
     * com.zalvedex.util.TextConverter#convert(java.lang.Object[])
     **/
    public String convert(Object[] params) throws IllegalArgumentException {
        String temp = "";
        if (params != null && params.length == 1) {
            if ((params[0] instanceof Double) && (params[0] != null)) {
                // Example: 19.99 times 100 comes out just under 1999 in double arithmetic, and the
                // pattern rounds it to "1999".
                temp = df.format(((Double)params[0]).doubleValue() * 100f);
            } else {
                throw new IllegalArgumentException("Parameter one is not an Double");
            }
        } else {
            throw new IllegalArgumentException(
            "Incorrect Number of parameters passed");
        }
        return temp;
    }
    
    /**
     * @param args
     */
    public static void main(String[] args) {
        LinkSharePriceFormatter pf = new LinkSharePriceFormatter();
        Object[] objArray = new Object[args.length];
        if (args != null) {
            objArray[0] = new Double(args[0]);
        }
        try {
            System.out.println(pf.convert(objArray));
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
}
