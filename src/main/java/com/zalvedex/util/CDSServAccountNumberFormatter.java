/*
 * Formats a single string parameter into a nine-character account number field. It drops the
 * input's last character, keeps at most the nine characters before it, and passes that to
 * CDSTextUtils.fitToSpace with width 9, RIGHT_JUSTIFY and '0' fill. A command-line main runs the
 * conversion on its first argument.
 */
package com.zalvedex.util;

public class CDSServAccountNumberFormatter implements com.zalvedex.util.TextConverter {

    public static final int ACCOUNT_NUMBER_LENGTH = 9;
    public static final char ACCOUNT_NUMBER_FILL_CHAR = '0';
    public static final int RIGHT_JUSTIFY = 1;

    public CDSServAccountNumberFormatter() {
    }

    public String convert(Object[] params) throws IllegalArgumentException {
        String inString = null;
        String returnString = null;
        int truncateStartPosition = 0;
        int truncateEndPosition = 0;

        if (params == null || params.length != 1)
            throw new IllegalArgumentException("Incorrect Number of parameters passed");

        // A null params[0] fails the instanceof test, so it is rejected here with a message ending
        // in "null".
        if (params[0] instanceof String && params[0] != null)
            inString = (String) params[0];
        else
            throw new IllegalArgumentException("Parameter one is not a String: " + (params[0]));

        // The end index leaves out the last character, and the start sits nine before it. For
        // "1234567890123" (length 13) the end is 12 and the start 3, giving "456789012". For
        // "12345" the start clamps to 0, giving "1234". An empty string clamps both to 0.
        truncateEndPosition = inString.length() - 1;
        truncateStartPosition = truncateEndPosition - ACCOUNT_NUMBER_LENGTH;
        if (truncateStartPosition < 0)
            truncateStartPosition = 0;
        if (truncateStartPosition > inString.length())
            truncateStartPosition = inString.length();
        if (truncateEndPosition < 0)
            truncateEndPosition = 0;
        if (truncateEndPosition > inString.length())
            truncateEndPosition = inString.length();

        try {
            returnString = inString.substring(
                    truncateStartPosition,
                    truncateEndPosition);
            returnString = CDSTextUtils.fitToSpace(returnString, ACCOUNT_NUMBER_LENGTH, RIGHT_JUSTIFY, ACCOUNT_NUMBER_FILL_CHAR);
        } catch (StringIndexOutOfBoundsException e) {
            returnString = CDSTextUtils.fitToSpace(inString, ACCOUNT_NUMBER_LENGTH, RIGHT_JUSTIFY, ACCOUNT_NUMBER_FILL_CHAR);
        }
        return returnString;
    }

    public static void main(String[] args) {
        CDSServAccountNumberFormatter anf = new CDSServAccountNumberFormatter();
        Object[] objArray = new Object[1];
        // With no argument the slot stays null, so convert throws and main prints the message and
        // stack trace.
        if (args != null && args.length >= 1)
            objArray[0] = args[0];
        try {
            System.out.println(anf.convert(objArray));
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
}
