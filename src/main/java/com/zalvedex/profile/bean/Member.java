/*
 * Gathers a member's id, name, security question, info record and opt-status transaction id,
 * together with raw Sets of bundles, contents, e-mails, phone numbers and marketing attributes.
 * Each set starts null. The add helpers create a HashSet on first use, while the remove helpers
 * work on whatever set is present. Setters replace a whole set, so a collection built up by add
 * calls is dropped if a setter runs afterwards.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Member  implements Serializable  {
    private int memberId;
    private String memberName;
    /**
     * Starts null, so no default question is set.
     */
    private String question=null;
    private MemberInfo memberInfo;
    private Set memberBundles;
    private Set memberContents;
    private Set emails; 
    private Set phoneNumbers; 
    private Set memberMarketingAttributes=null; 
    /**
     * Boxed so it can stay null until a transaction id is assigned.
     */
    private Integer optStatusTransactionId = null;
    
    public Set getMemberBundles() {
        return memberBundles;
    }

    public Set getMemberMarketingAttributes() {
        return memberMarketingAttributes;
    }

    public void setMemberMarketingAttributes(Set memberMarketingAttributes) {
        this.memberMarketingAttributes = memberMarketingAttributes;
    }

    /**
     * Lazily creates the set, so the first add works on a fresh member. MemberMarketingAttribute
     * does not override equals, so only the same instance counts as a duplicate.
     */
    public void addMemberMarketingAttribute(MemberMarketingAttribute memberMarketingAttribute){
        if (memberMarketingAttributes==null){
            memberMarketingAttributes= new HashSet();
        }
        memberMarketingAttributes.add(memberMarketingAttribute);
    }
    
    /**
     * Requires the set to exist, or it throws NullPointerException when called before any add or
     * setter. removeAllMemberMarketingAttributes has the same precondition.
     */
    public void removeMemberMarketingAttribute(MemberMarketingAttribute memberMarketingAttribute){
        memberMarketingAttributes.remove(memberMarketingAttribute);
    }
    
    public void removeAllMemberMarketingAttributes(){
        memberMarketingAttributes.clear();
    }

    public void setMemberBundles(Set memberBundles) {
        this.memberBundles = memberBundles;
    }

    public Set getEmails() {
        return emails;
    }

    public void setEmails(Set emails) {
        this.emails = emails;
    }

    public Set getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(Set phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
    
    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * Uses the same lazy creation as the other add helpers. removeMemberBundle and
     * removeAllMemberBundles below need the set to be present already.
     */
    public void addMemberBundle(MemberBundle memberBundle){
        if (memberBundles == null){
            memberBundles = new HashSet();
        }
        memberBundles.add(memberBundle);
    }
    public void removeMemberBundle(MemberBundle memberPackage){
        memberBundles.remove(memberPackage);
    }

    public void removeAllMemberBundles(){
        memberBundles.clear();
    }


    /**
     * Adds to a HashSet, and Email does not override equals or hashCode, so two Email objects with
     * the same address are both kept.
     */
    public void addEmail(Email email){
        if (emails == null){
            emails = new HashSet();
        }
        emails.add(email);
    }
    public void removeEmail(Email email){
        emails.remove(email);
    }

    public void removeAllEmails(){
        emails.clear();
    }


    /**
     * Lazily creates the phone set on the first add, like the other collections.
     */
    public void addPhoneNumber(PhoneNumber phoneNumber){
        if (phoneNumbers == null){
            phoneNumbers = new HashSet();
        }
        phoneNumbers.add(phoneNumber);
    }
    public void removePhoneNumber(PhoneNumber phoneNumber){
        phoneNumbers.remove(phoneNumber);
    }

    public void removeAllPhoneNumbers(){
        phoneNumbers.clear();
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }


    public Integer getOptStatusTransactionId() {
        return optStatusTransactionId;
    }

    public void setOptStatusTransactionId(Integer optStatusTransactionId) {
        this.optStatusTransactionId = optStatusTransactionId;
    }

    public Set getMemberContents() {
        return memberContents;
    }

    public void setMemberContents(Set memberContents) {
        this.memberContents = memberContents;
    }
    
    /**
     * Contents get only add and remove helpers, and removeMemberContent also needs the set to
     * exist.
     */
    public void addMemberContent(MemberContent memberContent){
    	if (memberContents==null) {
    		memberContents= new HashSet();
    	}
    	memberContents.add(memberContent);
    }
    
    public void removeMemberContent(MemberContent memberContent){
    	memberContents.remove(memberContent);
    }
    
    

}
