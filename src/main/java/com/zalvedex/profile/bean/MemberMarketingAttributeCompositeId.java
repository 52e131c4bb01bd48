/*
 * Keys a member's marketing-attribute value by the pair of Member and MarketingAttribute.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class  MemberMarketingAttributeCompositeId implements Serializable{

	private Member member=null;
	private MarketingAttribute marketingAttribute=null;

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public MarketingAttribute getMarketingAttribute() {
		return marketingAttribute;
	}

	public void setMarketingAttribute(MarketingAttribute marketingAttribute) {
		this.marketingAttribute = marketingAttribute;
	}

	public boolean equals(Object o){

        if (o == this){
            return true;
        }

        if (!(o instanceof MemberMarketingAttributeCompositeId)) {
            return false;
        }

        MemberMarketingAttributeCompositeId mma = (MemberMarketingAttributeCompositeId)o;

        // Compares references, so only keys that point to the same Member and MarketingAttribute
        // instances are equal. A null argument fails instanceof.
        return (mma.getMember() == member) && (mma.getMarketingAttribute() == marketingAttribute);
	}

	/**
	 * Reads both ids, so both fields must be set. Example: member 4 and attribute 9 give 37*17+4 =
	 * 633, then 37*633+9 = 23430.
	 */
	public int hashCode(){
		int result = 17;

		result=37 *result + member.getMemberId();
		result=37 *result + marketingAttribute.getMarketingAttributeId();

		return result;
	}
}
