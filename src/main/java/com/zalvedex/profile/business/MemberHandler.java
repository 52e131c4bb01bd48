/*
 * Merges a map of marketing attributes to string values into a member's marketing attributes,
 * through one shared instance reached by getInstance. Entries matching an attribute the member
 * already has update that attribute and are removed from the caller's map. Whatever remains is
 * added as new attributes, and the method reports whether anything changed.
 */
package com.zalvedex.profile.business;

import com.zalvedex.profile.bean.MarketingAttribute;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.MemberMarketingAttribute;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MemberHandler {
    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static final MemberHandler INSTANCE = new MemberHandler();

    private MemberHandler() {
    }

    public static MemberHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Attempts to add the marketing attributes to the Member
     *
     * @param member     bean associated with a committed Member from the Member table
     * @param attributes map of marketing attribute to value to associate with Member
     */
    public boolean addMarketingAttributesToMember(Member member, Map attributes) {
        boolean update = false;
        // A null or empty map skips all work, so the method returns false.
        if (attributes != null && attributes.size() > 0) {
            //update any exising member attributes
            Set memberMarketingAttributes = member.getMemberMarketingAttributes();
            if (memberMarketingAttributes != null && memberMarketingAttributes.size() > 0) {
                Iterator memberAttIt = memberMarketingAttributes.iterator();
                while (memberAttIt.hasNext()) {
                    MemberMarketingAttribute memberAtt = (MemberMarketingAttribute) memberAttIt.next();
                    // Matching goes through the map's containsKey, so it depends on how
                    // MarketingAttribute keys compare for equality.
                    if (attributes.containsKey(memberAtt.getMemberMarketingAttributeCompositeId().getMarketingAttribute())) {
                        // Removing the key changes the caller's map and keeps this attribute out
                        // of the add loop below. The value is set even when unchanged, so any
                        // match returns true.
                        memberAtt.setAttributeValue((String) attributes.remove(memberAtt.getMemberMarketingAttributeCompositeId().getMarketingAttribute()));
                        update = true;
                    }
                }
            }
            //add any new attributes
            Iterator memberAttributeIt = attributes.keySet().iterator();
            while (memberAttributeIt.hasNext()) {
                MarketingAttribute att = (MarketingAttribute) memberAttributeIt.next();
                MemberMarketingAttribute memberAttribute = new MemberMarketingAttribute();
                memberAttribute.setMarketingAttribute(att);
                memberAttribute.setMember(member);
                memberAttribute.setAttributeValue((String) attributes.get(att));
                member.addMemberMarketingAttribute(memberAttribute);
                update = true;
            }
        }
        return update;
    }
}
