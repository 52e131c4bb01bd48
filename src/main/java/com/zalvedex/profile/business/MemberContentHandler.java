package com.zalvedex.profile.business;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.business.ContentHandler;
import com.zalvedex.content.dao.ContentManagerException;
import com.zalvedex.profile.bean.Bundle;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.MemberBundle;
import com.zalvedex.profile.bean.MemberContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *   Checks member's access to gated content and bundles
 */
public class MemberContentHandler {
	
	/**
	 * A grant through any bundle linked to the content is checked first. A direct content grant is
	 * checked only if that fails.
	 */
	public static boolean hasGatedGrant(Content content, Member member)
	{
		if ( hasAccessToBundle(content, member) ) { return true; }
		if ( hasAccessToGatedContent(content, member) ) { return true; }	
		return false;
	}
	
	/**
	 * Keeps scanning after a match, so the result is the same but the whole set is always
	 * traversed.
	 */
	public static boolean hasAccessToGatedContent(Content content, Member member)
	{
		boolean hasAccess = false;
		
		if ( member.getMemberContents() != null )
		{
			MemberContent memberContent = null;
			Iterator memberContents = member.getMemberContents().iterator();
			while ( memberContents.hasNext() )
			{
				// Get member content
				memberContent = (MemberContent) memberContents.next();
				
				// Check if content id is the same
				if(content.getContentId() == memberContent.getKey().getContentId())
				{
					hasAccess = true;
				}
			}
		}
		
		return hasAccess;
	}
	
	/**
	 * True when any of the member's bundles shares an id with any bundle attached to the content.
	 * Throws if content.getBundles() is null.
	 */
	public static boolean hasAccessToBundle(Content content, Member member)
	{
		// Check if memberBundles are null
		if ( member.getMemberBundles() == null ){ return false; }
		
		Iterator memberBundles = member.getMemberBundles().iterator();
		MemberBundle memberBundle = null;
		int memberBundleId;
		// Iterate through member bundles
		while ( memberBundles.hasNext() )
		{
			// Get member bundle
			memberBundle = (MemberBundle) memberBundles.next();
			// Get bundleId from MemberBundleCompositeId
			memberBundleId = memberBundle.getMemberBundleCompositeId().getBundle().getBundleId();
			
			// Iterate through bundles associated with content
			Iterator contentBundles = content.getBundles().iterator();
			Bundle contentBundle = null;
			while ( contentBundles.hasNext() )
			{
				contentBundle = (Bundle) contentBundles.next();
				if ( memberBundleId == contentBundle.getBundleId() ) { return true; }
			}		
		}
		
		return false;
	}
	
	/**
	 * Throws NullPointerException if a member bundle's composite id or its bundle is null.
	 */
	public static boolean hasAccessToBundle(Bundle bundle, Member member)
	{
		// Check if memberBundles are null
		if ( member.getMemberBundles() == null ){ return false; }
		
		MemberBundle memberBundle = null;
		// Iterate through member bundles
		Iterator memberBundles = member.getMemberBundles().iterator();
		while ( memberBundles.hasNext() )
		{
			memberBundle = (MemberBundle) memberBundles.next();
			
			if ( bundle.getBundleId() == memberBundle.getMemberBundleCompositeId().getBundle().getBundleId() )
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A bundle counts as gated when it has a non-null price. A null member or bundle set gives an
	 * empty list, and the list holds MemberBundle entries, not Bundle.
	 */
	public static List getMemberGatedBundles(Member member)
	{
		// Check if memberBundles are null
		if ( member == null || member.getMemberBundles() == null ){ return new ArrayList(); }
	
		List memberBundles = new ArrayList();
		
		Iterator iterator = member.getMemberBundles().iterator();
		MemberBundle memberBundle = null;
		Bundle bundle = null;
		// Iterate through member bundles 
		while ( iterator.hasNext() )
		{
			memberBundle = (MemberBundle) iterator.next();
			bundle = memberBundle.getMemberBundleCompositeId().getBundle();
			
			if ( bundle != null && bundle.getPrice() != null )
			{
				memberBundles.add(memberBundle);
			}
		}
		
		return memberBundles;
	}
	
	
	/**
	 * Loads each granted content item and keeps only the gated ones. A null member yields an empty
	 * list.
	 */
	public static List getMemberGatedContent(Member member) throws ContentManagerException
	{
		// Check if memberContents are null
		if ( member == null || member.getMemberContents() == null ){ return new ArrayList(); }
	
		ContentHandler contentHandler = ContentHandler.getInstance();
		
		List contents = new ArrayList();
		Iterator iterator = member.getMemberContents().iterator();
		MemberContent memberContent = null;
		Content content = null;
		// Iterate through member contents
		while ( iterator.hasNext() )
		{
			// Get member content
			memberContent = (MemberContent) iterator.next();
			// Get content
			content = contentHandler.getContent(memberContent.getKey().getContentId());
			// Check if content is gated
			if ( contentHandler.isContentGated(content) )
			{
				contents.add(content);
			}
		}
		
		return contents;
	}
	
    //Returns the memberBundle that matches bundleId from a set of memberBundles
    public static MemberBundle getMemberBundle(Set memberBundles, int bundleId)
    {
    	//Return null if memberBundles is null or empty
		if ( memberBundles == null || memberBundles.isEmpty() ){ return null; }
		
		MemberBundle tempMemberBundle = null;
		MemberBundle memberBundle = null;
		Iterator iterator = memberBundles.iterator();
		while(iterator.hasNext())
    	{			
    		//Get the memberBundle. Set memberBundle if its bundle id matches bundle id that was passed in.
    		tempMemberBundle = (MemberBundle)iterator.next();
			// Does not stop at a match, so with duplicate bundle ids the last one found by the
			// iterator is returned. Returns null when nothing matches.
			if(tempMemberBundle.getMemberBundleCompositeId().getBundle().getBundleId() == bundleId)
			{
				memberBundle = tempMemberBundle;
			}
    	}
    	
    	return memberBundle;
    }
    
    /**
     * Also expired at the exact expiry instant. Throws NullPointerException if the expiry date is
     * null.
     */
    public static boolean isSubscriptionExpired(MemberBundle memberBundle)
    {
    	return !(new Date().before(memberBundle.getExpiryDate()));
    }
}
