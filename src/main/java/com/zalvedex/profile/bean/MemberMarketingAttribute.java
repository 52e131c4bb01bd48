/*
 * Records the value one member holds for one marketing attribute, with an optional expiration date
 * and a composite id for the pair. The member and attribute are stored both directly and inside
 * the composite id, and no code here keeps the two copies in step.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.Date;

public class MemberMarketingAttribute  implements Serializable {

	private Member member=null;
	private MarketingAttribute marketingAttribute=null;
	/**
	 * Kept as a String whatever the attribute's value type, and starts null.
	 */
	private String attributeValue=null;
	private MemberMarketingAttributeCompositeId memberMarketingAttributeCompositeId= null;
	/**
	 * Has no default, so it is null until set.
	 */
	private Date expirationDate;

	public MemberMarketingAttributeCompositeId getMemberMarketingAttributeCompositeId() {
		return memberMarketingAttributeCompositeId;
	}

	public void setMemberMarketingAttributeCompositeId(MemberMarketingAttributeCompositeId memberMarketingAttributeCompositeId) {
		this.memberMarketingAttributeCompositeId = memberMarketingAttributeCompositeId;
	}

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

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
	/**
	 * @return java.util.Date
	 */
	public Date getExpirationDate() {
		return expirationDate;
	}

	/**
	 * @param expirationDate java.util.Date
	 */
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
}
