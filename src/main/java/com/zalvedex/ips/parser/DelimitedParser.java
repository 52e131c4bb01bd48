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
 * Parses a delimited input file into a MagazineOrder object. The delimited input
 * file must be split into a header, which identifies the partner and details which
 * provides details on the orders and customers. This delimited file can have an abridged
 * format with fewer details than the default delimited format.
 */
public class DelimitedParser {

  /**
   * Method (Delimited): Parses the delimited file given as the input. The parser needs to
   * know the separator character between fields as well as the the probable format of the file,
   * which can be delimited: default or abridged.
   * @param inputFile The path to the delimited file to be converted.
   * @param delimiterChar The separator used to delimit fields in the delimited file.
   * @param fileType Can be either "delimited" or "delimitedAbridged", identifying the format of
   * of the file. Defaults to delimited.
   * @return The MagazineOrder object from the delimited input.
   * @throws FileNotFoundException
   * @throws IOException
   * @throws ParserException If an exception occurs while parsing the file or reading the content.
   */
  public static MagazineOrder parse(String inputFile, String delimiterChar, String fileType)
      throws FileNotFoundException, IOException, ParserException {
    MagazineOrder  magazineOrder = new MagazineOrder(); //Order
    Partner        p      = null; //Partner
    Customer       cust   = null; //Customer
    MagInfo        mag    = null; //MagInfo
    Order          o      = null; //Order

    //Read the input file into an ArrayList, one record per element
    FileIO reader = new FileIO();
    ArrayList lst = reader.readFileByLine(inputFile);

    String[] recordArray         = null; //to hold the values of a file record
    String   fieldName           = null; //to hold modified name of a field
    Object   updatedBean         = null; //to hold the Order bean being updated
    ArrayList inputFormat        = null; //to hold the read-in input file format
    String   updatedBeanName[]   = null; //to hold the updated bean name

    try {
      //Navigating the list of Lines/records
      Iterator iter= lst.iterator();
      int record_nb = 0;
      while (iter.hasNext()) {
        // Line 0 is always the partner header; every later line is treated as a detail record.
        if (record_nb == 0) //if the current record is the header record
        {
          p = new Partner();
          inputFormat = DelimitedFormat.header;
        } else //if the current record is a detail record
                {
          o     = new Order();
          cust  = new Customer();
          mag   = new MagInfo();

          // Any fileType other than "DelimitedAbridged" (ignoring case) selects the full detail
          // format, including null-free unknown values.
          if (fileType.equalsIgnoreCase("DelimitedAbridged"))
              inputFormat = DelimitedFormat.detailAbridged;
          else inputFormat = DelimitedFormat.detail;
        }

        String line = (String) iter.next();
        // The limit keeps any surplus delimiters inside the last field instead of making extra
        // columns. delimiterChar is a regex, so a delimiter such as "|" must be escaped by the
        // caller.
        recordArray = line.split(delimiterChar, inputFormat.size());
        // A column-title line in second place is skipped whole; record_nb still advances so later
        // lines stay detail records.
        if (record_nb == 1 && recordArray[0].equals("BillFullName")) {
          // this is the second line, and it's the column header of the physical file:
          // no need to continue
        } else {
          for (int i = 0; i < inputFormat.size(); i++) {
            fieldName = (String) inputFormat.get(i);
            updatedBeanName = fieldName.split(DelimitedFormat.ATTRIBUTE_SEPARATOR);

            //Set the object being updated
            if (updatedBeanName[0].equals("Partner")) {
              updatedBean = p;
            } else if (updatedBeanName[0].equals("Customer")) {
              updatedBean = cust;
            } else if (updatedBeanName[0].equals("MagInfo")) {
              updatedBean = mag;
            } else if (updatedBeanName[0].equals("Order")) {
              updatedBean = o;
            }

            //Update the bean being modified
            if (i >= recordArray.length) {
              BeanUtil.setObjectAttribute(updatedBean, updatedBeanName[1], " ");
            } else {
              BeanUtil.setObjectAttribute(updatedBean, updatedBeanName[1],
                                          recordArray[i]);
            }
          }

          //If this is the detail record, add the Customer and MagInfo to the Order and add this
          //to the MagazineOrder.
          if (record_nb == 0) {
            // Only the header record sets the partner; a detail record is added as one new Order
            // with its own Customer and MagInfo.
            magazineOrder.setPartner(p);
          } else {
            o.setCustomer(cust);
            o.setMagInfo(mag);
            magazineOrder.addOrder(o);
          }
        }
        record_nb++;
      } //while

    } catch (Exception e) {
      // Any failure, including a split or bean error on one line, aborts the whole file; no
      // partial MagazineOrder is returned.
      throw new ParserException("Exception occured while parsing the delimited file: " +
                                inputFile, e);
    }

    return magazineOrder;
  }
}
