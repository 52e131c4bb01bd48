package com.zalvedex.commerce.order;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Encapsulates an order contact used during order submission.
 */
public class Profile implements Cloneable {
	
	/**
	* the user Id
	*/
	public  Integer profileId = null;
	
	/**
	* prefix key
	*/
	public  String prefix;
	
	/**
	* first name
	*/
	public  String firstName;
	
	/**
	* middle name
	*/
	public  String middleName;
	
	/**
	* last name
	*/
	public  String lastName;
	
	/**
	* suffix key
	*/
	public  String suffix;
	
	/**
	* address
	*/
	public  String address1;
	
	/**
	* address
	*/
	public  String address2;
	
	/**
	* address
	*/
	public  String address3;
	
	/**
	* address
	*/
	public  String address4;
	
	/**
	* city
	*/
	public  String city;
	
	/**
	* state
	*/
	public  String state;
	
	/**
	* postalCode
	*/
	public  String postalCode;
	
	/**
	* phone number
	*/
	public  String phone;
	
	/**
	* phone extension
	*/
	public  String phoneExt;
	
	/**
     * mobile phone
     */
    public String mobilePhone;
	
	/**
	* fax
	*/
	public  String fax;
	
	/**
	* province
	*/
	public  String province;
	
	/**
	* email address
	*/
	public  String email;
	
	/**
	* email opt out - "Y" or "N"
	*/
	public  String emailOptOut;
	
	/**
	* country
	*/
	public  String country;
	
	/**
	* country id
	*/
	public  Integer countryId;
	
	/**
	* gender key
	*/
	public  String gender;
	
	/**
	* date of birth
	*/
	public  Date birthDay;
	
	/**
	* accountNumber if available
	*/
	public  String accountNumber;
	
	/**
	* indicates if this profile is a billing contact
	*/
	public  Boolean isBillProfile;
	
	/**
	* indicates if this profile is a shipping contact
	*/
	public  Boolean isShipProfile;
	
	/**
	* DPS profile Id
	*/
	public  String DPSProfileId;
	
	/**
	* create date
	*/
	public Date createDate;
	    
        /**
     * User type
     */ 
    public String typeUserCode = null;
    
        /**
     * User data
     */ 
    public String userData = null;
    
    /**
     * business phone
     */ 
    private String businessPhone;

    /**
     * County Name
     */ 
    public String county;
    
	/**
	* static string used for the date format
	*/
	public static final String DATE_FORMAT_STRING = "MM/dd/yyyy";

	/**
	 * Constructor
	 * 
	 */
	public Profile(){
	
	}

	/**
	* Gets the create date
	* @return Date - create date
	* 
	*/
	public Date getCreateDate(){
		return createDate;
	}
	
	/**
	 * Sets the create date
	 * @param inDate
	 */
	public void setCreateDate(Date inDate){
		createDate = inDate;
	}
	
	/**
	 * Gets the dps profile Id
	 * @return the dps profile Id
	 */
	public String getDPSProfileId(){
		return DPSProfileId;
	}
	
	/**
	 * Sets the dps profile Id
	 * @param String inID
	 */
	public void setDPSProfileId(String inId){
		DPSProfileId = inId;
	}
	
	/**
	 * Gets the profileId of the user associated with this order
	 * @return Integer the profileId of this user  
	 */
	public Integer getProfileId(){
		// Returns null until an id is set, since the field starts as null.
		return profileId;
	} 

	/**
	 * Sets the profileId of the user associated with this order
	 * @param Integer the profileId of this user
	 */
	public void setProfileId(Integer inProfileId) {
		profileId = inProfileId;
	}
	
	/**
	 * Sets the profileId of the user associated with this order
	 * @param int the profileId of this user
	 */
	public void setProfileId(int inProfileId) {
		// Boxes the primitive; the Integer overload can reset the id to null.
		profileId = new Integer(inProfileId);
	}

	/**
	 * Gets the user's prefix of the user associated with this order
	 * @return String prefix of this user  
	 */
	public String getPrefix() {
		return prefix;
	} 
	/**
	 * Sets the user's prefix associated with this order
	 * @param String the prefix of this user
	 */
	public void setPrefix(String newPrefix) {
		prefix = newPrefix;
	}

	/**
	 * Gets the user's first name of the user associated with this order
	 * @return String firstName of this user  
	 */
	public String getFirstName() {
		return firstName;
	} 

	/**
	 * Sets the user's first name associated with this order
	 * @param String the first name of this user
	 */
	public void setFirstName(String newFirstName) {
		firstName = newFirstName;
	}

	/**
	 * Gets the user's middle name of the user associated with this order
	 * @return String middle name of this user  
	 */
	public String getMiddleName() {
		return middleName;
	} 

	/**
	 * Sets the user's middle name associated with this order
	 * @param String the middle name of this user
	 */
	public void setMiddleName(String newMiddleName) {
		middleName = newMiddleName;
	}

	/**
	 * Gets the user's last name of the user associated with this order
	 * @return String last name of this user  
	 */
	public String getLastName() {
		return lastName;
	} 

	/**
	 * Sets the user's last name associated with this order
	 * @param String the last name of this user
	 */
	public void setLastName(String newLastName) {
		lastName = newLastName;
	}

	/**
	 * Gets the user's suffix of the user associated with this order
	 * @return String suffix of this user  
	 */
	public String getSuffix() {
		return suffix;
	} 

	/**
	 * Sets the user's suffix associated with this order
	 * @param String the suffix of this user
	 */
	public void setSuffix(String newSuffix) {
		suffix = newSuffix;
	}

	/**
	 * Gets the first line of the user's address of the user associated with this order
	 * @return String first line of this user's address  
	 */
	public String getAddress1() {
		return address1;
	} 

	/**
	 * Sets the first line of the user's address associated with this order
	 * @param String the first line of this user's address
	 */
	public void setAddress1(String newAddress1) {
		address1 = newAddress1;
	}

	/**
	 * Gets the 2nd line of the user's address of the user associated with this order
	 * @return String second line of this user's address  
	 */
	public String getAddress2() {
		return address2;
	} 

	/**
	 * Sets the second line of the user's address associated with this order
	 * @param String the second line of this user's address
	 */
	public void setAddress2(String newAddress2) {
		address2 = newAddress2;
	}

	/**
	 * Gets the third line of the user's address of the user associated with this order
	 * @return String third line of this user's address  
	 */
	public String getAddress3() {
		return address3;
	} 

	/**
	 * Sets the third line of the user's address associated with this order
	 * @param String the third line of this user's address
	 */
	public void setAddress3(String newAddress3) {
		address3 = newAddress3;
	}

	/**
	 * Gets the fourth line of the user's address of the user associated with this order
	 * @return String fourth line of this user's address  
	 */
	public String getAddress4() {
		return address4;
	} 

	/**
	 * Sets the fourth line of the user's address associated with this order
	 * @param String the fourth line of this user's address
	 */
	public void setAddress4(String newAddress4) {
		address4 = newAddress4;
	}

	/**
     * Gets the user's city of the user associated with this order
     * @return String city of this user  
     */
    public String getCity() {
        return city;
    } 

    /**
     * Sets the user's city associated with this order
     * @param String the city of this user
     */
    public void setCity(String newCity) {
        city = newCity;
    }

    /**
     * Gets the user's state of the user associated with this order
     * @return String state of this user  
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the user's state associated with this order
     * @param String the state of this user
     */
    public void setState(String newState) {
    	// The == comparison checks object identity, so only the interned empty literal matches
    	// here; any other empty string is stored through the else branch unchanged.
    	if((newState == null) || (newState == "")) {
    		// A null state is stored as an empty string, so getState never returns null after this
    		// setter runs.
    		state = "";
    	} else {
    		state = newState;
    	}
    }
	    
	/**
	* Gets the user's postal code
	* @return String postalCode of this user  
	*/
	public String getPostalCode() {
		return postalCode;
	} 

	/**
	 * Sets the user's postal code associated with this order
	 * @param String the postal code for this user
	 */
	public void setPostalCode(String newPostalCode) {
		postalCode = newPostalCode;
	}

	
	/**
	 * Gets this user's phone number
	 * @return String phone number for this user  
	 */
	public String getPhone() {
		return phone;
	} 

	/**
	 * Sets the user's phone number
	 * @param String the phone number for this user
	 */
	public void setPhone(String newPhone) {
		phone = newPhone;
	}
		/**
	 * Gets this user's phone extension
	 * @return String phone extension for this user  
	 */
	public String getPhoneExt() {
		return phoneExt;
	} 

	/**
	 * Sets the user's phone extension
	 * @param String the phone extension for this user
	 */
	public void setPhoneExt(String newPhoneExt) {
		phoneExt = newPhoneExt;
	}
	/**
	 * Gets this user's phone with extension
	 * @return String phone with extension for this user  
	 */
	public String getPhoneWithExt(){
		// Returns null when there is no phone at all, even if an extension is set.
		String temp = null;
		String phone = getPhone();
		String ext = getPhoneExt();
		if (phone != null){
			temp = phone;
			// A blank or whitespace-only extension is left off; otherwise the result is phone, a
			// space, then the extension untrimmed, for example "555-0100" and "12" give "555-0100
			// 12".
			if ((ext != null) && (!ext.trim().equals("")))
		   		temp = new StringBuffer().append(temp).append(" ").append(ext).toString();
		}
		return temp;
	}
	
    /**
     * get mobile phone
     * @return mobile phone
     */
    public String getMobilePhone() {
        return mobilePhone;
    }
    
    /**
     * set mobile phone
     * @param mobilePhone
     */
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
    
	/**
	 * Gets the user's province of the user associated with this order
	 * @return String province of this user  
	 */
	public String getProvince() {
		return province;
	} 

	/**
	 * Sets the user's province associated with this order
	 * @param String the province of this user
	 */
	public void setProvince(String newProvince) {
		province = newProvince;
	}

	/**
	 * Gets the user's email of the user associated with this order
	 * @return String email of this user  
	 */
	public String getEmail() {
		return email;
	} 

	/**
	 * Sets the user's email associated with this order
	 * @param String the email of this user
	 */
	public void setEmail(String newEmail) {
		email = newEmail;
	}
	
	/**
	 *
	 * Gets the email opt out
	 * @return String - opt out
	 */
	public String getEmailOptOut() {
		return emailOptOut;
	} 

	/**
	 * Sets the email opt out
	 * @param String - opt out
	 */
	public void setEmailOptOut(String newEmailOptOut) {
		// Uses the translating path, so text is converted to "Y" or "N" instead of stored as
		// given.
		this.setEmailOptOut(newEmailOptOut, false);
	}

	/**
	 * Sets the email opt out
	 * @param String - opt out
	 * @param boolean - do not override
	 */
	public void setEmailOptOut(String newEmailOptOut, boolean doNotOverride) {
		// With doNotOverride true the value, including null, is stored exactly as passed,
		// bypassing the "Y"/"N" translation.
		if(doNotOverride){
			emailOptOut = newEmailOptOut;
		}else if(newEmailOptOut != null){
			// Only a lowercase "t" anywhere in the text yields "Y", so "true" gives "Y" while
			// "TRUE", "Y" and "yes" all give "N".
			if(newEmailOptOut.indexOf("t") > -1){
				emailOptOut = "Y";
			}else{
				// With translation on, a null argument leaves the previous opt-out value unchanged
				// rather than clearing it.
				emailOptOut = "N";
			}
		}
	}

	/**
	 * Gets the user's country of the user associated with this order
	 * @return String country of this user  
	 */
	public String getCountry() {
		return country;
	} 

	/**
	 * Sets the user's country associated with this order
	 * @param String the country of this user
	 */
	public void setCountry(String newCountry) {
		country = newCountry;
	}
	
	/**
	 * Gets the user's countryId of the user associated with this order
	 * @return Integer country id of this user  
	 */
	public Integer getCountryId() {
		return countryId;
	} 

	/**
	 * Sets the user's country id associated with this order
	 * @param Integer the country id of this user
	 */
	public void setCountryId(Integer inCountryId) {
		countryId = inCountryId;
	}

	public void setCountryId(int inCountryId) {
		// Boxes the primitive; the Integer overload can reset the country id to null.
		countryId = new Integer(inCountryId);
	}
	/**
	 * Gets the user's gender of the user associated with this order
	 * @return String gender of this user  
	 */
	public String getGender() {
		return gender;
	} 

	/**
	 * Sets the user's gender associated with this order
	 * @param String the gender of this user
	 */
	public void setGender(String newGender) {
		gender = newGender;
	}
	
	/**
	 * Gets the user's birthday
	 * @return Date birthday of this user  
	 */
	public Date getBirthDay() {
		return birthDay;
	} 

	/**
	 * Sets the user's birthday
	 * @param Date the birthday for this user
	 */
	public void setBirthDay(Date newBirthDay) {
		birthDay = newBirthDay;
	}
	
	/**
	 * Sets the user's birthday
	 * @param String the birthday for this user
	 * @throws ParseException 
	 */
	public void setBirthDay(String newBirthDay) throws ParseException {
		// A new formatter is built per call because SimpleDateFormat is not thread-safe to share.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STRING);
		// Strict parsing rejects out-of-range parts, so "02/30/2000" or "13/01/2000" raise
		// ParseException instead of rolling over.
		sdf.setLenient(false); //set Format so that variations on the format will not be accepted
		Date temp = null;
		// A null argument throws from parse rather than clearing the birthday; on any failure the
		// old birthDay is kept because assignment comes after.
		temp = sdf.parse(newBirthDay);
		birthDay = temp;
	}
	
	/**
	 * Gets the user's accountNumber of the user associated with this order
	 * @return String accountNumber of this user  
	 */
	public String getAccountNumber() {
		return accountNumber;
	} 

	/**
	 * Sets the user's accountNumber associated with this order
	 * @param String newAccountNumber of this user
	 */
	public void setAccountNumber(String newAccountNumber) {
		accountNumber = newAccountNumber;
	}
	
	/**
	 *
	 * Gets the is bill profile
	 * @return Boolean - is bill profile
	 */
	public Boolean getIsBillProfile() {
		return isBillProfile;
	}
	
	/**
	 * Does nothing.
	 * @param String is bill profile
	 */
	public void setIsBillProfile(String inIsBill){
	}
	
	/**
	 * Sets the is bill profile
	 * @param boolean is bill profile
	 */
	public void setIsBillProfile(boolean inIsBill){
		// Boxes the primitive so the flag is non-null after this overload.
		isBillProfile = new Boolean(inIsBill);
	}
	
	/**
	 * Sets the is bill profile
	 * @param Boolean is bill profile
	 */
	public void setIsBillProfile( Boolean inIsBill){
		isBillProfile = inIsBill;
	}
	
	/**
	 *
	 * Gets the is ship profile
	 * @return Boolean - is ship profile
	 */
	public Boolean getIsShipProfile() {
		return isShipProfile;
	}
	
	/**
	 * Does nothing.
	 * @param String is ship profile
	 */
	public void setIsShipProfile(String inIsShip){
	}
	
	/**
	 * Sets the is ship profile
	 * @param boolean is ship profile
	 */
	public void setIsShipProfile(boolean inIsShip){
		// Boxes the primitive so the flag is non-null after this overload.
		isShipProfile = new Boolean(inIsShip);
	}

	/**
	 * Sets the is ship profile
	 * @param Boolean is ship profile
	 */
	public void setIsShipProfile(Boolean inIsShip){
		isShipProfile = inIsShip;
	}
	
	/**
	 * Gets the fax number
	 * @return String fax number  
	 */
	public String getFaxNumber() {
		// Fax is exposed under the name faxNumber while the field itself is named fax.
		return fax;
	} 

	/**
	 * Sets the fax number
	 * @param String faxNumber
	 */
	public void setFaxNumber(String inFaxNumber){
		fax = inFaxNumber;
	}
	
	/**
	 * @return String user type code
	 */
	public String getTypeUserCode() {
		return typeUserCode;
	}

	/**
	 * @param typeUserCode
	 */
	public void setTypeUserCode(String typeUserCode) {
		this.typeUserCode = typeUserCode;
	}

	/**
	 * @return String user data
	 */
	public String getUserData() {
		return userData;
	}

	/**
	 * @param userData
	 */
	public void setUserData(String userData) {
		this.userData = userData;
	}
	
    /**
     * Clones the object.
     * 
     * @return Object - the clone of the object.
     */
    public Object clone() {
        try {
            // Shallow copy: Date fields such as birthDay and createDate are shared with the
            // original, while Strings are immutable so sharing them is harmless.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen, since we are Cloneable
        	throw new InternalError();
        }
    }

    public String getBusinessPhone()
    {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone)
    {
        // Business phone is private, so unlike most fields it is reachable only through these
        // accessors.
        this.businessPhone = businessPhone;
    }
	/**
	 * @return String the county of this user
	 */
	public String getCounty() {
		return county;
	}

	/**
	 * Sets the user's county
	 * @param String the user's county
	 */
	public void setCounty(String county) {
		this.county = county;
	}
}
