package com.zalvedex.util.paymenttech;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/** 
 * Country code utility file.  This file maintains a cache for the Paymentech country code
 * on the TDB_COUNTRY table.
 */
public class PaymentechCountry {

    /**
     * Used when the id is null or zero, and as the fallback when an id has no code.
     */
    private Integer mDefaultCountryId = new Integer(1);
    /**
     * Lives as long as this object, with no eviction.
     */
    private Hashtable mCountryCodeCache = new Hashtable();


    /** 
     * Get the cache for Paymentech Country codes.  Keys are stored by
     * country ID numbers.
     * 
     * @param Integer pKey the identification key 
     * @returns String the country code or null if the value is not found
     */
    public String getCountryCodeCache(Integer pKey) {
            return (String) mCountryCodeCache.get(pKey);
    }

    /** 
     * Adds a Paymentech country code to the cache.
     * 
     * @param Integer pKey the identification key  
     * @param String pValue the country code value 
     */
    public void setCountryCodeCache(Integer pKey, String pValue) {
            // Hashtable throws NullPointerException for a null pKey or pValue.
            mCountryCodeCache.put(pKey, pValue);
    }

    /** 
     * Get the default country id.
     * @returns Integer the default country 
     */
    public Integer getDefaultCountryId() {
            return mDefaultCountryId;
    }

    /** 
     * Set the default country id.
     * @param Integer pDefaultCountryId the new default country id
     */
    public void setDefaultCountryId(Integer pDefaultCountryId) {
            mDefaultCountryId = pDefaultCountryId;
    }

    /** 
     * Get a Paymentech country code from the database.  Also add the found code to the 
     * cache for next time.
     * 
     * @param Integer pCountryId the identification key  
     * @returns String the country code or null if the value is not found
     */
    private String getCodeFromDB(Connection pConn, Integer pCountryId) throws SQLException {
            // Returns null without querying when pConn is null. Only non-null codes are cached; an
            // empty code is cached too but is treated as a miss by getCountryCode.
            PreparedStatement prepStatement = null;
            String dbCode = null;
            if (pConn != null) {
                    prepStatement = pConn.prepareStatement("SELECT paymentech_country_cd FROM tdb_country WHERE country_id = ?");
                    prepStatement.setInt(1, pCountryId.intValue());
                    ResultSet rs = prepStatement.executeQuery();
                    if (rs.next()) {
                            dbCode = rs.getString("paymentech_country_cd");
                    }
                    if (rs != null)
                            rs.close();
                    if ( prepStatement != null )
                            prepStatement.close();
                    prepStatement = null;
            }
            if (dbCode != null)
                    setCountryCodeCache(pCountryId, dbCode);
            return dbCode;
    }

    /** 
     * Get a Paymentech country code for a country id. 
     * Codes are cached for the life of this object.
     * 
     * @param Integer pCountryId the identification key  
     * @returns String the two-letter Paymentech country code (US, CA or GB)
     */
    public String getCountryCode(Connection pConn, Integer pCountryId) throws SQLException {

            String tempCode = null;

            // A null or zero id means the default country.
            if ( pCountryId == null ||  pCountryId.intValue() == 0 ) 
                    pCountryId = this.getDefaultCountryId();

            tempCode = getCountryCodeCache(pCountryId);
            if (tempCode == null || (tempCode != null && tempCode.equals(""))) {
                    tempCode = getCodeFromDB(pConn, pCountryId);
                    // When a non-default id yields no code, the default country's code is tried,
                    // from the cache first, then the database.
                    if (pCountryId != this.getDefaultCountryId() ) {
                            if (tempCode == null || tempCode.equals("")) {
                                    pCountryId = this.getDefaultCountryId();
                                    tempCode = getCountryCodeCache(pCountryId);
                                    if (tempCode == null || (tempCode != null && tempCode.equals("")))
                                            tempCode = getCodeFromDB(pConn, pCountryId);
                            }
                    }
            }
            // Default to US when no supported code is found
            if (tempCode == null || (tempCode != null && !tempCode.equals("US") && !tempCode.equals("CA") && !tempCode.equals("GB")))
                tempCode = "US";
            // Never null: any other code, such as MX, or none at all, comes back as US.
            return tempCode; 

    }
}
