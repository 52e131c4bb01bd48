/*
 * Stores new member addresses, skipping duplicates and carrying payment details over to the
 * replacement address. For an address with a member profile id, createAddress loads the member's
 * current address of the same type. It returns without writing if sameAddress finds every compared
 * field equal; otherwise it creates the address and copies each payment info of the old address
 * onto it. The handler holds no state, and each call builds its own managers.
 */
package com.zalvedex.profile.business;

import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.AddressType;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.PaymentInfo;
import com.zalvedex.profile.dao.AddressManager;
import com.zalvedex.profile.dao.MemberManager;
import com.zalvedex.profile.dao.PaymentInfoManager;
import com.zalvedex.profile.dao.ProfileManagerException;

import java.util.List;

/**
 *   Manages members' addresses
 */
public class AddressHandler {

	private static final AddressHandler INSTANCE =  new AddressHandler();

	//Private constructor prevents instance creation
	private AddressHandler(){}

    /**
     * get instance of AddressHandler
     * @return instance of AddressHandler
     */
    public static AddressHandler getInstance(){
    	return INSTANCE;
    }

	/**
     * Create an address. Will transfer payment info if needed
     * @param address address to be created
     * @throws ProfileManagerException
     */
    public void createAddress(Address address) throws ProfileManagerException{
    	AddressManager addressManager = new AddressManager();
    	//create address
    	if(address.getMemberProfileId() != null){
    		Member member = (new MemberManager()).getMember(address.getMemberProfileId().intValue());
    		Address currentAddress = addressManager.getCurrentAddressByType(member, address.getType().getAddressTypeId());
    		// sameAddress is false when there is no current address, so the first address of a
    		// type is always created.
    		if(!sameAddress(address, currentAddress)){
    			// Created before the payment transfer, which reads this address's id for the
    			// copies.
    			addressManager.createAddress(address);
    			if(currentAddress != null){
    				//transfer payment info
    				PaymentInfoManager paymentInfoManager = PaymentInfoManager.getInstance();
    				List paymentInfos = paymentInfoManager.getPaymentInfoForAddress(currentAddress);
    				// The old address's payment infos are left as they are; only copies are added.
    				transferPaymentInfo(paymentInfos, address);
    			}
    		}
    	}
    	else{
    		addressManager.createAddress(address);
    	}
    }

    /**
     * Does nothing for an empty list. Otherwise it writes one new record per entry, e.g. two infos
     * on the old address yield two new ones on the new address.
     */
    private void transferPaymentInfo(List paymentInfos, Address address) throws ProfileManagerException{
    	int listSize = paymentInfos.size();
    	if(listSize > 0){
    		PaymentInfoManager paymentInfoManager = PaymentInfoManager.getInstance();
    		for(int i = 0; i < listSize; i++){
    			PaymentInfo oldPaymentInfo = (PaymentInfo) paymentInfos.get(i);
    			PaymentInfo newPaymentInfo = (PaymentInfo) oldPaymentInfo.clone();
    			// The clone's id is reset to 0 and its address id set to the new address before it
    			// is written.
    			newPaymentInfo.setPaymentInfoId(0);
    			newPaymentInfo.setAddressId(new Integer(address.getAddressId()));
    			paymentInfoManager.createPaymentInfo(newPaymentInfo);
    		}
    	}
    }

    private boolean sameAddress(Address newAddress, Address currentAddress){
    	if(newAddress == null || currentAddress == null){
    		return false;
    	}
    	// Country and subdivision are checked first and end the comparison early when they differ.
    	// The remaining fields, the member profile id and the address type id must all match too.
    	if(!objectEquals(currentAddress.getCountryCode(), newAddress.getCountryCode())){
    		return false;
    	}
    	if(!objectEquals(currentAddress.getSubdivisionCode(), newAddress.getSubdivisionCode())){
    		return false;
    	}
    	if(objectEquals(currentAddress.getAddress1(), newAddress.getAddress1()) &&
    	objectEquals(currentAddress.getAddress2(), newAddress.getAddress2()) &&
    	objectEquals(currentAddress.getAddress3(), newAddress.getAddress3()) &&
    	objectEquals(currentAddress.getAddress4(), newAddress.getAddress4()) &&
    	objectEquals(currentAddress.getCity(), newAddress.getCity()) &&
    	objectEquals(currentAddress.getFirstName(), newAddress.getFirstName()) &&
    	objectEquals(currentAddress.getLastName(), newAddress.getLastName()) &&
    	currentAddress.getMemberProfileId().equals(newAddress.getMemberProfileId()) &&
    	objectEquals(currentAddress.getMiddleName(), newAddress.getMiddleName()) &&
    	objectEquals(currentAddress.getPostalCode(), newAddress.getPostalCode()) &&
    	objectEquals(currentAddress.getTitle(), newAddress.getTitle()) && 
    	currentAddress.getType().getAddressTypeId() == newAddress.getType().getAddressTypeId()){
    		return true;
    	}
    	return false;
    }

    /**
     * Null-safe equality: two nulls are equal and one null is not, e.g. (null, "A") and ("A",
     * null) both give false.
     */
    private boolean objectEquals(Object object1, Object object2){

    	if(object1 == null && object2 == null || (object1 != null && object1.equals(object2)) ) {
    		return true;
    	}
    	return false;
    }
    
    
    /**
     * get AddressType
     * @param addressTypeId addressTypeId
     * @return AddressType
     * @throws ProfileManagerException
     */
    public AddressType getAddressType(int addressTypeId) throws ProfileManagerException{
       	AddressManager addressManager = new AddressManager();
    	return addressManager.getAddressType(addressTypeId);
    }
}
