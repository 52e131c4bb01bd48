/*
 * Holds one sweeps entry record as plain mutable fields with getters and setters, and does no
 * validation of its own. SweepsEntryHandler fills the thirteen text fields from one pipe-delimited
 * file line, taking SepId from the numeric first column. It then reads them back to bind the
 * insert parameters. That parse never touches sweepsEntryId, optStatusTransactionId or
 * createDateTime.
 */
package com.zalvedex.sweeps;

import java.util.Date;

/**
 * This class is a native representation of a sweeps table record
 *
 */

public class SweepsEntry
{
    /**
     * SepId stays null until it is set; every insert in SweepsEntryHandler calls intValue on it,
     * so it must be set before the entry is inserted.
     */
    private Integer SepId = null;
    /**
     * The string fields start empty rather than null, so an unset field prints and binds as an
     * empty string; a setter given null replaces that default.
     */
    private String FirstName = "";
    private String LastName = "";
    private String Address1 = "";
    private String Address2 = "";
    private String City = "";
    private String State = "";
    private String ZipCode = "";
    private String Country = "";
    private String Phone = "";
    private String EmailAddress = "";
    private String RemoveMe = "";
    /**
     * CreateDate keeps the date text exactly as read from the file's last column and is bound as a
     * string, apart from the Date held in createDateTime.
     */
    private String CreateDate = "";
    private int sweepsEntryId = 0;
    private int optStatusTransactionId = 0;
    private Date createDateTime = null;

    // Methods

    /**
     * toString
     * @return The string representation of this object
     */
    public String toString()
    {
        // Prints the thirteen file-column fields in the file's column order, each on its own line
        // after a leading newline; the two int ids and createDateTime are left out.
        return ("\nSweeps Entry :" +
            "\nSepId - " + SepId + 
            "\nFirstName - " + FirstName + 
            "\nLastName - " + LastName + 
            "\nAddress1 - " + Address1 + 
            "\nAddress2 - " + Address2 + 
            "\nCity - " + City + 
            "\nState - " + State + 
            "\nZipCode - " + ZipCode + 
            "\nCountry - " + Country + 
            "\nPhone - " + Phone + 
            "\nEmailAddress - " + EmailAddress + 
            "\nRemoveMe - " + RemoveMe + 
            "\nCreateDate - " + CreateDate 
            );
    }

    public String getAddress1()
    {
        return Address1;
    }

    public String getAddress2()
    {
        return Address2;
    }

    public String getCity()
    {
        return City;
    }

    public String getCountry()
    {
        return Country;
    }

    public String getCreateDate()
    {
        return CreateDate;
    }

    public String getEmailAddress()
    {
        return EmailAddress;
    }

    public String getFirstName()
    {
        return FirstName;
    }

    public String getLastName()
    {
        return LastName;
    }

    public String getPhone()
    {
        return Phone;
    }

    public String getRemoveMe()
    {
        return RemoveMe;
    }

    public Integer getSepId()
    {
        return SepId;
    }

    public String getState()
    {
        return State;
    }

    public String getZipCode()
    {
        return ZipCode;
    }

    public void setAddress1(String string)
    {
        Address1 = string;
    }

    public void setAddress2(String string)
    {
        Address2 = string;
    }

    public void setCity(String string)
    {
        City = string;
    }

    public void setCountry(String string)
    {
        Country = string;
    }

    public void setCreateDate(String string)
    {
        CreateDate = string;
    }

    public void setEmailAddress(String string)
    {
        EmailAddress = string;
    }

    public void setFirstName(String string)
    {
        FirstName = string;
    }

    public void setLastName(String string)
    {
        LastName = string;
    }

    public void setPhone(String string)
    {
        Phone = string;
    }

    public void setRemoveMe(String string)
    {
        RemoveMe = string;
    }

    /**
     * The handler passes new Integer(text) here only after a NumberFormatException check, so a
     * non-numeric file value never reaches this setter.
     */
    public void setSepId(Integer integer)
    {
        SepId = integer;
    }

    public void setState(String string)
    {
        State = string;
    }

    public void setZipCode(String string)
    {
        ZipCode = string;
    }

    public int getSweepsEntryId()
    {
        return sweepsEntryId;
    }

    public void setSweepsEntryId(int i)
    {
        sweepsEntryId = i;
    }

    public int getOptStatusTransactionId()
    {
        return optStatusTransactionId;
    }

    public void setOptStatusTransactionId(int i)
    {
        optStatusTransactionId = i;
    }

    public Date getCreateDateTime()
    {
        return createDateTime;
    }

    /**
     * The Date reference is stored as given, so later changes to that Date object show through
     * getCreateDateTime.
     */
    public void setCreateDateTime(Date date)
    {
        createDateTime = date;
    }

}
