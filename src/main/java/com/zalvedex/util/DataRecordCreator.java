package com.zalvedex.util;

/**
 * Constructs a delimited text data record from an Object array
 * <br>
 * <code>DataRecordCreator</code> is interface for those who construct
 * delimited data records from an array of Objects
 */
public interface DataRecordCreator
{
  /**
   * Creates a delimited data record.
   *
   * @param params A parameterized Object array containing data to be stored in the delimited data record.
   * @return Delimited text data record
   * 
   * @throws IllegalArgumentException
   */
  public String createDataRecord(Object[] params) throws IllegalArgumentException;
}
