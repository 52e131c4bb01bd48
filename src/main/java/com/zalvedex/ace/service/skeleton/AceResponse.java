/**
 * AceResponse.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package com.zalvedex.ace.service.skeleton;

/**
 * Holds one address-service result as 45 nullable String properties and tells Apache Axis how to
 * map them to and from XML. Values reach an instance through the full constructor, the setters or
 * a bean deserializer, and leave through the getters or a bean serializer. Nothing in the class
 * checks, trims or interprets any value. equals and hashCode compare and combine every property,
 * using per-instance flags that stop a call on the same thread from re-entering itself. A static
 * initializer fills one shared TypeDesc, which getSerializer and getDeserializer pass to each
 * BeanSerializer and BeanDeserializer they create.
 */
public class AceResponse  implements java.io.Serializable {
    /**
     * This is the first of the 45 String properties. Each one is null until set; equals treats a
     * null field as a distinct value and hashCode skips it. The field declarations, the
     * constructor parameters, the equals clauses, the hashCode terms and the metadata entries all
     * follow the same alphabetical order. A new property is easiest to cross-check when it is
     * added at the same position in each of those places.
     */
    private java.lang.String ace_address;

    private java.lang.String ace_cart;

    private java.lang.String ace_checkdigit;

    private java.lang.String ace_city;

    private java.lang.String ace_city_llidx;

    private java.lang.String ace_city_place;

    private java.lang.String ace_county;

    private java.lang.String ace_county_code;

    private java.lang.String ace_dpbc;

    private java.lang.String ace_dpv_cmra;

    private java.lang.String ace_dpv_status;

    /**
     * ace_error_code is stored as plain text like every other property. No method in this class
     * branches on ace_error_code or ace_status_code, so an error value does not stop the other
     * fields from being filled, compared or serialized.
     */
    private java.lang.String ace_error_code;

    private java.lang.String ace_error_description;

    private java.lang.String ace_ews_match;

    private java.lang.String ace_extraneous;

    private java.lang.String ace_firmline;

    private java.lang.String ace_lacscode;

    private java.lang.String ace_lot;

    private java.lang.String ace_lot_order;

    private java.lang.String ace_match_5;

    private java.lang.String ace_match_9;

    private java.lang.String ace_np_secaddr;

    private java.lang.String ace_pname;

    private java.lang.String ace_postdir;

    private java.lang.String ace_postdir_long;

    private java.lang.String ace_predir;

    private java.lang.String ace_predir_long;

    private java.lang.String ace_range;

    private java.lang.String ace_rdi;

    private java.lang.String ace_rec_type;

    private java.lang.String ace_remainder;

    private java.lang.String ace_sfx_long;

    private java.lang.String ace_state;

    private java.lang.String ace_status_code;

    private java.lang.String ace_suffix;

    private java.lang.String ace_unit_desig;

    private java.lang.String ace_urb;

    private java.lang.String ace_zip;

    private java.lang.String ace_zip4;

    /**
     * The six output_line fields are independent properties with no link to one another or to the
     * ace_ fields in this class. Each is compared, hashed and described in the metadata exactly
     * like the ace_ properties, in the slots after ace_zip4.
     */
    private java.lang.String output_line1;

    private java.lang.String output_line2;

    private java.lang.String output_line3;

    private java.lang.String output_line4;

    private java.lang.String output_line5;

    private java.lang.String output_line6;

    /**
     * Leaves all 45 properties null. Bean-style deserialization needs a public no-argument
     * constructor like this one to create an empty instance before the values read from XML are
     * assigned through the setters. A freshly built instance equals any other all-null instance
     * and has hash code 1.
     */
    public AceResponse() {
    }

    /**
     * Takes one value per property, in the same alphabetical order as the fields. Every parameter
     * is a String, so the compiler cannot catch two arguments passed in swapped positions. A value
     * meant for ace_zip placed in the ace_state slot compiles and runs. Nulls and empty strings
     * are stored exactly as given.
     */
    public AceResponse(
           java.lang.String ace_address,
           java.lang.String ace_cart,
           java.lang.String ace_checkdigit,
           java.lang.String ace_city,
           java.lang.String ace_city_llidx,
           java.lang.String ace_city_place,
           java.lang.String ace_county,
           java.lang.String ace_county_code,
           java.lang.String ace_dpbc,
           java.lang.String ace_dpv_cmra,
           java.lang.String ace_dpv_status,
           java.lang.String ace_error_code,
           java.lang.String ace_error_description,
           java.lang.String ace_ews_match,
           java.lang.String ace_extraneous,
           java.lang.String ace_firmline,
           java.lang.String ace_lacscode,
           java.lang.String ace_lot,
           java.lang.String ace_lot_order,
           java.lang.String ace_match_5,
           java.lang.String ace_match_9,
           java.lang.String ace_np_secaddr,
           java.lang.String ace_pname,
           java.lang.String ace_postdir,
           java.lang.String ace_postdir_long,
           java.lang.String ace_predir,
           java.lang.String ace_predir_long,
           java.lang.String ace_range,
           java.lang.String ace_rdi,
           java.lang.String ace_rec_type,
           java.lang.String ace_remainder,
           java.lang.String ace_sfx_long,
           java.lang.String ace_state,
           java.lang.String ace_status_code,
           java.lang.String ace_suffix,
           java.lang.String ace_unit_desig,
           java.lang.String ace_urb,
           java.lang.String ace_zip,
           java.lang.String ace_zip4,
           java.lang.String output_line1,
           java.lang.String output_line2,
           java.lang.String output_line3,
           java.lang.String output_line4,
           java.lang.String output_line5,
           java.lang.String output_line6) {
           // Each argument goes straight into the field of the same name. The this. prefix
           // separates the field from the parameter that shadows it; without it, the line would
           // assign the parameter to itself and leave the field null.
           this.ace_address = ace_address;
           this.ace_cart = ace_cart;
           this.ace_checkdigit = ace_checkdigit;
           this.ace_city = ace_city;
           this.ace_city_llidx = ace_city_llidx;
           this.ace_city_place = ace_city_place;
           this.ace_county = ace_county;
           this.ace_county_code = ace_county_code;
           this.ace_dpbc = ace_dpbc;
           this.ace_dpv_cmra = ace_dpv_cmra;
           this.ace_dpv_status = ace_dpv_status;
           this.ace_error_code = ace_error_code;
           this.ace_error_description = ace_error_description;
           this.ace_ews_match = ace_ews_match;
           this.ace_extraneous = ace_extraneous;
           this.ace_firmline = ace_firmline;
           this.ace_lacscode = ace_lacscode;
           this.ace_lot = ace_lot;
           this.ace_lot_order = ace_lot_order;
           this.ace_match_5 = ace_match_5;
           this.ace_match_9 = ace_match_9;
           this.ace_np_secaddr = ace_np_secaddr;
           this.ace_pname = ace_pname;
           this.ace_postdir = ace_postdir;
           this.ace_postdir_long = ace_postdir_long;
           this.ace_predir = ace_predir;
           this.ace_predir_long = ace_predir_long;
           this.ace_range = ace_range;
           this.ace_rdi = ace_rdi;
           this.ace_rec_type = ace_rec_type;
           this.ace_remainder = ace_remainder;
           this.ace_sfx_long = ace_sfx_long;
           this.ace_state = ace_state;
           this.ace_status_code = ace_status_code;
           this.ace_suffix = ace_suffix;
           this.ace_unit_desig = ace_unit_desig;
           this.ace_urb = ace_urb;
           this.ace_zip = ace_zip;
           this.ace_zip4 = ace_zip4;
           this.output_line1 = output_line1;
           this.output_line2 = output_line2;
           this.output_line3 = output_line3;
           this.output_line4 = output_line4;
           this.output_line5 = output_line5;
           // This is the last of the 45 assignments. No step after it validates or normalizes
           // anything, so the object holds exactly what the caller passed.
           this.output_line6 = output_line6;
    }


    /**
     * Gets the ace_address value for this AceResponse.
     * 
     * @return ace_address
     */
    public java.lang.String getAce_address() {
        // equals reads the other object's values through these getters, and hashCode reads this
        // object's values through them. A subclass that overrides a getter therefore changes both
        // comparison and hashing.
        return ace_address;
    }


    /**
     * Sets the ace_address value for this AceResponse.
     * 
     * @param ace_address
     */
    public void setAce_address(java.lang.String ace_address) {
        // Accepts any value, including null and the empty string, without a check. hashCode sums
        // the property hashes, so changing a property on an instance already stored in a HashSet,
        // or used as a HashMap key, changes its hash code and the collection may no longer find
        // it. Set values before such use.
        this.ace_address = ace_address;
    }


    /**
     * Gets the ace_cart value for this AceResponse.
     * 
     * @return ace_cart
     */
    public java.lang.String getAce_cart() {
        // A plain read of the field. Because String values are immutable, a caller holding the
        // result cannot change what this object stores.
        return ace_cart;
    }


    /**
     * Sets the ace_cart value for this AceResponse.
     * 
     * @param ace_cart
     */
    public void setAce_cart(java.lang.String ace_cart) {
        this.ace_cart = ace_cart;
    }


    /**
     * Gets the ace_checkdigit value for this AceResponse.
     * 
     * @return ace_checkdigit
     */
    public java.lang.String getAce_checkdigit() {
        return ace_checkdigit;
    }


    /**
     * Sets the ace_checkdigit value for this AceResponse.
     * 
     * @param ace_checkdigit
     */
    public void setAce_checkdigit(java.lang.String ace_checkdigit) {
        this.ace_checkdigit = ace_checkdigit;
    }


    /**
     * Gets the ace_city value for this AceResponse.
     * 
     * @return ace_city
     */
    public java.lang.String getAce_city() {
        return ace_city;
    }


    /**
     * Sets the ace_city value for this AceResponse.
     * 
     * @param ace_city
     */
    public void setAce_city(java.lang.String ace_city) {
        this.ace_city = ace_city;
    }


    /**
     * Gets the ace_city_llidx value for this AceResponse.
     * 
     * @return ace_city_llidx
     */
    public java.lang.String getAce_city_llidx() {
        return ace_city_llidx;
    }


    /**
     * Sets the ace_city_llidx value for this AceResponse.
     * 
     * @param ace_city_llidx
     */
    public void setAce_city_llidx(java.lang.String ace_city_llidx) {
        this.ace_city_llidx = ace_city_llidx;
    }


    /**
     * Gets the ace_city_place value for this AceResponse.
     * 
     * @return ace_city_place
     */
    public java.lang.String getAce_city_place() {
        return ace_city_place;
    }


    /**
     * Sets the ace_city_place value for this AceResponse.
     * 
     * @param ace_city_place
     */
    public void setAce_city_place(java.lang.String ace_city_place) {
        this.ace_city_place = ace_city_place;
    }


    /**
     * Gets the ace_county value for this AceResponse.
     * 
     * @return ace_county
     */
    public java.lang.String getAce_county() {
        return ace_county;
    }


    /**
     * Sets the ace_county value for this AceResponse.
     * 
     * @param ace_county
     */
    public void setAce_county(java.lang.String ace_county) {
        this.ace_county = ace_county;
    }


    /**
     * Gets the ace_county_code value for this AceResponse.
     * 
     * @return ace_county_code
     */
    public java.lang.String getAce_county_code() {
        return ace_county_code;
    }


    /**
     * Sets the ace_county_code value for this AceResponse.
     * 
     * @param ace_county_code
     */
    public void setAce_county_code(java.lang.String ace_county_code) {
        this.ace_county_code = ace_county_code;
    }


    /**
     * Gets the ace_dpbc value for this AceResponse.
     * 
     * @return ace_dpbc
     */
    public java.lang.String getAce_dpbc() {
        return ace_dpbc;
    }


    /**
     * Sets the ace_dpbc value for this AceResponse.
     * 
     * @param ace_dpbc
     */
    public void setAce_dpbc(java.lang.String ace_dpbc) {
        this.ace_dpbc = ace_dpbc;
    }


    /**
     * Gets the ace_dpv_cmra value for this AceResponse.
     * 
     * @return ace_dpv_cmra
     */
    public java.lang.String getAce_dpv_cmra() {
        return ace_dpv_cmra;
    }


    /**
     * Sets the ace_dpv_cmra value for this AceResponse.
     * 
     * @param ace_dpv_cmra
     */
    public void setAce_dpv_cmra(java.lang.String ace_dpv_cmra) {
        this.ace_dpv_cmra = ace_dpv_cmra;
    }


    /**
     * Gets the ace_dpv_status value for this AceResponse.
     * 
     * @return ace_dpv_status
     */
    public java.lang.String getAce_dpv_status() {
        return ace_dpv_status;
    }


    /**
     * Sets the ace_dpv_status value for this AceResponse.
     * 
     * @param ace_dpv_status
     */
    public void setAce_dpv_status(java.lang.String ace_dpv_status) {
        this.ace_dpv_status = ace_dpv_status;
    }


    /**
     * Gets the ace_error_code value for this AceResponse.
     * 
     * @return ace_error_code
     */
    public java.lang.String getAce_error_code() {
        // Returns null when no code was ever set. The object supplies no default, so callers that
        // compare this value must guard against null themselves.
        return ace_error_code;
    }


    /**
     * Sets the ace_error_code value for this AceResponse.
     * 
     * @param ace_error_code
     */
    public void setAce_error_code(java.lang.String ace_error_code) {
        this.ace_error_code = ace_error_code;
    }


    /**
     * Gets the ace_error_description value for this AceResponse.
     * 
     * @return ace_error_description
     */
    public java.lang.String getAce_error_description() {
        return ace_error_description;
    }


    /**
     * Sets the ace_error_description value for this AceResponse.
     * 
     * @param ace_error_description
     */
    public void setAce_error_description(java.lang.String ace_error_description) {
        // Text of any length is accepted. Nothing in this class limits or shortens it before it is
        // serialized.
        this.ace_error_description = ace_error_description;
    }


    /**
     * Gets the ace_ews_match value for this AceResponse.
     * 
     * @return ace_ews_match
     */
    public java.lang.String getAce_ews_match() {
        return ace_ews_match;
    }


    /**
     * Sets the ace_ews_match value for this AceResponse.
     * 
     * @param ace_ews_match
     */
    public void setAce_ews_match(java.lang.String ace_ews_match) {
        this.ace_ews_match = ace_ews_match;
    }


    /**
     * Gets the ace_extraneous value for this AceResponse.
     * 
     * @return ace_extraneous
     */
    public java.lang.String getAce_extraneous() {
        return ace_extraneous;
    }


    /**
     * Sets the ace_extraneous value for this AceResponse.
     * 
     * @param ace_extraneous
     */
    public void setAce_extraneous(java.lang.String ace_extraneous) {
        this.ace_extraneous = ace_extraneous;
    }


    /**
     * Gets the ace_firmline value for this AceResponse.
     * 
     * @return ace_firmline
     */
    public java.lang.String getAce_firmline() {
        return ace_firmline;
    }


    /**
     * Sets the ace_firmline value for this AceResponse.
     * 
     * @param ace_firmline
     */
    public void setAce_firmline(java.lang.String ace_firmline) {
        this.ace_firmline = ace_firmline;
    }


    /**
     * Gets the ace_lacscode value for this AceResponse.
     * 
     * @return ace_lacscode
     */
    public java.lang.String getAce_lacscode() {
        return ace_lacscode;
    }


    /**
     * Sets the ace_lacscode value for this AceResponse.
     * 
     * @param ace_lacscode
     */
    public void setAce_lacscode(java.lang.String ace_lacscode) {
        this.ace_lacscode = ace_lacscode;
    }


    /**
     * Gets the ace_lot value for this AceResponse.
     * 
     * @return ace_lot
     */
    public java.lang.String getAce_lot() {
        return ace_lot;
    }


    /**
     * Sets the ace_lot value for this AceResponse.
     * 
     * @param ace_lot
     */
    public void setAce_lot(java.lang.String ace_lot) {
        this.ace_lot = ace_lot;
    }


    /**
     * Gets the ace_lot_order value for this AceResponse.
     * 
     * @return ace_lot_order
     */
    public java.lang.String getAce_lot_order() {
        return ace_lot_order;
    }


    /**
     * Sets the ace_lot_order value for this AceResponse.
     * 
     * @param ace_lot_order
     */
    public void setAce_lot_order(java.lang.String ace_lot_order) {
        this.ace_lot_order = ace_lot_order;
    }


    /**
     * Gets the ace_match_5 value for this AceResponse.
     * 
     * @return ace_match_5
     */
    public java.lang.String getAce_match_5() {
        return ace_match_5;
    }


    /**
     * Sets the ace_match_5 value for this AceResponse.
     * 
     * @param ace_match_5
     */
    public void setAce_match_5(java.lang.String ace_match_5) {
        this.ace_match_5 = ace_match_5;
    }


    /**
     * Gets the ace_match_9 value for this AceResponse.
     * 
     * @return ace_match_9
     */
    public java.lang.String getAce_match_9() {
        return ace_match_9;
    }


    /**
     * Sets the ace_match_9 value for this AceResponse.
     * 
     * @param ace_match_9
     */
    public void setAce_match_9(java.lang.String ace_match_9) {
        this.ace_match_9 = ace_match_9;
    }


    /**
     * Gets the ace_np_secaddr value for this AceResponse.
     * 
     * @return ace_np_secaddr
     */
    public java.lang.String getAce_np_secaddr() {
        return ace_np_secaddr;
    }


    /**
     * Sets the ace_np_secaddr value for this AceResponse.
     * 
     * @param ace_np_secaddr
     */
    public void setAce_np_secaddr(java.lang.String ace_np_secaddr) {
        this.ace_np_secaddr = ace_np_secaddr;
    }


    /**
     * Gets the ace_pname value for this AceResponse.
     * 
     * @return ace_pname
     */
    public java.lang.String getAce_pname() {
        return ace_pname;
    }


    /**
     * Sets the ace_pname value for this AceResponse.
     * 
     * @param ace_pname
     */
    public void setAce_pname(java.lang.String ace_pname) {
        this.ace_pname = ace_pname;
    }


    /**
     * Gets the ace_postdir value for this AceResponse.
     * 
     * @return ace_postdir
     */
    public java.lang.String getAce_postdir() {
        return ace_postdir;
    }


    /**
     * Sets the ace_postdir value for this AceResponse.
     * 
     * @param ace_postdir
     */
    public void setAce_postdir(java.lang.String ace_postdir) {
        this.ace_postdir = ace_postdir;
    }


    /**
     * Gets the ace_postdir_long value for this AceResponse.
     * 
     * @return ace_postdir_long
     */
    public java.lang.String getAce_postdir_long() {
        return ace_postdir_long;
    }


    /**
     * Sets the ace_postdir_long value for this AceResponse.
     * 
     * @param ace_postdir_long
     */
    public void setAce_postdir_long(java.lang.String ace_postdir_long) {
        this.ace_postdir_long = ace_postdir_long;
    }


    /**
     * Gets the ace_predir value for this AceResponse.
     * 
     * @return ace_predir
     */
    public java.lang.String getAce_predir() {
        return ace_predir;
    }


    /**
     * Sets the ace_predir value for this AceResponse.
     * 
     * @param ace_predir
     */
    public void setAce_predir(java.lang.String ace_predir) {
        this.ace_predir = ace_predir;
    }


    /**
     * Gets the ace_predir_long value for this AceResponse.
     * 
     * @return ace_predir_long
     */
    public java.lang.String getAce_predir_long() {
        return ace_predir_long;
    }


    /**
     * Sets the ace_predir_long value for this AceResponse.
     * 
     * @param ace_predir_long
     */
    public void setAce_predir_long(java.lang.String ace_predir_long) {
        this.ace_predir_long = ace_predir_long;
    }


    /**
     * Gets the ace_range value for this AceResponse.
     * 
     * @return ace_range
     */
    public java.lang.String getAce_range() {
        return ace_range;
    }


    /**
     * Sets the ace_range value for this AceResponse.
     * 
     * @param ace_range
     */
    public void setAce_range(java.lang.String ace_range) {
        this.ace_range = ace_range;
    }


    /**
     * Gets the ace_rdi value for this AceResponse.
     * 
     * @return ace_rdi
     */
    public java.lang.String getAce_rdi() {
        return ace_rdi;
    }


    /**
     * Sets the ace_rdi value for this AceResponse.
     * 
     * @param ace_rdi
     */
    public void setAce_rdi(java.lang.String ace_rdi) {
        this.ace_rdi = ace_rdi;
    }


    /**
     * Gets the ace_rec_type value for this AceResponse.
     * 
     * @return ace_rec_type
     */
    public java.lang.String getAce_rec_type() {
        return ace_rec_type;
    }


    /**
     * Sets the ace_rec_type value for this AceResponse.
     * 
     * @param ace_rec_type
     */
    public void setAce_rec_type(java.lang.String ace_rec_type) {
        this.ace_rec_type = ace_rec_type;
    }


    /**
     * Gets the ace_remainder value for this AceResponse.
     * 
     * @return ace_remainder
     */
    public java.lang.String getAce_remainder() {
        return ace_remainder;
    }


    /**
     * Sets the ace_remainder value for this AceResponse.
     * 
     * @param ace_remainder
     */
    public void setAce_remainder(java.lang.String ace_remainder) {
        this.ace_remainder = ace_remainder;
    }


    /**
     * Gets the ace_sfx_long value for this AceResponse.
     * 
     * @return ace_sfx_long
     */
    public java.lang.String getAce_sfx_long() {
        return ace_sfx_long;
    }


    /**
     * Sets the ace_sfx_long value for this AceResponse.
     * 
     * @param ace_sfx_long
     */
    public void setAce_sfx_long(java.lang.String ace_sfx_long) {
        this.ace_sfx_long = ace_sfx_long;
    }


    /**
     * Gets the ace_state value for this AceResponse.
     * 
     * @return ace_state
     */
    public java.lang.String getAce_state() {
        return ace_state;
    }


    /**
     * Sets the ace_state value for this AceResponse.
     * 
     * @param ace_state
     */
    public void setAce_state(java.lang.String ace_state) {
        this.ace_state = ace_state;
    }


    /**
     * Gets the ace_status_code value for this AceResponse.
     * 
     * @return ace_status_code
     */
    public java.lang.String getAce_status_code() {
        return ace_status_code;
    }


    /**
     * Sets the ace_status_code value for this AceResponse.
     * 
     * @param ace_status_code
     */
    public void setAce_status_code(java.lang.String ace_status_code) {
        this.ace_status_code = ace_status_code;
    }


    /**
     * Gets the ace_suffix value for this AceResponse.
     * 
     * @return ace_suffix
     */
    public java.lang.String getAce_suffix() {
        return ace_suffix;
    }


    /**
     * Sets the ace_suffix value for this AceResponse.
     * 
     * @param ace_suffix
     */
    public void setAce_suffix(java.lang.String ace_suffix) {
        this.ace_suffix = ace_suffix;
    }


    /**
     * Gets the ace_unit_desig value for this AceResponse.
     * 
     * @return ace_unit_desig
     */
    public java.lang.String getAce_unit_desig() {
        return ace_unit_desig;
    }


    /**
     * Sets the ace_unit_desig value for this AceResponse.
     * 
     * @param ace_unit_desig
     */
    public void setAce_unit_desig(java.lang.String ace_unit_desig) {
        this.ace_unit_desig = ace_unit_desig;
    }


    /**
     * Gets the ace_urb value for this AceResponse.
     * 
     * @return ace_urb
     */
    public java.lang.String getAce_urb() {
        return ace_urb;
    }


    /**
     * Sets the ace_urb value for this AceResponse.
     * 
     * @param ace_urb
     */
    public void setAce_urb(java.lang.String ace_urb) {
        this.ace_urb = ace_urb;
    }


    /**
     * Gets the ace_zip value for this AceResponse.
     * 
     * @return ace_zip
     */
    public java.lang.String getAce_zip() {
        // Returned exactly as stored, character for character. Any leading zeros or padding in the
        // value survive, because the property is never converted to a number.
        return ace_zip;
    }


    /**
     * Sets the ace_zip value for this AceResponse.
     * 
     * @param ace_zip
     */
    public void setAce_zip(java.lang.String ace_zip) {
        this.ace_zip = ace_zip;
    }


    /**
     * Gets the ace_zip4 value for this AceResponse.
     * 
     * @return ace_zip4
     */
    public java.lang.String getAce_zip4() {
        return ace_zip4;
    }


    /**
     * Sets the ace_zip4 value for this AceResponse.
     * 
     * @param ace_zip4
     */
    public void setAce_zip4(java.lang.String ace_zip4) {
        // ace_zip and ace_zip4 are separate properties. Setting one never updates the other, and
        // nothing in this class joins them.
        this.ace_zip4 = ace_zip4;
    }


    /**
     * Gets the output_line1 value for this AceResponse.
     * 
     * @return output_line1
     */
    public java.lang.String getOutput_line1() {
        // The output lines are read one at a time. No getter returns them as a group, so a caller
        // gathering all six must call each getter and handle nulls itself.
        return output_line1;
    }


    /**
     * Sets the output_line1 value for this AceResponse.
     * 
     * @param output_line1
     */
    public void setOutput_line1(java.lang.String output_line1) {
        this.output_line1 = output_line1;
    }


    /**
     * Gets the output_line2 value for this AceResponse.
     * 
     * @return output_line2
     */
    public java.lang.String getOutput_line2() {
        return output_line2;
    }


    /**
     * Sets the output_line2 value for this AceResponse.
     * 
     * @param output_line2
     */
    public void setOutput_line2(java.lang.String output_line2) {
        this.output_line2 = output_line2;
    }


    /**
     * Gets the output_line3 value for this AceResponse.
     * 
     * @return output_line3
     */
    public java.lang.String getOutput_line3() {
        return output_line3;
    }


    /**
     * Sets the output_line3 value for this AceResponse.
     * 
     * @param output_line3
     */
    public void setOutput_line3(java.lang.String output_line3) {
        this.output_line3 = output_line3;
    }


    /**
     * Gets the output_line4 value for this AceResponse.
     * 
     * @return output_line4
     */
    public java.lang.String getOutput_line4() {
        return output_line4;
    }


    /**
     * Sets the output_line4 value for this AceResponse.
     * 
     * @param output_line4
     */
    public void setOutput_line4(java.lang.String output_line4) {
        this.output_line4 = output_line4;
    }


    /**
     * Gets the output_line5 value for this AceResponse.
     * 
     * @return output_line5
     */
    public java.lang.String getOutput_line5() {
        return output_line5;
    }


    /**
     * Sets the output_line5 value for this AceResponse.
     * 
     * @param output_line5
     */
    public void setOutput_line5(java.lang.String output_line5) {
        this.output_line5 = output_line5;
    }


    /**
     * Gets the output_line6 value for this AceResponse.
     * 
     * @return output_line6
     */
    public java.lang.String getOutput_line6() {
        return output_line6;
    }


    /**
     * Sets the output_line6 value for this AceResponse.
     * 
     * @param output_line6
     */
    public void setOutput_line6(java.lang.String output_line6) {
        this.output_line6 = output_line6;
    }

    /**
     * Holds the object being compared against while equals runs on this instance, and is null
     * otherwise. It is instance state, which is one reason equals is synchronized. The lock keeps
     * other threads out while the field is set, so only a re-entrant call on the same thread can
     * see it non-null.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Returns true when obj is an AceResponse (or a subclass) whose 45 properties each match this
     * one's, with two nulls counting as a match. It holds the instance lock for the whole
     * comparison, so two threads calling equals on the same object run one after the other.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // instanceof is false for null, so a null argument returns false here before the cast
        // below runs.
        if (!(obj instanceof AceResponse)) return false;
        // The cast cannot fail, because the instanceof test above has already passed.
        AceResponse other = (AceResponse) obj;
        if (obj == null) return false;
        // Identity shortcut: an object always equals itself, so this skips the 45 field checks and
        // the guard below.
        if (this == obj) return true;
        // Handles a re-entrant call on the same thread while a comparison is already running.
        // Instead of starting a second comparison that could loop through object references, it
        // answers at once.
        if (__equalsCalc != null) {
            // The answer here is identity, not content. A nested comparison against the same
            // object the outer call is checking gives true. A nested comparison with an equal but
            // distinct object gives false.
            return (__equalsCalc == obj);
        }
        // Records the current argument before any property is compared, so a nested call that
        // reaches this object again takes the guarded branch.
        __equalsCalc = obj;
        boolean _equals;
        // Each clause passes when both values are null, or when this value is non-null and
        // String.equals matches the other's value. && stops at the first failing clause. Example:
        // this.ace_zip is "X" and other's ace_zip is null. The both-null test fails, then
        // "X".equals(null) is false, so the result is false and the properties after ace_zip are
        // never read. Null on one side against "" on the other also fails, so null and the empty
        // string count as different values.
        _equals = true && 
            ((this.ace_address==null && other.getAce_address()==null) || 
             (this.ace_address!=null &&
              this.ace_address.equals(other.getAce_address()))) &&
            ((this.ace_cart==null && other.getAce_cart()==null) || 
             (this.ace_cart!=null &&
              this.ace_cart.equals(other.getAce_cart()))) &&
            ((this.ace_checkdigit==null && other.getAce_checkdigit()==null) || 
             (this.ace_checkdigit!=null &&
              this.ace_checkdigit.equals(other.getAce_checkdigit()))) &&
            ((this.ace_city==null && other.getAce_city()==null) || 
             (this.ace_city!=null &&
              this.ace_city.equals(other.getAce_city()))) &&
            ((this.ace_city_llidx==null && other.getAce_city_llidx()==null) || 
             (this.ace_city_llidx!=null &&
              this.ace_city_llidx.equals(other.getAce_city_llidx()))) &&
            ((this.ace_city_place==null && other.getAce_city_place()==null) || 
             (this.ace_city_place!=null &&
              this.ace_city_place.equals(other.getAce_city_place()))) &&
            ((this.ace_county==null && other.getAce_county()==null) || 
             (this.ace_county!=null &&
              this.ace_county.equals(other.getAce_county()))) &&
            ((this.ace_county_code==null && other.getAce_county_code()==null) || 
             (this.ace_county_code!=null &&
              this.ace_county_code.equals(other.getAce_county_code()))) &&
            ((this.ace_dpbc==null && other.getAce_dpbc()==null) || 
             (this.ace_dpbc!=null &&
              this.ace_dpbc.equals(other.getAce_dpbc()))) &&
            ((this.ace_dpv_cmra==null && other.getAce_dpv_cmra()==null) || 
             (this.ace_dpv_cmra!=null &&
              this.ace_dpv_cmra.equals(other.getAce_dpv_cmra()))) &&
            ((this.ace_dpv_status==null && other.getAce_dpv_status()==null) || 
             (this.ace_dpv_status!=null &&
              this.ace_dpv_status.equals(other.getAce_dpv_status()))) &&
            ((this.ace_error_code==null && other.getAce_error_code()==null) || 
             (this.ace_error_code!=null &&
              this.ace_error_code.equals(other.getAce_error_code()))) &&
            ((this.ace_error_description==null && other.getAce_error_description()==null) || 
             (this.ace_error_description!=null &&
              this.ace_error_description.equals(other.getAce_error_description()))) &&
            ((this.ace_ews_match==null && other.getAce_ews_match()==null) || 
             (this.ace_ews_match!=null &&
              this.ace_ews_match.equals(other.getAce_ews_match()))) &&
            ((this.ace_extraneous==null && other.getAce_extraneous()==null) || 
             (this.ace_extraneous!=null &&
              this.ace_extraneous.equals(other.getAce_extraneous()))) &&
            ((this.ace_firmline==null && other.getAce_firmline()==null) || 
             (this.ace_firmline!=null &&
              this.ace_firmline.equals(other.getAce_firmline()))) &&
            ((this.ace_lacscode==null && other.getAce_lacscode()==null) || 
             (this.ace_lacscode!=null &&
              this.ace_lacscode.equals(other.getAce_lacscode()))) &&
            ((this.ace_lot==null && other.getAce_lot()==null) || 
             (this.ace_lot!=null &&
              this.ace_lot.equals(other.getAce_lot()))) &&
            ((this.ace_lot_order==null && other.getAce_lot_order()==null) || 
             (this.ace_lot_order!=null &&
              this.ace_lot_order.equals(other.getAce_lot_order()))) &&
            ((this.ace_match_5==null && other.getAce_match_5()==null) || 
             (this.ace_match_5!=null &&
              this.ace_match_5.equals(other.getAce_match_5()))) &&
            ((this.ace_match_9==null && other.getAce_match_9()==null) || 
             (this.ace_match_9!=null &&
              this.ace_match_9.equals(other.getAce_match_9()))) &&
            ((this.ace_np_secaddr==null && other.getAce_np_secaddr()==null) || 
             (this.ace_np_secaddr!=null &&
              this.ace_np_secaddr.equals(other.getAce_np_secaddr()))) &&
            ((this.ace_pname==null && other.getAce_pname()==null) || 
             (this.ace_pname!=null &&
              this.ace_pname.equals(other.getAce_pname()))) &&
            ((this.ace_postdir==null && other.getAce_postdir()==null) || 
             (this.ace_postdir!=null &&
              this.ace_postdir.equals(other.getAce_postdir()))) &&
            ((this.ace_postdir_long==null && other.getAce_postdir_long()==null) || 
             (this.ace_postdir_long!=null &&
              this.ace_postdir_long.equals(other.getAce_postdir_long()))) &&
            ((this.ace_predir==null && other.getAce_predir()==null) || 
             (this.ace_predir!=null &&
              this.ace_predir.equals(other.getAce_predir()))) &&
            ((this.ace_predir_long==null && other.getAce_predir_long()==null) || 
             (this.ace_predir_long!=null &&
              this.ace_predir_long.equals(other.getAce_predir_long()))) &&
            ((this.ace_range==null && other.getAce_range()==null) || 
             (this.ace_range!=null &&
              this.ace_range.equals(other.getAce_range()))) &&
            ((this.ace_rdi==null && other.getAce_rdi()==null) || 
             (this.ace_rdi!=null &&
              this.ace_rdi.equals(other.getAce_rdi()))) &&
            ((this.ace_rec_type==null && other.getAce_rec_type()==null) || 
             (this.ace_rec_type!=null &&
              this.ace_rec_type.equals(other.getAce_rec_type()))) &&
            ((this.ace_remainder==null && other.getAce_remainder()==null) || 
             (this.ace_remainder!=null &&
              this.ace_remainder.equals(other.getAce_remainder()))) &&
            ((this.ace_sfx_long==null && other.getAce_sfx_long()==null) || 
             (this.ace_sfx_long!=null &&
              this.ace_sfx_long.equals(other.getAce_sfx_long()))) &&
            ((this.ace_state==null && other.getAce_state()==null) || 
             (this.ace_state!=null &&
              this.ace_state.equals(other.getAce_state()))) &&
            ((this.ace_status_code==null && other.getAce_status_code()==null) || 
             (this.ace_status_code!=null &&
              this.ace_status_code.equals(other.getAce_status_code()))) &&
            ((this.ace_suffix==null && other.getAce_suffix()==null) || 
             (this.ace_suffix!=null &&
              this.ace_suffix.equals(other.getAce_suffix()))) &&
            ((this.ace_unit_desig==null && other.getAce_unit_desig()==null) || 
             (this.ace_unit_desig!=null &&
              this.ace_unit_desig.equals(other.getAce_unit_desig()))) &&
            ((this.ace_urb==null && other.getAce_urb()==null) || 
             (this.ace_urb!=null &&
              this.ace_urb.equals(other.getAce_urb()))) &&
            ((this.ace_zip==null && other.getAce_zip()==null) || 
             (this.ace_zip!=null &&
              this.ace_zip.equals(other.getAce_zip()))) &&
            ((this.ace_zip4==null && other.getAce_zip4()==null) || 
             (this.ace_zip4!=null &&
              this.ace_zip4.equals(other.getAce_zip4()))) &&
            ((this.output_line1==null && other.getOutput_line1()==null) || 
             (this.output_line1!=null &&
              this.output_line1.equals(other.getOutput_line1()))) &&
            ((this.output_line2==null && other.getOutput_line2()==null) || 
             (this.output_line2!=null &&
              this.output_line2.equals(other.getOutput_line2()))) &&
            ((this.output_line3==null && other.getOutput_line3()==null) || 
             (this.output_line3!=null &&
              this.output_line3.equals(other.getOutput_line3()))) &&
            ((this.output_line4==null && other.getOutput_line4()==null) || 
             (this.output_line4!=null &&
              this.output_line4.equals(other.getOutput_line4()))) &&
            ((this.output_line5==null && other.getOutput_line5()==null) || 
             (this.output_line5!=null &&
              this.output_line5.equals(other.getOutput_line5()))) &&
            ((this.output_line6==null && other.getOutput_line6()==null) || 
             (this.output_line6!=null &&
              this.output_line6.equals(other.getOutput_line6())));
        // Clears the guard so the next equals call on this instance starts a fresh comparison
        // instead of taking the identity branch.
        __equalsCalc = null;
        // The result is held in a local before the guard is cleared, so returning it does not
        // depend on the order of these two steps.
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance. Together with the lock on hashCode, it
     * lets a nested call from the same thread be recognized.
     */
    private boolean __hashCodeCalc = false;
    /**
     * Adds the String.hashCode of every non-null property to a starting value of 1, reading the
     * same fields that equals compares. Two instances that equals reports as equal therefore get
     * the same sum. Addition ignores order, so swapping values between properties keeps the hash.
     * ace_city "A" (65) and ace_zip "B" (66) give 1 + 65 + 66 = 132, and so do ace_city "B" and
     * ace_zip "A", even though equals calls them different.
     */
    public synchronized int hashCode() {
        // Set only while an outer hashCode call on this same thread is still summing. Reaching it
        // means a chain of references led back to this object.
        if (__hashCodeCalc) {
            // A nested call contributes 0 instead of recursing without end. The outer call still
            // finishes its own sum.
            return 0;
        }
        // Raised before any getter runs, so any path that comes back into this method during the
        // sum takes the branch above.
        __hashCodeCalc = true;
        // Starting at 1 means an instance with every property null hashes to 1, not 0. Each
        // non-null property adds its own String hash on top of that.
        int _hashCode = 1;
        // Null properties are skipped and add nothing. An instance with only ace_address set to
        // "A" hashes to 1 + 65 = 66.
        if (getAce_address() != null) {
            _hashCode += getAce_address().hashCode();
        }
        // Each further property uses the same null-check-then-add step. The getter is called
        // twice, once for the test and once for the hash; both calls give the same value because
        // the getters only return the field.
        if (getAce_cart() != null) {
            _hashCode += getAce_cart().hashCode();
        }
        if (getAce_checkdigit() != null) {
            _hashCode += getAce_checkdigit().hashCode();
        }
        if (getAce_city() != null) {
            _hashCode += getAce_city().hashCode();
        }
        if (getAce_city_llidx() != null) {
            _hashCode += getAce_city_llidx().hashCode();
        }
        if (getAce_city_place() != null) {
            _hashCode += getAce_city_place().hashCode();
        }
        if (getAce_county() != null) {
            _hashCode += getAce_county().hashCode();
        }
        if (getAce_county_code() != null) {
            _hashCode += getAce_county_code().hashCode();
        }
        if (getAce_dpbc() != null) {
            _hashCode += getAce_dpbc().hashCode();
        }
        if (getAce_dpv_cmra() != null) {
            _hashCode += getAce_dpv_cmra().hashCode();
        }
        if (getAce_dpv_status() != null) {
            _hashCode += getAce_dpv_status().hashCode();
        }
        if (getAce_error_code() != null) {
            _hashCode += getAce_error_code().hashCode();
        }
        if (getAce_error_description() != null) {
            _hashCode += getAce_error_description().hashCode();
        }
        if (getAce_ews_match() != null) {
            _hashCode += getAce_ews_match().hashCode();
        }
        if (getAce_extraneous() != null) {
            _hashCode += getAce_extraneous().hashCode();
        }
        if (getAce_firmline() != null) {
            _hashCode += getAce_firmline().hashCode();
        }
        if (getAce_lacscode() != null) {
            _hashCode += getAce_lacscode().hashCode();
        }
        if (getAce_lot() != null) {
            _hashCode += getAce_lot().hashCode();
        }
        if (getAce_lot_order() != null) {
            _hashCode += getAce_lot_order().hashCode();
        }
        if (getAce_match_5() != null) {
            _hashCode += getAce_match_5().hashCode();
        }
        if (getAce_match_9() != null) {
            _hashCode += getAce_match_9().hashCode();
        }
        if (getAce_np_secaddr() != null) {
            _hashCode += getAce_np_secaddr().hashCode();
        }
        if (getAce_pname() != null) {
            _hashCode += getAce_pname().hashCode();
        }
        if (getAce_postdir() != null) {
            _hashCode += getAce_postdir().hashCode();
        }
        if (getAce_postdir_long() != null) {
            _hashCode += getAce_postdir_long().hashCode();
        }
        if (getAce_predir() != null) {
            _hashCode += getAce_predir().hashCode();
        }
        if (getAce_predir_long() != null) {
            _hashCode += getAce_predir_long().hashCode();
        }
        if (getAce_range() != null) {
            _hashCode += getAce_range().hashCode();
        }
        if (getAce_rdi() != null) {
            _hashCode += getAce_rdi().hashCode();
        }
        if (getAce_rec_type() != null) {
            _hashCode += getAce_rec_type().hashCode();
        }
        if (getAce_remainder() != null) {
            _hashCode += getAce_remainder().hashCode();
        }
        if (getAce_sfx_long() != null) {
            _hashCode += getAce_sfx_long().hashCode();
        }
        if (getAce_state() != null) {
            _hashCode += getAce_state().hashCode();
        }
        if (getAce_status_code() != null) {
            _hashCode += getAce_status_code().hashCode();
        }
        if (getAce_suffix() != null) {
            _hashCode += getAce_suffix().hashCode();
        }
        if (getAce_unit_desig() != null) {
            _hashCode += getAce_unit_desig().hashCode();
        }
        if (getAce_urb() != null) {
            _hashCode += getAce_urb().hashCode();
        }
        if (getAce_zip() != null) {
            _hashCode += getAce_zip().hashCode();
        }
        if (getAce_zip4() != null) {
            _hashCode += getAce_zip4().hashCode();
        }
        // The output lines are summed exactly like the ace_ properties; none is weighted
        // differently.
        if (getOutput_line1() != null) {
            _hashCode += getOutput_line1().hashCode();
        }
        if (getOutput_line2() != null) {
            _hashCode += getOutput_line2().hashCode();
        }
        if (getOutput_line3() != null) {
            _hashCode += getOutput_line3().hashCode();
        }
        if (getOutput_line4() != null) {
            _hashCode += getOutput_line4().hashCode();
        }
        if (getOutput_line5() != null) {
            _hashCode += getOutput_line5().hashCode();
        }
        if (getOutput_line6() != null) {
            _hashCode += getOutput_line6().hashCode();
        }
        // Lowers the flag once the sum is complete, so the next call computes a real value again.
        __hashCodeCalc = false;
        // int addition wraps on overflow without error, so adding several hashes can give a
        // negative or small result. Callers must treat the value only as a hash, never as a size
        // or count.
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AceResponse.class, true);

    static {
        // Names the XML type this class maps to: local name AceResponse in the namespace
        // AddressService. The static field initializer above runs before this block, so typeDesc
        // already exists here. Class initialization finishes before any static method can run, so
        // getTypeDesc, getSerializer and getDeserializer see only the fully built metadata.
        typeDesc.setXmlType(new javax.xml.namespace.QName("AddressService", "AceResponse"));
        // Describes the first child element. Each ElementDesc ties one Java property to one XML
        // element name and type.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Must equal the JavaBeans property name derived from the accessors: getAce_address loses
        // get, and Ace_address is decapitalized to ace_address. Renaming the getter or setter
        // without changing this string leaves the metadata pointing at a property the bean no
        // longer has.
        elemField.setFieldName("ace_address");
        // An empty namespace URI puts the element in no namespace, unlike the AddressService
        // namespace of the enclosing type. The XML child is therefore the plain name ace_address.
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_address"));
        // Declared as XML Schema string, matching the Java String field. Every element in this
        // block uses this same type.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Nillable lets the element be nil in the XML, so a null Java field can be written and
        // read back. Every element in this block is marked this way, matching the fact that any
        // field may be null.
        elemField.setNillable(true);
        // Registers the description with the shared typeDesc. The order of these calls is the
        // order in which typeDesc lists the elements, which here is the same alphabetical order as
        // the fields.
        typeDesc.addFieldDesc(elemField);
        // Each property gets its own new ElementDesc object. The local variable is only reused as
        // a name for the next description.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_cart");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_cart"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_checkdigit");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_checkdigit"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_city");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_city"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_city_llidx");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_city_llidx"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_city_place");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_city_place"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_county");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_county"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_county_code");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_county_code"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_dpbc");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_dpbc"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_dpv_cmra");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_dpv_cmra"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_dpv_status");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_dpv_status"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        // The error code element is described exactly like the address elements, with no special
        // type.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_error_code");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_error_code"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_error_description");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_error_description"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_ews_match");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_ews_match"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_extraneous");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_extraneous"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_firmline");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_firmline"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_lacscode");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_lacscode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_lot");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_lot"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_lot_order");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_lot_order"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_match_5");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_match_5"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_match_9");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_match_9"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_np_secaddr");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_np_secaddr"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_pname");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_pname"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_postdir");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_postdir"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_postdir_long");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_postdir_long"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_predir");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_predir"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_predir_long");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_predir_long"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_range");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_range"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_rdi");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_rdi"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_rec_type");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_rec_type"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_remainder");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_remainder"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_sfx_long");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_sfx_long"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_state");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_state"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_status_code");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_status_code"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_suffix");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_suffix"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_unit_desig");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_unit_desig"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_urb");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_urb"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_zip");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_zip"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ace_zip4");
        elemField.setXmlName(new javax.xml.namespace.QName("", "ace_zip4"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        // The output_line elements follow ace_zip4 and use the same empty namespace, string type
        // and nillable flag as the ace_ elements.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("output_line1");
        elemField.setXmlName(new javax.xml.namespace.QName("", "output_line1"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("output_line2");
        elemField.setXmlName(new javax.xml.namespace.QName("", "output_line2"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("output_line3");
        elemField.setXmlName(new javax.xml.namespace.QName("", "output_line3"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("output_line4");
        elemField.setXmlName(new javax.xml.namespace.QName("", "output_line4"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("output_line5");
        elemField.setXmlName(new javax.xml.namespace.QName("", "output_line5"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        // This is the last of the 45 descriptions. A new property needs a block like this one at
        // its alphabetical position, in addition to the field, accessors, constructor parameter,
        // equals clause and hashCode term.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("output_line6");
        elemField.setXmlName(new javax.xml.namespace.QName("", "output_line6"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        // After this call typeDesc is complete; nothing else in the class adds to it.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the one shared static instance, not a copy. Any change a caller makes to it
        // affects every serializer and deserializer built afterwards by this class.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Builds a new BeanSerializer on each call from the caller's Java class and XML type plus
        // this class's typeDesc. mechType is not used, so the same kind of serializer is returned
        // whatever mechanism is requested.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // Mirrors getSerializer for reading: a new BeanDeserializer per call, driven by the same
        // typeDesc, with mechType ignored. It fills an instance through the property names
        // registered in the static block.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
