/*
 * Declares the results of one address validation as forty-five String properties, each with a
 * getter and setter. AceAddressValidator returns this type while filling an AceResponseImpl. Every
 * value, codes included, is typed as String, so any parsing or numeric check is left to whoever
 * reads it. The interface sets no rule on null or empty values.
 */
package com.zalvedex.ace;

public interface AceResponse {

	/**
	 * The ace_ pairs run in alphabetical order of name from here through zip4; the output lines
	 * and the error description follow after.
	 */
	public String getAce_address();
	public void setAce_address(String ace_address);
	public String getAce_cart();
	public void setAce_cart(String ace_cart);
	public String getAce_checkdigit();
	public void setAce_checkdigit(String ace_checkdigit);
	public String getAce_city();
	public void setAce_city(String ace_city);
	public String getAce_city_llidx();
	public void setAce_city_llidx(String ace_city_llidx);
	public String getAce_city_place();
	public void setAce_city_place(String ace_city_place);
	public String getAce_county();
	public void setAce_county(String ace_county);
	public String getAce_county_code();
	public void setAce_county_code(String ace_county_code);
	public String getAce_dpbc();
	public void setAce_dpbc(String ace_dpbc);
	public String getAce_dpv_cmra();
	public void setAce_dpv_cmra(String ace_dpv_cmra);
	public String getAce_dpv_status();
	public void setAce_dpv_status(String ace_dpv_status);
	/**
	 * The error code's text counterpart is the description pair declared last.
	 */
	public String getAce_error_code();
	public void setAce_error_code(String ace_error_code);
	public String getAce_ews_match();
	public void setAce_ews_match(String ace_ews_match);
	public String getAce_extraneous();
	public void setAce_extraneous(String ace_extraneous);
	public String getAce_firmline();
	public void setAce_firmline(String ace_firmline);
	public String getAce_lacscode();
	public void setAce_lacscode(String ace_lacscode);
	public String getAce_lot();
	public void setAce_lot(String ace_lot);
	public String getAce_lot_order();
	public void setAce_lot_order(String ace_lot_order);
	public String getAce_match_5();
	public void setAce_match_5(String ace_match_5);
	public String getAce_match_9();
	public void setAce_match_9(String ace_match_9);
	public String getAce_np_secaddr();
	public void setAce_np_secaddr(String ace_np_secaddr);
	public String getAce_pname();
	public void setAce_pname(String ace_pname);
	public String getAce_postdir();
	public void setAce_postdir(String ace_postdir);
	public String getAce_postdir_long();
	public void setAce_postdir_long(String ace_postdir_long);
	public String getAce_predir();
	public void setAce_predir(String ace_predir);
	public String getAce_predir_long();
	public void setAce_predir_long(String ace_predir_long);
	public String getAce_range();
	public void setAce_range(String ace_range);
	public String getAce_rdi();
	public void setAce_rdi(String ace_rdi);
	public String getAce_rec_type();
	public void setAce_rec_type(String ace_rec_type);
	public String getAce_remainder();
	public void setAce_remainder(String ace_remainder);
	public String getAce_sfx_long();
	public void setAce_sfx_long(String ace_sfx_long);
	public String getAce_state();
	public void setAce_state(String ace_state);
	/**
	 * Status and error codes are distinct properties, and the interface does not relate them.
	 */
	public String getAce_status_code();
	public void setAce_status_code(String ace_status_code);
	public String getAce_suffix();
	public void setAce_suffix(String ace_suffix);
	public String getAce_unit_desig();
	public void setAce_unit_desig(String ace_unit_desig);
	public String getAce_urb();
	public void setAce_urb(String ace_urb);
	/**
	 * Zip and zip4 are separate properties; nothing here combines them.
	 */
	public String getAce_zip();
	public void setAce_zip(String ace_zip);
	public String getAce_zip4();
	public void setAce_zip4(String ace_zip4);
	/**
	 * The setter parameters spell output_line_1 with an extra underscore; parameter names take no
	 * part in overriding, so implementers may name them as they like.
	 */
	public String getOutput_line1();
	public void setOutput_line1(String output_line_1);
	public String getOutput_line2();
	public void setOutput_line2(String output_line_2);
	public String getOutput_line3();
	public void setOutput_line3(String output_line_3);
	public String getOutput_line4();
	public void setOutput_line4(String output_line_4);
	public String getOutput_line5();
	public void setOutput_line5(String output_line_5);
	public String getOutput_line6();
	public void setOutput_line6(String output_line_6);
	/**
	 * Declared last, away from the other ace_ pairs, so the alphabetical run above ends at zip4.
	 */
	public String getAce_error_description();
	public void setAce_error_description(String ace_error_description);

}
