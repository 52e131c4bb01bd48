/*
 * Merges a map of attributes to string values into a non-member profile's attributes, through one
 * shared instance reached by getInstance, and reports whether anything changed. An existing
 * attribute is updated only when its value differs, and its key is then removed from the caller's
 * map. Each remaining key becomes a new attribute with matching created and modified dates and,
 * when given, an opt status transaction id.
 */
package com.zalvedex.profile.business;

import com.zalvedex.profile.bean.Attribute;
import com.zalvedex.profile.bean.MemberAttribute;
import com.zalvedex.profile.bean.NonMemberProfile;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NonMemberHandler {
    private static final NonMemberHandler INSTANCE = new NonMemberHandler();

    private NonMemberHandler() {
    }

    public static NonMemberHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Attempts to add the member attributes to the non member profile
     *
     * @param nonMemberProfile bean associated with a committed non member profile
     */
    public boolean addMemberAttributesToNonMember(NonMemberProfile nonMemberProfile, Map attributes, Long optStatusTransactionId) {
        boolean updated = false;
        // A null or empty map leaves the profile untouched and returns false.
        if (attributes != null && attributes.size() > 0) {
            //update any existing member attributes
            Set memberAttributes = nonMemberProfile.getMemberAttributes();
            if (memberAttributes != null && memberAttributes.size() > 0) {
                Iterator memberAttIt = memberAttributes.iterator();
                while (memberAttIt.hasNext()) {
                    MemberAttribute memberAtt = (MemberAttribute) memberAttIt.next();
                    if (attributes.containsKey(memberAtt.getAttribute())) {
                        // Removing the matched key changes the caller's map and stops the add loop
                        // below from creating a second copy of this attribute.
                        String value = (String) attributes.remove(memberAtt.getAttribute());
                        // A stored null always counts as a change. An equal value leaves the
                        // modified date alone, so sending {A:"x"} when A already holds "x" returns
                        // false.
                        if (memberAtt.getValue() == null || !memberAtt.getValue().equals(value)) {
                            memberAtt.setModifiedDate(new Date());
                            memberAtt.setValue(value);
                            updated = true;
                        }
                    }
                }
            }
            //add any new attributes
            Iterator nonmemberAttributeIt = attributes.keySet().iterator();
            while (nonmemberAttributeIt.hasNext()) {
                Attribute att = (Attribute) nonmemberAttributeIt.next();
                MemberAttribute memberAttribute = new MemberAttribute();
                // One timestamp is shared, so the created and modified dates of a new attribute
                // are identical.
                Date now = new Date();
                memberAttribute.setAttribute(att);
                memberAttribute.setCreatedDate(now);
                memberAttribute.setModifiedDate(now);
                memberAttribute.setName(att.getName());
                memberAttribute.setNonMemberProfile(nonMemberProfile);
                // A null id leaves the field unset; otherwise the Long is narrowed to an Integer
                // through intValue.
                if (optStatusTransactionId != null) {
                    memberAttribute.setOptStatusTransactionId(new Integer(optStatusTransactionId.intValue()));
                }
                memberAttribute.setValue((String) attributes.get(att));
                nonMemberProfile.addMemberAttribute(memberAttribute);
                updated = true;
            }
        }
        return updated;
    }
}
