/*
 * Holds a partner's identity and contact details together with the settings that describe its
 * incoming files: source, good and bad directories, file type, field delimiter and a
 * bill-promotable override. String settings default to empty and id to 0. Every value is stored
 * and returned unchanged, with no path or delimiter checking. MagazineOrder.toString places this
 * class's toString at the head of its output.
 */
package com.zalvedex.ips.bean;

/**
 * POJO encapsulates info about the partner like
 * name, contact name, phone and source, good and bad file 
 * directories, file type, file delimiter and bill promotable_override
 * This info is used for processing files from various partners
 */
public class Partner {

    private String name = "";
    private String username = "";
    private String contactName = "";
    private String phone = "";
    /**
     * A primitive int, so an unset id reads as 0 rather than null.
     */
    private int id;
    private String sourceFileDirectory = "";
    private String goodFileDirectory = "";
    private String badFileDirectory = "";
    private String fileType = "";
    /**
     * Kept as a string, so a multi-character delimiter is stored just as given; nothing here
     * escapes or validates it.
     */
    private String fileFieldDelimiter = "";
    private String billPromotableOverride = "";


    public Partner() {
        super();
    }
    
    /**
     * Prints name, contact and phone with " - " separators, but the directory, file type,
     * delimiter and override labels are followed directly by their values; username and id are not
     * printed.
     */
    public String toString(){

     return "\nPartner :"
     +"\nname - " + name
     +"\ncontactName - " + contactName
     +"\nphone - " + phone
     +"\nsourceFileDirectory" + sourceFileDirectory
     +"\ngoodFileDirectory" + goodFileDirectory
     +"\nbadFileDirectory" + badFileDirectory
     +"\nfileType" + fileType
     +"\nfileFieldDelimiter" + fileFieldDelimiter
     +"\nBillPromotableOverride" + billPromotableOverride;
     
    }


    public String getContactName() {
        return contactName;
    }

    public String getName() {
        return name;
    }
    
    public String getUsername(){
        return username;
    }
    
    public void setUsername(String value){
        username = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setContactName(String value) {
        contactName = value;
    }

    public void setName(String value) {
        name = value;
    }

    public void setPhone(String value) {
        phone = value;
    }

    public String getBadFileDirectory() {
        return badFileDirectory;
    }

    public String getFileFieldDelimiter() {
        return fileFieldDelimiter;
    }

    public String getFileType() {
        return fileType;
    }

    public String getGoodFileDirectory() {
        return goodFileDirectory;
    }

    public String getSourceFileDirectory() {
        return sourceFileDirectory;
    }

    public void setBadFileDirectory(String value) {
        badFileDirectory = value;
    }

    public void setFileFieldDelimiter(String value) {
        fileFieldDelimiter = value;
    }

    public void setFileType(String value) {
        fileType = value;
    }

    public void setGoodFileDirectory(String value) {
        goodFileDirectory = value;
    }

    public void setSourceFileDirectory(String value) {
        sourceFileDirectory = value;
    }

    public int getId() {
        return id;
    }
    
    public void setId(int value) {
        id = value;
    }
    
    public String getBillPromotableOverride() {
        return billPromotableOverride;
    }

    public void setBillPromotableOverride(String value) {
        billPromotableOverride = value;
    }
    

}
