package com.zalvedex.util;

import java.math.BigDecimal;

public class CDSPriceFormatter implements TextConverter {
    public CDSPriceFormatter() {}
    /** Method that takes in a price and size.  It formats the price
      * for CDS and then fits it to the given size, padded with '0'.
      *
      * @param    params         Object array of parameters.
                                 params[0] - Double or BigDecimal amount, 
                                 params[1] - Integer value representing size.
      */
    public String convert(Object[] params) throws IllegalArgumentException {
        String temp = "";
        // params must hold two values: an amount (Double or BigDecimal) and an Integer width.
        if ( params == null || params.length != 2 ) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
        // castAmount returns null for an unsupported type, which is rejected on the next line.
        Double price = CDSTextUtils.castAmount(params[0]);
        if ( price == null ) {
            throw new IllegalArgumentException("Parameter one is not a Double or BigDecimal");
        }
        if ( ! (params[1] instanceof Integer) || params[1] == null ) {
            throw new IllegalArgumentException("Parameter two is not an Integer");
        }
        // The formatted price is fitted to the width in params[1], padded with '0'.
        temp = CDSTextUtils.fitToSpace(CDSTextUtils.formatCDSPriceFromDouble(price), ((Integer)params[1]).intValue(), 1, '0');
        return temp;
    }

    public static void main( String[] args ) {
        CDSPriceFormatter pf = new CDSPriceFormatter();
        Object[] objArray = new Object[2];
        if (args != null) {
            // Runs a fixed sample of amount 1.0 and width 2. Command-line arguments are ignored.
            objArray[0] = new BigDecimal(1.0);
            objArray[1] = new Integer(2);
        }
        try {
            System.out.println(pf.convert(objArray));
        } catch ( Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
}
