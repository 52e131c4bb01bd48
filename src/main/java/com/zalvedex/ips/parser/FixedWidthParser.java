package com.zalvedex.ips.parser;

import com.zalvedex.io.FileIO;
import com.zalvedex.ips.bean.Customer;
import com.zalvedex.ips.bean.MagInfo;
import com.zalvedex.ips.bean.MagazineOrder;
import com.zalvedex.ips.bean.Order;
import com.zalvedex.ips.bean.Partner;
import com.zalvedex.util.bean.BeanUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * FixedWidthParser is a parser that can read a fixed width file and returns a MagazineOrder
 * object containing the Partner, the Customers and the MagInfo.
 */
public class FixedWidthParser {

  /**
   * Method (FixedWidth): Parses the fixed width input file into a MagazineOrder object.
   * @param inputFile The path to the fixed width file to be converted.
   * @param delimiter Not used by the fixed width format.
   * @return The MagazineOrder object from the fixed width file.
   * @throws FileNotFoundException
   * @throws IOException
   * @throws ParserException
   */
  public static MagazineOrder parse(String inputFile,String delimiter) throws FileNotFoundException, IOException, ParserException {
    MagazineOrder  magazineOrder = new MagazineOrder(); //Order
    Partner        p      = null; //Partner
    Customer       cust   = null; //Customer
    MagInfo        mag    = null; //MagInfo
    Order	   o      = null; //Order

    //Read the input file into an ArrayList, one line per element
    FileIO reader = new FileIO();
    ArrayList lst = reader.readFileByLine(inputFile);

    String[]  tokens              = null; //to hold the values of a file record
    String    fieldName           = null; //to hold modified name of a field
    Object    updatedBean         = null; //to hold the Order bean being updated
    ArrayList inputFormat         = null; //to hold the read-in input file format
    String    updatedBeanName[]   = null; //to hold the updated bean name

    try
    {
      //Navigating the list of Lines/records
      Iterator iter= lst.iterator();
      // The partner is attached once up front and never filled from the file.
      p = new Partner();
      magazineOrder.setPartner(p);
      int record_nb = 0;
      while(iter.hasNext())
      {
        //Create the order and customer objects in order to insert the
        //customer details

        String line = (String)iter.next();
        // Lines starting with 'T' are skipped, but still counted in record_nb. An empty line makes
        // charAt throw, which fails the whole parse.
        if (line.charAt(0)!='T')
        {
          // Only the first line creates the MagInfo; every detail order then shares that same
          // MagInfo object.
          if (record_nb==0)    //if the current record is the header record
          {
             mag   = new MagInfo();
             inputFormat = FixedWidthFormat.header;
          }
          else        //if the current record is a detail record
          {
            o     = new Order();
            cust  = new Customer();
            inputFormat = FixedWidthFormat.detail;
          }

          // Split the input line into tokens and save it in an Array
          tokens = lineSplit(line);

          // The loop runs over tokens, so a line whose type letter is neither 'H' nor 'D' yields
          // null here and the parse fails.
          for (int i=0; i < tokens.length; i++)
          {
            fieldName = (String) inputFormat.get(i);
            updatedBeanName = fieldName.split(FixedWidthFormat.ATTRIBUTE_SEPARATOR);

            //Set the object being updated
            if (updatedBeanName[0].equals("Customer"))
                updatedBean = cust;
            else if (updatedBeanName[0].equals("MagInfo"))
                updatedBean = mag;

            //Update the bean being modified
            BeanUtil.setObjectAttribute(updatedBean,updatedBeanName[1],tokens[i]);
          }

          // Orders are added only for detail lines; the header contributes just the promotion key.
          if (record_nb!=0)
          {
            o.setCustomer(cust);
            o.setMagInfo(mag);
            magazineOrder.addOrder(o);
          }
        }
        record_nb++;
      }//while

    } catch (Exception e) {
      throw new ParserException("Exception occured while parsing the fixed width file: " + inputFile, e);
    }

    return magazineOrder;
  }

  /** Helper method for FixedWidth parsing: split each line read from file into its elements */
  private static String[] lineSplit(String line) {
      // Splits by fixed column positions; a line shorter than the last end index throws
      // StringIndexOutOfBoundsException.
      String[] tok=null;
      if (line.charAt(0)=='H')
      {
        tok    = new String[1];
        // The header value starts at column 17 and is cut to at most 10 characters after trimming.
        tok[0] = line.substring(17).trim();
        if (tok[0].length()>10)
            tok[0] = tok[0].substring(0,10);
      }
      else if (line.charAt(0)=='D')
      {
        tok    = new String[14];
        // Column 0 is the record type, so data starts at index 1; substring ends are exclusive,
        // e.g. 1 to 24 gives 23 characters.
        tok[0] = line.substring(1,24).trim();   //BillFullName
        tok[1] = line.substring(24,55).trim();  //BillStreet1
        tok[2] = line.substring(55,68).trim();  //BillCity
        tok[3] = line.substring(68,70).trim();  //BillState
        tok[4] = line.substring(70,75).trim();  //BillZipCode
        tok[5] = line.substring(75,119).trim(); //BillEmailAddress
        tok[6] = line.substring(119,120).trim();  //BillPromotable
        // The country is not in the line and is always set to "USA".
        tok[7] = "USA";   //BillCountry
        // Shipping fields reuse the billing columns: the format has one address, copied to both.
        tok[8] = line.substring(1,24).trim();   //ShipFullName
        tok[9] = line.substring(24,55).trim();  //ShipStreet1
        tok[10] = line.substring(55,68).trim();  //ShipCity
        tok[11] = line.substring(68,70).trim();  //ShipState
        tok[12] = line.substring(70,75).trim();  //ShipZipCode
        tok[13] = "USA";                               //ShipCountry
      }

      return tok;
    }
}
