/*
 * Holds the ten path settings an AceRequest carries, each read from a PropertiesBundle under its
 * key in AceConstants. The no-argument constructor gets the bundle named by DEFAULT_BUNDLE_NAME
 * itself. The other constructor uses a bundle the caller passes, as AceAddressValidator does once
 * for a static instance that all its validators share. Both constructors run the same ten lookups,
 * so a new path needs a key in AceConstants, a field, accessors and a line in each constructor.
 */
package com.zalvedex.ace;

import com.zalvedex.dao.PropertiesBundle;

import java.io.Serializable;

/**
 * This class contains the path names to the ace files.
 */
public class AcePaths implements Serializable {
	
	private String firmLine;
	private String addressLine;
	private String lastLine;
	private String capitalization;
	/**
	 * Filled from the _3553Form key.
	 */
	private String form;
	private String keyFile;
	private String city;
	private String zcf;
	private String zip;
	private String zipPlus4;
  /**
   * Names the same bundle AceAddressValidator loads; being static, it is not part of the
   * serialized form.
   */
  public static final String DEFAULT_BUNDLE_NAME = "com.zalvedex.ace.AceAddressValidator";
  
	
	public AcePaths(){
	  PropertiesBundle bundle = PropertiesBundle.getInstance(DEFAULT_BUNDLE_NAME);
    // Each value is stored as getProperty returns it, with no check for a missing key.
    setFirmLine(bundle.getProperty(AceConstants._firmLine));
    setAddressLine(bundle.getProperty(AceConstants._addressLine));
    setLastLine(bundle.getProperty(AceConstants._lastLine));
    setCapitalization(bundle.getProperty(AceConstants._capitalization));
    setForm(bundle.getProperty(AceConstants._3553Form));
    setKeyFile(bundle.getProperty(AceConstants._keyFile));	  
	  
    setCity(bundle.getProperty(AceConstants._city));
    setZcf(bundle.getProperty(AceConstants._zcf));
    setZip(bundle.getProperty(AceConstants._zip));
    setZipPlus4(bundle.getProperty(AceConstants._zipPlus4));

	}
	
	/**
	 * The bundle must not be null, since getProperty is called on it at once.
	 */
	public AcePaths(PropertiesBundle bundle){
			
			setFirmLine(bundle.getProperty(AceConstants._firmLine));
			setAddressLine(bundle.getProperty(AceConstants._addressLine));
			setLastLine(bundle.getProperty(AceConstants._lastLine));
			setCapitalization(bundle.getProperty(AceConstants._capitalization));
			setForm(bundle.getProperty(AceConstants._3553Form));
			setKeyFile(bundle.getProperty(AceConstants._keyFile));
			
			setCity(bundle.getProperty(AceConstants._city));
			setZcf(bundle.getProperty(AceConstants._zcf));
			setZip(bundle.getProperty(AceConstants._zip));
			setZipPlus4(bundle.getProperty(AceConstants._zipPlus4));
	}

	/**
	 * Accessors below only read or write their field; the constructors also go through the
	 * setters, so a subclass overriding one changes what construction stores.
	 */
	public String getAddressLine() {
		return this.addressLine;
	}

	public void setAddressLine(String addressLine) {
		this.addressLine = addressLine;
	}

	public String getCapitalization() {
		return this.capitalization;
	}

	public void setCapitalization(String capitalization) {
		this.capitalization = capitalization;
	}

	public String getCity() {
		return this.city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFirmLine() {
		return this.firmLine;
	}

	public void setFirmLine(String firmLine) {
		this.firmLine = firmLine;
	}

	public String getForm() {
		return this.form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getKeyFile() {
		return this.keyFile;
	}

	public void setKeyFile(String keyFile) {
		this.keyFile = keyFile;
	}

	public String getLastLine() {
		return this.lastLine;
	}

	public void setLastLine(String lastLine) {
		this.lastLine = lastLine;
	}

	public String getZcf() {
		return this.zcf;
	}

	public void setZcf(String zcf) {
		this.zcf = zcf;
	}

	public String getZip() {
		return this.zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getZipPlus4() {
		return this.zipPlus4;
	}

	public void setZipPlus4(String zipPlus4) {
		this.zipPlus4 = zipPlus4;
	}

}
