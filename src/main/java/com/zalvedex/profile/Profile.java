package com.zalvedex.profile;

import com.zalvedex.profile.bean.Email;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.NonMemberProfile;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

/**
* The <CODE>Profile</CODE> class models the physical data object of a 
* profile of a user, be it a member or non-member profile.
* 
* @see java.io.Serializable
*/
public class Profile implements Serializable
{
    /**
     * Null for a non-member; isMemberProfile and getEmailAddress depend on that.
     */
    private Member member;
    private NonMemberProfile nonMember;
    private java.util.Set attributes = null;
    private String emailAddress = null;
    /**
     * A simple flag used in context when the user's password is 
     * expired and requires resetting.
     */
    private Boolean passwordExpired = null;
    /**
     * A constructor that creates an empty profile with a blank 
     * NonMemberProfile object.
     */
    public Profile()
    {
        // Starts as a non-member profile, so getNonMember is non-null until it is set otherwise.
        nonMember = new NonMemberProfile();
    }
    /**
     * A method access that returns a <CODE>Member</CODE> object if 
     * this is a member profile.
     * @return <CODE>Member</CODE> object if this is a member.
     * @see Member
     */
    public Member getMember()
    {
        return member;
    }
    /**
     * Set the specified <CODE>Member</CODE> object to the instance.
     * @param member <CODE>Member</CODE> object.
     * @see Member
     */
    public void setMember(Member member)
    {
        this.member = member;
    }
    /**
     * A method access that returns a <CODE>NonMemberProfile</CODE> object if 
     * this is a nonmember profile.
     * @return <CODE>NonMemberProfile</CODE> object if this is a nonmember..
     * @see NonMemberProfile
     */
    public NonMemberProfile getNonMember()
    {
        return nonMember;
    }
    /**
     * Set the specified <CODE>NonMemberProfile</CODE> object to the instance.
     * @param nonMember <CODE>NonMemberProfile</CODE> object.
     * @see NonMemberProfile
     */
    public void setNonMember(NonMemberProfile nonMember)
    {
        this.nonMember = nonMember;
    }
    /**
     * A simple form of business logic to determine whether or not 
     * the instance is of a member profile, returning a boolean 
     * result.
     * @return <CODE>boolean</CODE>
     */
    public boolean isMemberProfile()
    {
        // Membership is decided only by whether a Member is present, not by the nonMember field.
        if (member != null)
        {
            return true;
        } else
        {
            return false;
        }
    }
    /**
     * Returns a <CODE>java.util.Set</CODE> object of attributes of type 
     * <CODE>AttrPref</CODE>.
     * @return <CODE>java.util.Set</CODE>.
     * @see java.util.Set
     * @see com.zalvedex.preferences.bean.AttrPref
     */
    public java.util.Set getAttributes()
    {
        return attributes;
    }
    /**
     * Sets the attributes of type <CODE>java.util.Set</CODE> object of 
     * <CODE>AttrPref</CODE> to the passed in <CODE>java.util.Set</CODE> 
     * object attributes.
     * @param attributes a <CODE>java.util.Set</CODE> object.
     * @see java.util.Set
     * @see AttrPref
     */
    public void setAttributes(java.util.Set attributes)
    {
        this.attributes = attributes;
    }
    /**
     * Returns the email address.  If the <CODE>emailAddress</CODE> data
     * member is null and the <CODE>Member</CODE> object is not null, the
     * address of the most recent <CODE>Email</CODE> object in the
     * <CODE>java.util.Set</CODE> of emails of the <CODE>Member</CODE>
     * is returned.
     * @return <CODE>String</CODE>.
     * @see com.zalvedex.profile.bean.Member
     * @see com.zalvedex.profile.bean.Email
     * @see java.util.Set
     */
    public String getEmailAddress()
    {
        // A set address always wins; the member's emails are looked at only when none was set.
        if (emailAddress == null && member != null)
        {
            // initilize the email object 
            Email email = null;
            // A member whose emails set is null makes the next line throw NullPointerException.
            Set emailSet = member.getEmails();
            Iterator iterator = emailSet.iterator();
            while (iterator.hasNext())
            {
                Email tempEmail = (Email) iterator.next();
                // Any email takes the place of a current pick that has no effective date, so an
                // undated pick is displaced by whatever comes next in the set.
                if (email == null || email.getEffectiveDate() == null)
                {
                    email = tempEmail;
                } else
                    if (email.getEffectiveDate() == null
                        || tempEmail.getEffectiveDate() == null)
                    {
                        // no change in the time
                    } else
                        if (tempEmail.getEffectiveDate().after(email.getEffectiveDate()))
                        {
                            // the tempEmail is the new email
                            email = tempEmail;
                        }
            }
            // With an empty set nothing is chosen, and the null field is returned.
            if (email != null)
            {
                return email.getEmailAddress();
            }
        }
        return this.emailAddress;
    }
    /**
     * Accessor method for the member name. 
     * @return <CODE>String</CODE> member name that could be null.
     */
    public String getMemberName()
    {
        return this.member != null ? this.member.getMemberName() : null;
    }
    /**
     * Sets the specified <CODE>email address</CODE> <CODE>String</CODE> to the 
     * instance <CODE>emailAddress</CODE> data member.
     * @param emailAddress <CODE>String</CODE> representing an email address.
     */
    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }
    /**
     * A modifier accessor method for the <CODE>passwordExpired</CODE> data
     * member.
     * @param value a specified <CODE>Boolean</CODE> to set as the 
     * <CODE>passwordExpired</CODE> data member.
     */
    public void setPasswordExpired(Boolean value)
    {passwordExpired = value;}
    /** 
     * An accessor method to retrieve the value set as the password expired
     * <CODE>Boolean</CODE> flag.
     * @return A <CODE>Boolean</CODE> object representing the flag,
     * used to indicate whether or not this profile is expired and requires
     * resetting.  If this data member is null it should be interpreted as
     * not expired.
     */
    public Boolean getPasswordExpired()
    { return this.passwordExpired;}
}
