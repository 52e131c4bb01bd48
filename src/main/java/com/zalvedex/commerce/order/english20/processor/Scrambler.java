/*
 * Turns an input of at least seven characters, normally digits, into a scrambled string by passing
 * it through six fixed stages inside generate. Each stage rebuilds the text in one shared
 * StringBuffer from the previous stage's result. Stages overwrite chosen positions with digits
 * worked out from other positions or with letters from alpha, or they swap and rotate positions; a
 * stage that needs positions the text lacks leaves it unchanged. The stages must run in this order
 * because each reads positions written by earlier ones. For example "1234567" comes out as
 * "124D567", since only the first two stages apply at that length.
 */
package com.zalvedex.commerce.order.english20.processor;

/**
 * Name     : Scrambler.java
 * Details  : This file will contain the logic for scrambling an input string.
 */
public class Scrambler {

  /**
   * Scramble a String
   * @param inString
   * @return An scrambled String
   */
  public static String generate (String inString) throws IllegalArgumentException
  {
    // Scratch buffer that each stage fills and then empties; convertStr below holds at most three
    // digits of an intermediate number.
    StringBuffer processString = new StringBuffer();
    int convertInt = 0;
    StringBuffer convertStr = new StringBuffer();
    String outString = new String (inString);
    int inStringLength = inString.length();
    
    //reject strings shorter than seven characters
    
    if (inStringLength < 7) {
      // Inputs of length 0 to 6 are rejected before any character is read, so every index up to 6
      // used by the first stages exists.
      throw new IllegalArgumentException ("Invalid String passed to generate function: " + inString);
    }

    //        <1>generate((string)inString) {
    //        <2>concat(out(1,3),alpha(in(4)),out(5,len(in)));
    processString.append(outString.substring(0, 3));
    // Position 3 is replaced by its letter from alpha; a non-digit there becomes a space.
    processString.append(alpha(outString.charAt(3)));
    processString.append(outString.substring(4, inStringLength));
    outString = processString.toString();
    // Deleting up to the input length empties the buffer, because every stage before the
    // reordering stage keeps the text at exactly the input's length.
    processString.delete(0, inStringLength);

    //        <3>if(out(3)='0',out(6)='0',then>concat(out(1,2),'9',out(4,5),
    //        <4>alpha(out(len(out)-1)), out(7,len(in)),?);
    //        <5>else>concat(out(1,2),?100-(out(3)+out(6)),
    //        <6>out(4,5),?100-(out(3)+out(6)),out(7,len(in)),?);!;
    if ((outString.charAt(2) == '0') && (outString.charAt(5) == '0')) {
      // When both are '0', position 2 becomes '9' and position 5 becomes the letter for the last
      // character, and everything else stays in place.
      processString.append(outString.substring(0, 2));
      processString.append('9');
      processString.append(outString.substring(3, 5));
      processString.append(alpha(outString.charAt(outString.length() - 1)));
      processString.append(outString.substring(6, inStringLength));
    }
    else {
      // Otherwise positions 2 and 5 are read as a two-digit number and subtracted from 100; since
      // "00" took the branch above, the result is 1 to 99, so 36 gives 64. A non-digit in either
      // position makes Integer.valueOf throw NumberFormatException.
      convertInt = 100 -
          (Integer.valueOf((outString.substring(2, 3)).concat(outString.
                                                              substring(5, 6))).intValue());
      if (convertInt >= 10) { //see if value goes to two digits
        convertStr.append(String.valueOf(convertInt));
      }
      else {
        // Single-digit results are padded, so 7 becomes "07" and both charAt calls below stay in
        // range.
        convertStr.append("0").append(String.valueOf(convertInt));
      }
      processString.append(outString.substring(0, 2));
      // The units digit goes to position 2 and the tens digit to position 5, so 64 writes '4'
      // there and then '6'.
      processString.append(convertStr.charAt(1));
      processString.append(outString.substring(3, 5));
      processString.append(convertStr.charAt(0));
      processString.append(outString.substring(6, inStringLength));
    }

    outString = processString.toString();
    processString.delete(0, inStringLength);
    // convertStr never holds more than three characters, so deleting three empties it for the next
    // numeric stage.
    convertStr.delete(0, 3);

    //swap the first and eighth characters
    if (outString.length() > 7) {
      // Input of exactly seven characters has no eighth character, so its value is kept as it is.
      processString.append(outString.charAt(7));
      processString.append(outString.substring(1, 7));
      processString.append(outString.charAt(0));
      if (outString.length() > 8) {
        // Characters from position 8 on are copied unchanged, and only when they exist.
        processString.append(outString.substring(8, inStringLength));
      }
    }
    else {
      processString.append(outString);
    }
    outString = processString.toString();
    processString.delete(0, inStringLength);

    //        <9>(out(2)='0'&out(9)='0'&out(12)='0'),then>concat(out(1),alpha(out(len(out)-1)),out(3,9),'6',out(11,
    //       <10>12),'6',out(13,len(in)));
    if (outString.length() > 11) {
      // The outer check guarantees at least 12 characters for positions 1, 8 and 11; when all
      // three are '0', position 1 becomes the letter for the last character and positions 8 and 11
      // become '6'.
      if ((outString.charAt(1) == '0') && (outString.charAt(8) == '0') &&
          (outString.charAt(11) == '0')) {
        processString.append(outString.substring(0, 1));
        processString.append(alpha(outString.charAt(outString.length() - 1)));
        processString.append(outString.substring(2, 8));
        processString.append('6');
        processString.append(outString.substring(9, 11));
        processString.append('6');
        if (outString.length() > 12) {
          processString.append(outString.substring(12, inStringLength));
        }
      }
      //    <11>else > concat(out(1),?1000-out(12,11,2),out(3,9),alpha(?1000-out(12,11,2)),
      //    <12>out(11,12),out(12,11,2),out(13,len(in)),?);!;
      else {
        // Otherwise the digits at positions 8, 11 and 1, in that order, form a three-digit number;
        // with "000" handled above, 1000 minus it is 1 to 999.
        convertStr.append(outString.charAt(8));
        convertStr.append(outString.charAt(11));
        convertStr.append(outString.charAt(1));
        convertInt = 1000 - (Integer.valueOf(convertStr.toString()).intValue());
        convertStr.delete(0, 3);
        // Padding to three digits keeps charAt(0) to charAt(2) in range, so 5 becomes "005".
        if (convertInt >= 100) {
          convertStr.append(String.valueOf(convertInt));
        }
        else if (convertInt >= 10) {
          convertStr.append("0");
          convertStr.append(String.valueOf(convertInt));
        }
        else {
          convertStr.append("00");
          convertStr.append(String.valueOf(convertInt));
        }

        // Position 1 takes the hundreds digit, position 8 the letter for the tens digit and
        // position 11 the units digit; with '2', '2', '4' the number is 224 and the result 776,
        // which writes '7', alpha('7') which is 'X', and '6'.
        processString.append(outString.charAt(0));
        processString.append(convertStr.charAt(0));
        processString.append(outString.substring(2, 8));
        processString.append(alpha(convertStr.charAt(1)));
        processString.append(outString.substring(9, 11));
        processString.append(convertStr.charAt(2));
        if (outString.length() > 12) {
          processString.append(outString.substring(12, inStringLength));
        }
      }
    }
    else {
      processString.append(outString);
    }

    outString = processString.toString();
    processString.delete(0, inStringLength);
    convertStr.delete(0, 3);

    //reorder the characters after the tenth position
    if (outString.length() > 14) {
      // With 15 or more characters, positions 10, 12 and 14 rotate (14 moves to 10, 10 to 12, 12
      // to 14) while 11 and 13 stay; only position 15 is carried after that, so the text ends up
      // at most 16 characters.
      processString.append(outString.substring(0, 10));
      processString.append(outString.charAt(14));
      processString.append(outString.charAt(11));
      processString.append(outString.charAt(10));
      processString.append(outString.charAt(13));
      processString.append(outString.charAt(12));
      if (outString.length() > 15) {
        processString.append(outString.charAt(15));
      }
    }
    else if (outString.length() > 12) {
      // Values with 12 characters or fewer match neither branch and are kept as they are.
      processString.append(outString.substring(0, 10));
      // With 13 or 14 characters, positions 10 and 12 swap and position 11 stays.
      processString.append(outString.charAt(12));
      processString.append(outString.charAt(11));
      processString.append(outString.charAt(10));
      if (outString.length() > 13) {
        processString.append(outString.substring(13, inStringLength));
      }
    }
    else {
      processString.append(outString);
    }
    outString = processString.toString();
    processString.delete(0, inStringLength);

    //    <18>(out(len(out)-6)='0'&out(len(in)-2)='0'),then>concat(out(1,len(out)-6),alpha(out(len(in))),
    //    <19>out(len(out)-3),alpha(out(len(in)),?));
    if (outString.length() > 15) {
      // Only 16-character text gets here, because the stage before keeps at most 16; when
      // positions 13 and 15 are both '0', each becomes alpha('0') and position 14 stays.
      if ((outString.charAt(13) == '0') && (outString.charAt(15) == '0')) {
        processString.append(outString.substring(0, 13));
        processString.append(alpha(outString.charAt(15)));
        processString.append(outString.charAt(14));
        processString.append(alpha(outString.charAt(15)));

      }
      //    <20>else>concat(out(1,len(out)-6),
      //    <21>?100-out(len(in), len(out)-6),out(len(out)-3),
      //    <22>alpha(?100-out(len(in), len(out)-6),?));
      else {
        // Otherwise the digits at positions 15 and 13, in that order, give a number from 1 to 99
        // that is subtracted from 100; position 13 takes the tens digit and position 15 the letter
        // for the units digit.
        convertInt = 100 -
            (Integer.valueOf(outString.substring(15, outString.length()).concat(outString.
                                                substring(13, 14))).intValue());
        if (convertInt >= 10) {
          convertStr.append(convertInt);
        }
        else {
          convertStr.append("0");
          convertStr.append(convertInt);
        }
        processString.append(outString.substring(0, 13));
        processString.append(convertStr.charAt(0));
        processString.append(outString.charAt(14));
        processString.append(alpha(convertStr.charAt(1)));
      }
      outString = processString.toString();
    }
    // Text of 15 characters or fewer skips the last stage and is returned as the reordering stage
    // left it.
    return outString;

  }

  //alpha function to switch a number to the corresponding letter
  // example '4' becomes 'D', '5' becomes 'U'
  /**
   * Alpha
   * @param digit
   * @return the letter for the digit, or a space if it is not a digit
   */
  public static char alpha(char digit) {

    // Each digit maps to one fixed letter; any other character, including a letter that generate
    // wrote earlier, matches no case and yields the space.
    char rtnChar = ' ';
    switch (digit) {
        case '0':
          rtnChar = 'S';
          break;
        case '1':
          rtnChar = 'C';
          break;
        case '2':
          rtnChar = 'H';
          break;
        case '3':
          rtnChar = 'E';
          break;
        case '4':
          rtnChar = 'D';
          break;
        case '5':
          rtnChar = 'U';
          break;
        case '6':
          rtnChar = 'L';
          break;
        case '7':
          rtnChar = 'X';
          break;
        case '8':
          rtnChar = 'N';
          break;
        case '9':
          rtnChar = 'G';
    }
    return rtnChar;
  }

  /**
   * Main
   * @param args
   */
  public static void main(String[] args) {
      // Runs one sample through generate and discards the result, so it only shows whether the
      // call completes without an exception.
      Scrambler.generate("4444333322221111");
  }
}
