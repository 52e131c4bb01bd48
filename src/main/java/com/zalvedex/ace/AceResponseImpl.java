/*
 * Implements AceResponse by giving each of its forty-five properties a private String field, plus
 * a getter and setter that touch only that field, with no checks, trimming or derived values.
 * AceAddressValidator builds one instance in its constructor and returns that same object from
 * every validateAddress call on that validator. A caller keeping an earlier result therefore holds
 * the shared object, not a snapshot. Every field starts null and stays null until its setter runs,
 * so a null read cannot tell an unset value from one set to null.
 */
package com.zalvedex.ace;

import java.io.Serializable;

public class AceResponseImpl implements Serializable,AceResponse {

	/**
	 * The six output lines are declared first here though the interface lists them near the end;
	 * field order does not change behaviour.
	 */
	private String output_line1;	
	private String output_line2;	
	private String output_line3;
	private String output_line4;	
	private String output_line5;	
	private String output_line6;
	/**
	 * The ace_ fields from here follow no fixed order; each is tied to its accessors only by name.
	 */
	private String ace_address;
	private String ace_range;
	private String ace_pname;
	private String ace_predir;
	private String ace_predir_long;
	private String ace_suffix;
	private String ace_sfx_long;
	private String ace_postdir;
	private String ace_postdir_long;
	private String ace_unit_desig;
	private String ace_urb;
	private String ace_firmline;
	private String ace_remainder;
	private String ace_city;
	private String ace_city_place;
	private String ace_city_llidx;
	private String ace_state;
	/**
	 * Kept apart from ace_zip4; no method joins the two.
	 */
	private String ace_zip;
	private String ace_zip4;
	private String ace_cart;	
	private String ace_county_code;
	private String ace_dpbc;
	private String ace_checkdigit;
	private String ace_county;
	private String ace_lacscode;
	private String ace_status_code;
	/**
	 * Set independently of ace_error_description, so nothing keeps a code and its text in step.
	 */
	private String ace_error_code;
	private String ace_error_description;
	private String ace_rec_type;
	private String ace_lot;
	private String ace_lot_order;
	private String ace_match_5;
	private String ace_match_9;
	private String ace_np_secaddr;
	private String ace_extraneous;
	private String ace_ews_match;
	private String ace_rdi;
	private String ace_dpv_cmra;
	/**
	 * Last of the forty-five fields; a new AceResponse property needs at least a getter and setter
	 * here, or this class stops compiling.
	 */
	private String ace_dpv_status;


	/**
	 * Setters store the reference given, null included; Strings are immutable, so the stored value
	 * cannot change after the call.
	 */
	public String getAce_address() {
		return this.ace_address;
	}

	/**
	 * Overwrites any earlier value; no method here clears all fields at once, so a reused instance
	 * keeps any field a later fill does not set.
	 */
	public void setAce_address(String ace_address) {
		this.ace_address = ace_address;
	}

	public String getAce_cart() {
		return this.ace_cart;
	}

	public void setAce_cart(String ace_cart) {
		this.ace_cart = ace_cart;
	}

	public String getAce_checkdigit() {
		return this.ace_checkdigit;
	}

	public void setAce_checkdigit(String ace_checkdigit) {
		this.ace_checkdigit = ace_checkdigit;
	}

	public String getAce_city() {
		return this.ace_city;
	}

	public void setAce_city(String ace_city) {
		this.ace_city = ace_city;
	}

	public String getAce_city_llidx() {
		return this.ace_city_llidx;
	}

	public void setAce_city_llidx(String ace_city_llidx) {
		this.ace_city_llidx = ace_city_llidx;
	}

	/**
	 * city, city_place and city_llidx are three separate fields here; setting one leaves the
	 * others unchanged.
	 */
	public String getAce_city_place() {
		return this.ace_city_place;
	}

	public void setAce_city_place(String ace_city_place) {
		this.ace_city_place = ace_city_place;
	}

	public String getAce_county() {
		return this.ace_county;
	}

	public void setAce_county(String ace_county) {
		this.ace_county = ace_county;
	}

	public String getAce_county_code() {
		return this.ace_county_code;
	}

	public void setAce_county_code(String ace_county_code) {
		this.ace_county_code = ace_county_code;
	}

	public String getAce_dpbc() {
		return this.ace_dpbc;
	}

	public void setAce_dpbc(String ace_dpbc) {
		this.ace_dpbc = ace_dpbc;
	}

	public String getAce_dpv_cmra() {
		return this.ace_dpv_cmra;
	}

	public void setAce_dpv_cmra(String ace_dpv_cmra) {
		this.ace_dpv_cmra = ace_dpv_cmra;
	}

	public String getAce_dpv_status() {
		return this.ace_dpv_status;
	}

	public void setAce_dpv_status(String ace_dpv_status) {
		this.ace_dpv_status = ace_dpv_status;
	}

	/**
	 * Holds the code only; its description has a separate pair at the end of the class.
	 */
	public String getAce_error_code() {
		return this.ace_error_code;
	}

	public void setAce_error_code(String ace_error_code) {
		this.ace_error_code = ace_error_code;
	}

	public String getAce_ews_match() {
		return this.ace_ews_match;
	}

	public void setAce_ews_match(String ace_ews_match) {
		this.ace_ews_match = ace_ews_match;
	}

	public String getAce_extraneous() {
		return this.ace_extraneous;
	}

	public void setAce_extraneous(String ace_extraneous) {
		this.ace_extraneous = ace_extraneous;
	}

	public String getAce_firmline() {
		return this.ace_firmline;
	}

	public void setAce_firmline(String ace_firmline) {
		this.ace_firmline = ace_firmline;
	}

	public String getAce_lacscode() {
		return this.ace_lacscode;
	}

	public void setAce_lacscode(String ace_lacscode) {
		this.ace_lacscode = ace_lacscode;
	}

	public String getAce_lot() {
		return this.ace_lot;
	}

	public void setAce_lot(String ace_lot) {
		this.ace_lot = ace_lot;
	}

	public String getAce_lot_order() {
		return this.ace_lot_order;
	}

	public void setAce_lot_order(String ace_lot_order) {
		this.ace_lot_order = ace_lot_order;
	}

	/**
	 * ace_match_5 and ace_match_9 are independent fields, each returned exactly as set.
	 */
	public String getAce_match_5() {
		return this.ace_match_5;
	}

	public void setAce_match_5(String ace_match_5) {
		this.ace_match_5 = ace_match_5;
	}

	public String getAce_match_9() {
		return this.ace_match_9;
	}

	public void setAce_match_9(String ace_match_9) {
		this.ace_match_9 = ace_match_9;
	}

	public String getAce_np_secaddr() {
		return this.ace_np_secaddr;
	}

	public void setAce_np_secaddr(String ace_np_secaddr) {
		this.ace_np_secaddr = ace_np_secaddr;
	}

	public String getAce_pname() {
		return this.ace_pname;
	}

	public void setAce_pname(String ace_pname) {
		this.ace_pname = ace_pname;
	}

	public String getAce_postdir() {
		return this.ace_postdir;
	}

	public void setAce_postdir(String ace_postdir) {
		this.ace_postdir = ace_postdir;
	}

	public String getAce_postdir_long() {
		return this.ace_postdir_long;
	}

	public void setAce_postdir_long(String ace_postdir_long) {
		this.ace_postdir_long = ace_postdir_long;
	}

	public String getAce_predir() {
		return this.ace_predir;
	}

	public void setAce_predir(String ace_predir) {
		this.ace_predir = ace_predir;
	}

	public String getAce_predir_long() {
		return this.ace_predir_long;
	}

	public void setAce_predir_long(String ace_predir_long) {
		this.ace_predir_long = ace_predir_long;
	}

	/**
	 * Range and pname are stored separately; nothing here builds a street line from them.
	 */
	public String getAce_range() {
		return this.ace_range;
	}

	public void setAce_range(String ace_range) {
		this.ace_range = ace_range;
	}

	public String getAce_rdi() {
		return this.ace_rdi;
	}

	public void setAce_rdi(String ace_rdi) {
		this.ace_rdi = ace_rdi;
	}

	public String getAce_rec_type() {
		return this.ace_rec_type;
	}

	public void setAce_rec_type(String ace_rec_type) {
		this.ace_rec_type = ace_rec_type;
	}

	public String getAce_remainder() {
		return this.ace_remainder;
	}

	public void setAce_remainder(String ace_remainder) {
		this.ace_remainder = ace_remainder;
	}

	public String getAce_sfx_long() {
		return this.ace_sfx_long;
	}

	public void setAce_sfx_long(String ace_sfx_long) {
		this.ace_sfx_long = ace_sfx_long;
	}

	public String getAce_state() {
		return this.ace_state;
	}

	public void setAce_state(String ace_state) {
		this.ace_state = ace_state;
	}

	public String getAce_status_code() {
		return this.ace_status_code;
	}

	/**
	 * Status code and error code are separate fields; neither setter touches the other.
	 */
	public void setAce_status_code(String ace_status_code) {
		this.ace_status_code = ace_status_code;
	}

	public String getAce_suffix() {
		return this.ace_suffix;
	}

	public void setAce_suffix(String ace_suffix) {
		this.ace_suffix = ace_suffix;
	}

	public String getAce_unit_desig() {
		return this.ace_unit_desig;
	}

	public void setAce_unit_desig(String ace_unit_desig) {
		this.ace_unit_desig = ace_unit_desig;
	}

	public String getAce_urb() {
		return this.ace_urb;
	}

	public void setAce_urb(String ace_urb) {
		this.ace_urb = ace_urb;
	}

	/**
	 * Returns ace_zip alone; ace_zip4 has its own getter just below.
	 */
	public String getAce_zip() {
		return this.ace_zip;
	}

	public void setAce_zip(String ace_zip) {
		this.ace_zip = ace_zip;
	}

	public String getAce_zip4() {
		return this.ace_zip4;
	}

	public void setAce_zip4(String ace_zip4) {
		this.ace_zip4 = ace_zip4;
	}

	/**
	 * The setter parameters here are output_line1 and so on, while the interface names them
	 * output_line_1; overriding matches on signature only, so both forms compile.
	 */
	public String getOutput_line1() {
		return this.output_line1;
	}

	public void setOutput_line1(String output_line1) {
		this.output_line1 = output_line1;
	}

	public String getOutput_line2() {
		return this.output_line2;
	}

	public void setOutput_line2(String output_line2) {
		this.output_line2 = output_line2;
	}

	public String getOutput_line3() {
		return this.output_line3;
	}

	public void setOutput_line3(String output_line3) {
		this.output_line3 = output_line3;
	}

	public String getOutput_line4() {
		return this.output_line4;
	}

	public void setOutput_line4(String output_line4) {
		this.output_line4 = output_line4;
	}

	public String getOutput_line5() {
		return this.output_line5;
	}

	public void setOutput_line5(String output_line5) {
		this.output_line5 = output_line5;
	}

	public String getOutput_line6() {
		return this.output_line6;
	}

	/**
	 * The last output line; no method collects the six lines into one address.
	 */
	public void setOutput_line6(String output_line6) {
		this.output_line6 = output_line6;
	}

	public String getAce_error_description() {
		return this.ace_error_description;
	}

	/**
	 * Sets only the description; ace_error_code is left as it was, so setting one without the
	 * other can leave them out of step.
	 */
	public void setAce_error_description(String ace_error_description) {
		this.ace_error_description = ace_error_description;
	}
}
