/*
 * Loads offer packages with their offers, content slots and content parameters through one shared
 * QueryProcessor, and picks accepted offers out of a package tree already loaded. Every method
 * that runs a query drives the processor in the same order: setValue with the text from
 * getProperty, init, setType(0), parameters, attributes from getAttributes, process, getResult,
 * and destroy in a finally block. getOfferPackage(int) finds the default template id and hands off
 * to getOfferPackage(int, int), which reads the package row and then calls getOffers,
 * getRelatedOfferPackages and getOfferContent in that order. Related packages are loaded again
 * through getOfferPackage(int), so loading follows relations recursively, and the relatingPackages
 * set stops it at a cycle. Query failures are logged and rethrown as OfferException, and missing
 * rows raise OfferException directly.
 */
package com.zalvedex.offer;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.offer.bean.OfferBean;
import com.zalvedex.offer.bean.OfferContentBean;
import com.zalvedex.offer.bean.OfferPackageBean;
import com.zalvedex.util.logging.LoggerImpl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class OfferManager extends BaseManager implements Serializable 
{
	
	private static final String BUNDLE_NAME = "resources.com.zalvedex.offer.OfferManager";
	
	/**
	 * Each query comes as a pair of keys: the PROPERTY key goes to getProperty and its result
	 * becomes the query value, and the ATTRIBUTES key goes to getAttributes and its result becomes
	 * the query attributes.
	 */
	public static final String GET_OFFER_PACKAGE_PROPERTY = "offerPackageQueryProperty";  
	public static final String GET_OFFER_PACKAGE_ATTRIBUTES = "offerPackageQueryAttributes";
	public static final String GET_RELATED_OFFER_PACKAGE_LIST_PROPERTY = "relatedOfferPackageListQueryProperty";
	public static final String GET_RELATED_OFFER_PACKAGE_LIST_ATTRIBUTES = "relatedOfferPackageListQueryAttributes";
	public static final String GET_OFFER_CONTENT_PROPERTY = "offerContentQueryProperty";
	public static final String GET_OFFER_CONTENT_ATTRIBUTES = "offerContentQueryAttributes";
	public static final String GET_OFFER_CONTENT_PARAMETER_LIST_PROPERTY = "offerContentParameterListQueryProperty";
	public static final String GET_OFFER_CONTENT_PARAMETER_LIST_ATTRIBUTES = "offerContentParameterListQueryAttributes";
	public static final String GET_OFFER_LIST_PROPERTY = "offerListQueryProperty";
	public static final String GET_OFFER_LIST_ATTRIBUTES = "offerListQueryAttributes";
	public static final String GET_DEFAULT_OFFER_TEMPLATE_PROPERTY = "defaultOfferTemplateQueryProperty";
	public static final String GET_DEFAULT_OFFER_TEMPLATE_ATTRIBUTES = "defaultOfferTemplateQueryAttributes";	
	public static final String GET_OFFER_PROPERTY = "offerQueryProperty";  
	public static final String GET_OFFER_ATTRIBUTES = "offerQueryAttributes";
	
	/**
	 * Shared by every query method, nested calls included: when one method calls another, the
	 * callee sets this same processor up and destroys it, and the caller's finally block then
	 * calls destroy on it again.
	 */
	private QueryProcessor query = null;
	// The packages whose related packages are being loaded, so that a relation chain that comes back
	// to one of them ends there.
	private HashSet relatingPackages = new HashSet();
	
	
	/**
	 * The processor is taken from BaseManager once, and every later query of this instance reuses
	 * it.
	 */
	public OfferManager(){
		query = getQueryProcessor();
	}

	public String getConfig() {
		return BUNDLE_NAME;
	}
	
	/**
	 * Runs the default-template query and reads column 0 of its first row as an Integer template
	 * id, then loads the whole package for that template through the two-argument overload. No row
	 * means an unknown package and throws OfferException, and any extra rows are ignored.
	 */
	public OfferPackageBean getOfferPackage( int offerPackageId ) throws OfferException
	{
		Collection results = null;
		Iterator iterator = null;
		ArrayList row = null;
		OfferPackageBean offerPackage = null;
		int defaultOfferTemplateId = 0;
		Object[] params = { new Integer( offerPackageId ) };
		Object[] attributes = getAttributes( GET_DEFAULT_OFFER_TEMPLATE_ATTRIBUTES );
		
		try 
		{	
			query.setValue( getProperty( GET_DEFAULT_OFFER_TEMPLATE_PROPERTY ) );
			query.init();
			query.setType( 0 );
			query.setParameters( params );
			query.setAttributes( attributes );
			query.process();
			

			results = query.getResult();
			iterator = results.iterator();
			
			if( !iterator.hasNext() )
				throw new OfferException("Offer package does not exist");
			
			row = (ArrayList) iterator.next();
			defaultOfferTemplateId = ((Integer)row.get(0)).intValue();
			
			offerPackage = getOfferPackage( offerPackageId, defaultOfferTemplateId );   		
			
		} 
		catch( QueryException qe ) 
		{
			LoggerImpl.log( LoggerImpl.SEVERE, getClass().getName(),  "getOfferPackage(int offerPackageId)",
			"QueryException > " + qe.getMessage() );	
			throw new OfferException( qe.getMessage() );
		}
		finally {
			// destroy runs on every exit, including the OfferException for a missing row, which is
			// not a QueryException and so passes the catch unchanged. If destroy itself fails, the
			// OfferException thrown here replaces any exception already leaving the try block.
			try {
				query.destroy();;				
			}
			catch( QueryException qe) {
				LoggerImpl.log( LoggerImpl.SEVERE, getClass().getName(), "getOfferPackage(int offerPackageId)",
				"QueryException > " + qe.getMessage() );					
				throw new OfferException( qe.getMessage() );				
			}
		}
		
		return offerPackage;
	}
	
	/**
	 * Builds the package bean from the first row of the package query, reading column 0 form, 1
	 * template URI, 2 description, 3 expiration date, 4 active flag, 5 template type and 6 promo
	 * key. It then fills offers, related packages and content with one further query method each.
	 */
	public OfferPackageBean getOfferPackage( int offerPackageId, int offerTemplateId ) throws OfferException
	{
		Collection results = null;
		Iterator iterator = null;
		ArrayList row = null;
		OfferPackageBean offerPackage = null;
		Object[] params = { new Integer( offerPackageId ) };
		Object[] attributes = getAttributes( GET_OFFER_PACKAGE_ATTRIBUTES );
		
		offerPackage = new OfferPackageBean();
		offerPackage.setId( offerPackageId );
		
		try 
		{	
			query.setValue( getProperty( GET_OFFER_PACKAGE_PROPERTY ) );
			query.init();
			query.setType( 0 );
			query.setParameters( params );
			query.setAttributes( attributes );
			query.process();
			

			results = query.getResult();
			iterator = results.iterator();
			
			if( !iterator.hasNext() )
				throw new OfferException("Offer package does not exist");
			
			row = (ArrayList) iterator.next();
			
			offerPackage.setOfferForm( (String)row.get(0) );	
			offerPackage.setOfferTemplateUri( (String)row.get(1) );			
			offerPackage.setDescription( (String)row.get(2) );
			
			// A null in column 3 or 5 leaves the setter uncalled instead of passing null or
			// unboxing it.
			if( row.get(3) != null )
				offerPackage.setExpirationDate( (Date) row.get(3) );
			
			// Only the exact string "Y" marks the package active, so null, "N" or "y" all give
			// false.
			if( row.get(4) != null && row.get(4).equals("Y") )
				offerPackage.setActiveFlag( true );
			else 
				offerPackage.setActiveFlag( false );
			
			if( row.get(5) != null )
				offerPackage.setTemplateType( ((Integer)row.get(5)).intValue()  ); 	
			
			offerPackage.setPromoKey( (String)row.get(6) );
			// getOffers throws when a package has no offers, so such a package cannot be loaded at
			// all. The same holds for every related package loaded below.
			offerPackage.setOffers( getOffers( offerPackageId ) );
			// Gives null instead of a set when this id is already being loaded higher up the
			// relation chain.
			offerPackage.setRelatedOfferPackages( getRelatedOfferPackages( offerPackageId ) );
			// Content is selected by both the package id and the template id passed in, so the
			// same package can yield different content for different templates.
			offerPackage.setOfferContent( getOfferContent( offerPackageId, offerTemplateId ) );
			
		} 
		catch( QueryException qe ) 
		{
			LoggerImpl.log( LoggerImpl.SEVERE, getClass().getName(),  "getOfferPackage(int offerPackageId, int offerTemplateId)",
			"QueryException > " + qe.getMessage() );		
			throw new OfferException( qe.getMessage() );
		}
		finally {
			try {
				query.destroy();;				
			}
			catch( QueryException qe) {		
				LoggerImpl.log( LoggerImpl.SEVERE, getClass().getName(), "getOfferPackage(int offerPackageId, int offerTemplateId)",
				"QueryException > " + qe.getMessage() );			
				throw new OfferException( qe.getMessage() );				
			}
		}
		
		return offerPackage;
	}
	
	// Replaces apostrophes with the right single quotation mark entity
	public String formatForQuery( String strVal )
	{
		StringBuffer buf = new StringBuffer();
		
			// Null stays null and an empty string gives an empty string. For example O'Neil
			// becomes O&#8217;Neil, with each apostrophe growing to seven characters and every
			// other character left as it is.
			if (strVal == null)
				return null;
			
			for(int i = 0; i < strVal.length(); i++)
			{
				char ch = strVal.charAt(i);
				
				if(ch == '\'')
					buf.append( "&#8217;" );
				else
					buf.append(ch);
			}
			
			return buf.toString();			
	}
	
	/**
	 * Runs the related-package query for this id. For each row it loads the package whose id is in
	 * column 0 in full and tags it with the relation type from column 1, keeping row order in a
	 * LinkedHashSet. An empty result gives an empty set, and a repeated visit gives null.
	 */
	public Collection getRelatedOfferPackages( int offerPackageId ) throws OfferException
	{
		Collection results = null;
		Iterator iterator = null;
		ArrayList row = null;
		LinkedHashSet relatedOfferPackages = null; 
		OfferPackageBean tempOfferPackage = null;
		Object[] params = { new Integer( offerPackageId ) };
		Object[] attributes = getAttributes( GET_RELATED_OFFER_PACKAGE_LIST_ATTRIBUTES );
		
		// A package met again down its own relation chain gets no related packages of its own:
		// the load further up holds them.
		if( !relatingPackages.add( params[0] ) )
			return null;
		
		try 
		{		
			query.setValue( getProperty( GET_RELATED_OFFER_PACKAGE_LIST_PROPERTY ) );
			query.init();
			query.setType( 0 );
			query.setParameters( params );
			query.setAttributes( attributes );
			query.process();
			

			results = query.getResult();
			iterator = results.iterator();
			relatedOfferPackages = new LinkedHashSet();
			
			while( iterator.hasNext() ) 
			{
				row = (ArrayList) iterator.next();
				
				// Each related package is loaded in full through getOfferPackage(int), including
				// its own offers, content and related packages, so loading goes as deep as the
				// relation chain does, up to a package already being loaded.
				tempOfferPackage = getOfferPackage( ((Integer)row.get(0)).intValue() );			
				
				// The relation type describes this link rather than the package itself. It is set
				// after the load, and the getAcceptedOffers methods match on it.
				tempOfferPackage.setRelationType( (String)row.get(1) ); 
				relatedOfferPackages.add( tempOfferPackage );
			}
			
		} 
		catch( QueryException qe ) 
		{
			// Logged at INFO as one message string, unlike the SEVERE entries carrying class and
			// method name elsewhere. A failing destroy below is rethrown without any log entry.
			LoggerImpl.log( LoggerImpl.INFO, "OfferManager > getRelatedOfferPackages(int offerPackageId) > " +
			"QueryException > " + qe.getMessage() );		
			throw new OfferException( qe.getMessage() );
		}
		finally {
			// Only the call that added the id removes it, because the early return above never
			// reaches this block, so the outer load keeps its guard. Removing it lets a later,
			// separate load of the same id fetch its related packages again.
			relatingPackages.remove( params[0] );
			try {
				query.destroy();;				
			}
			catch( QueryException qe) {				
				throw new OfferException( qe.getMessage() );				
			}
		}		
		
		return relatedOfferPackages;		
	}
	
	/**
	 * Gives one OfferContentBean per row of the content query for this package and template, in
	 * row order: column 0 is the slot name, 1 the URI, 2 the type, plus a parameter map. No rows
	 * gives an empty list, not an exception.
	 */
	public Collection getOfferContent( int offerPackageId, int offerTemplateId ) throws OfferException
	{
		Collection results = null;
		Iterator iterator = null;
		ArrayList row = null;
		ArrayList offerContent = null;
		OfferContentBean tempOfferContent = null;
		Object[] params = { new Integer( offerPackageId ), new Integer( offerTemplateId ) };
		Object[] attributes = getAttributes( GET_OFFER_CONTENT_ATTRIBUTES );
		
		try 
		{		
			query.setValue( getProperty( GET_OFFER_CONTENT_PROPERTY ) );
			query.init();
			query.setType( 0 );
			query.setParameters( params );
			query.setAttributes( attributes );
			query.process();
			

			results = query.getResult();
			iterator = results.iterator();
			offerContent = new ArrayList();
			
			while( iterator.hasNext() ) 
			{
				row = (ArrayList) iterator.next();
				
				tempOfferContent = new OfferContentBean();
				
				tempOfferContent.setTemplateSlotName( (String)row.get(0) );
				tempOfferContent.setUri( (String)row.get(1) );
				tempOfferContent.setType( ((Integer)row.get(2)).intValue() );
				// The slot name just read from column 0 becomes the third query parameter, so each
				// slot costs one extra query on the shared processor.
				tempOfferContent.setParameters( getOfferContentParameters( offerPackageId, offerTemplateId, tempOfferContent.getTemplateSlotName() ) );				
				offerContent.add( tempOfferContent );
			}
			
		} 
		catch( QueryException qe ) 
		{
			LoggerImpl.log( LoggerImpl.INFO, "OfferManager > getOfferContent(int offerPackageId, int offerTemplateId) > " +
			"QueryException > " + qe.getMessage() );	
			throw new OfferException( qe.getMessage() );
		}
		finally {
			try {
				query.destroy();;				
			}
			catch( QueryException qe) {				
				throw new OfferException( qe.getMessage() );				
			}
		}		
		
		return offerContent;		
	}
	
	/**
	 * Maps column 0 to column 1 for every parameter row of one package, template and slot, in row
	 * order. If a name repeats, the later row's value wins but the name keeps its first position,
	 * since LinkedHashMap keeps insertion order when a key is put again. No rows gives an empty
	 * map.
	 */
	public HashMap getOfferContentParameters( int offerPackageId, int offerTemplateId, String templateSlotName ) throws OfferException 
	{
		Collection results = null;
		Iterator iterator = null;
		ArrayList row = null;
		LinkedHashMap offerContentParameters = null;
		Object[] params = { new Integer( offerPackageId ), new Integer( offerTemplateId ), templateSlotName };
		Object[] attributes = getAttributes( GET_OFFER_CONTENT_PARAMETER_LIST_ATTRIBUTES );
		
		try 
		{		
			query.setValue( getProperty( GET_OFFER_CONTENT_PARAMETER_LIST_PROPERTY) );
			query.init();
			query.setType( 0 );
			query.setParameters( params );
			query.setAttributes( attributes );
			query.process();
			

			results = query.getResult();
			iterator = results.iterator();
			// A LinkedHashMap satisfies the HashMap return type while keeping row order.
			offerContentParameters = new LinkedHashMap();
			
			while( iterator.hasNext() ) 
			{
				row = (ArrayList) iterator.next();
				
				offerContentParameters.put( row.get(0), row.get(1) );
			}
			
		} 
		catch( QueryException qe ) 
		{
			LoggerImpl.log( LoggerImpl.INFO, "OfferManager > getOfferContentParameters(int offerPackageId, int offerTemplateId, String templateSlotName)" +
			" > QueryException > " + qe.getMessage() );	
			throw new OfferException( qe.getMessage() );
		}
		finally {
			try {
				query.destroy();;				
			}
			catch( QueryException qe) {				
				throw new OfferException( qe.getMessage() );				
			}
		}		
		
		return offerContentParameters;				
	}
	
	/**
	 * Builds one OfferBean per row of the offer-list query, kept in row order. Unlike the other
	 * list queries here, an empty result throws OfferException.
	 */
	public Collection getOffers( int offerPackageId ) throws OfferException
	{
		Collection results = null;
		Iterator iterator = null;
		ArrayList row = null;
		LinkedHashSet offers = null;
		OfferBean tempOffer = null;
		Object[] params = { new Integer( offerPackageId ) };
		Object[] attributes = getAttributes( GET_OFFER_LIST_ATTRIBUTES );
		
		try 
		{		
			query.setValue( getProperty( GET_OFFER_LIST_PROPERTY ) );
			query.init();
			query.setType( 0 );
			query.setParameters( params );
			query.setAttributes( attributes );
			query.process();
			

			results = query.getResult();
			iterator = results.iterator();
			offers = new LinkedHashSet();
			
			if( !iterator.hasNext() )
				throw new OfferException("No offers associated with this offer package");
			
			while( iterator.hasNext() ) 
			{
				row = (ArrayList) iterator.next();
				
				tempOffer = new OfferBean();
				
				// Columns 0, 3, 4, 6, 9 and 10 are unboxed directly and must be non-null, while
				// only term (5), expiration date (7) and active flag (8) may be null. Price and
				// shipping arrive as BigDecimal and are turned into double.
				tempOffer.setProductId( ((Integer)row.get(0)).intValue() );				
				tempOffer.setProductNumber( (String)row.get(1) );			
				tempOffer.setPromotionKey( (String)row.get(2) );				
				tempOffer.setPrice( ((BigDecimal)row.get(3)).doubleValue() );			
				tempOffer.setShippingAndHandling( ((BigDecimal)row.get(4)).doubleValue() );
				
				if( row.get(5) != null )
					tempOffer.setTerm( ((Integer)row.get(5)).intValue() );
				
				tempOffer.setFulfillmentSystemId( ((Integer)row.get(6)).intValue() );
				
				if( row.get(7) != null )
					tempOffer.setExpirationDate( (Date) row.get(7) );
				
				if( row.get(8) != null && row.get(8).equals("Y") )
					tempOffer.setActiveFlag( true );
				else 
					tempOffer.setActiveFlag( false );	
				
				// Here the sequence number is column 9 and the offer id column 10, whereas
				// getOfferById reads the id from column 9 and reads no sequence number.
				tempOffer.setSequenceNumber( ((Integer)row.get(9)).intValue() );
				tempOffer.setId( ((Integer)row.get(10)).intValue() );
				offers.add( tempOffer );
			}
			
		} 
		catch( QueryException qe ) 
		{
			LoggerImpl.log( LoggerImpl.SEVERE, getClass().getName(), "getOffers(int offerPackageId)",
			"QueryException > " + qe.getMessage() );		
			throw new OfferException( qe.getMessage() );
		}
		finally {
			try {
				query.destroy();;				
			}
			catch( QueryException qe) {		
				LoggerImpl.log( LoggerImpl.SEVERE, getClass().getName(), "getOffers(int offerPackageId)",
				"QueryException > " + qe.getMessage() );					
				throw new OfferException( qe.getMessage() );				
			}
		}		
		
		return offers;		
	}		
	
	/**
	 * For "root" it queries the root package's offers again instead of using those already on the
	 * bean. For any other relation type it queries the offers of each related package with that
	 * type. No match throws, and the root branch needs no such check because getOffers throws
	 * rather than return nothing.
	 */
	public Collection getAcceptedOffers( String currentOfferPackageRelationType, OfferPackageBean rootOfferPackage ) throws OfferException
	{
		Collection acceptedOffers = null;
		
		OfferPackageBean tempOfferPackage = null;

		if( currentOfferPackageRelationType.equals("root") )
			acceptedOffers = getOffers( rootOfferPackage.getId() );
		else {
			
			Collection relatedOfferPackages = rootOfferPackage.getRelatedOfferPackages();
			Iterator offerPackageIterator = relatedOfferPackages.iterator();
			
			while( offerPackageIterator.hasNext() ) {
				tempOfferPackage = (OfferPackageBean) offerPackageIterator.next();
				
				// The loop does not stop at the first match, so if two packages share the relation
				// type both are queried and the second one's offers are returned.
				if( tempOfferPackage.getRelationType().equals( currentOfferPackageRelationType)) 
					acceptedOffers = getOffers( tempOfferPackage.getId() );
			}
			
			if( acceptedOffers == null )
				throw new OfferException("No accepted offers could be found");
		}
		
		return acceptedOffers;	
	}		
	
	/**
	 * Chooses the offer collection the same way as the two-argument getAcceptedOffers, then scans
	 * it for the offer whose id equals offerId.
	 */
	public OfferBean getAcceptedOffer( String currentOfferPackageRelationType, OfferPackageBean rootOfferPackage, int offerId ) throws OfferException
	{
		Collection acceptedOffers = null;
		OfferPackageBean tempOfferPackage = null;
		OfferBean tempOfferBean = null;
		Iterator iterator = null;

		// Get the collection of accepted offers for this relation type
		if( currentOfferPackageRelationType.equals("root") )
			acceptedOffers = getOffers( rootOfferPackage.getId() );
		else {
			
			Collection relatedOfferPackages = rootOfferPackage.getRelatedOfferPackages();
			iterator = relatedOfferPackages.iterator();
			
			while( iterator.hasNext() ) {
				tempOfferPackage = (OfferPackageBean) iterator.next();
				
				if( tempOfferPackage.getRelationType().equals( currentOfferPackageRelationType)) 
					acceptedOffers = getOffers( tempOfferPackage.getId() );
			}
			
			if( acceptedOffers == null )
				throw new OfferException("No accepted offers could be found");				
		}
		
		// Iterate through the offers searching for the specifed offer id
		iterator = acceptedOffers.iterator();

		// tempOfferBean is reset to null on each miss, so after the loop it is non-null only if
		// break was hit. For example, with ids 5 and 7 an offerId of 7 returns the second bean,
		// while an offerId of 9 throws.
		while( iterator.hasNext() ) {
			tempOfferBean = (OfferBean) iterator.next();
			if ( tempOfferBean.getId() == offerId )					
				break;
			else
				tempOfferBean = null;
		}
		
		// No offer found
		if( tempOfferBean == null )
			throw new OfferException("The specified offer #" + offerId + " couldn't be found");
		
		return tempOfferBean;
	}			
	
	/**
	 * Chooses the package as the two-argument getAcceptedOffers does, then keeps only the offers
	 * whose sequence number equals sequenceNumber.
	 */
	public Collection getAcceptedOffers( String currentOfferPackageRelationType, OfferPackageBean rootOfferPackage, int sequenceNumber ) 
	throws OfferException{
		Collection tempOffers = null;
		Collection acceptedOffers = null;
		OfferBean tempOffer = null;	
		OfferPackageBean tempOfferPackage = null;
		Iterator offerIterator = null;
		Iterator offerPackageIterator = null;

		if( currentOfferPackageRelationType.equals("root") ) {
			tempOffers = getOffers( rootOfferPackage.getId() );
			
			offerIterator = tempOffers.iterator();
			
			while( offerIterator.hasNext() ) {
				tempOffer = (OfferBean) offerIterator.next();
				
				// Removal goes through the iterator, so the set is filtered in place without a
				// concurrent modification error. getOffers builds a new set on each call, so the
				// offers stored in rootOfferPackage are untouched.
				if( tempOffer.getSequenceNumber() != sequenceNumber )
					offerIterator.remove();
			}
			
			// If no offer has that sequence number, the result is an empty collection, not an
			// exception.
			acceptedOffers = tempOffers;						
		}
		else {
			
			Collection relatedOfferPackages = rootOfferPackage.getRelatedOfferPackages();
			offerPackageIterator = relatedOfferPackages.iterator();
			
			while( offerPackageIterator.hasNext() ) {
				tempOfferPackage = (OfferPackageBean) offerPackageIterator.next();
				
				if( tempOfferPackage.getRelationType().equals( currentOfferPackageRelationType) )
				{
					tempOffers = getOffers( tempOfferPackage.getId() );

					offerIterator = tempOffers.iterator();
					
					while( offerIterator.hasNext() ) {
						tempOffer = (OfferBean) offerIterator.next();
						
						if( tempOffer.getSequenceNumber() != sequenceNumber )
							offerIterator.remove();
					}	
					// Each matching related package overwrites the earlier result, so the last
					// match wins, as in the other selectors.
					acceptedOffers = tempOffers;	
					
				}
			}
			
			
			// Only a missing relation type throws here. A match whose offers all fail the filter
			// returns an empty collection.
			if( acceptedOffers == null )
				throw new OfferException("No accepted offers could be found");
		}

		return acceptedOffers;	
	}		
	
	/**
	 * Loads one offer by id from the first row of the single-offer query, ignoring any further
	 * rows, and throws OfferException when there is none. Columns 0 to 8 match getOffers, then the
	 * id sits at column 9, and the sequence number is never set here.
	 */
	public OfferBean getOfferById( int offerId ) throws OfferException
	{
		Collection results = null;
		Iterator iterator = null;
		ArrayList row = null;
		OfferBean tempOffer = null;
		Object[] params = { new Integer( offerId ) };
		Object[] attributes = getAttributes( GET_OFFER_ATTRIBUTES );
		
		try 
		{		
			query.setValue( getProperty( GET_OFFER_PROPERTY ) );
			query.init();
			query.setType( 0 );
			query.setParameters( params );
			query.setAttributes( attributes );
			query.process();
			

			results = query.getResult();
			iterator = results.iterator();
			
			if( !iterator.hasNext() )
				throw new OfferException("No offers associated with this offer id");
			
			row = (ArrayList) iterator.next();
			
			tempOffer = new OfferBean();
			
			tempOffer.setProductId( ((Integer)row.get(0)).intValue() );				
			tempOffer.setProductNumber( (String)row.get(1) );			
			tempOffer.setPromotionKey( (String)row.get(2) );				
			tempOffer.setPrice( ((BigDecimal)row.get(3)).doubleValue() );			
			tempOffer.setShippingAndHandling( ((BigDecimal)row.get(4)).doubleValue() );
			
			if( row.get(5) != null )
				tempOffer.setTerm( ((Integer)row.get(5)).intValue() );
			
			tempOffer.setFulfillmentSystemId( ((Integer)row.get(6)).intValue() );
			
			if( row.get(7) != null )
				tempOffer.setExpirationDate( (Date) row.get(7) );
			
			if( row.get(8) != null && row.get(8).equals("Y") )
				tempOffer.setActiveFlag( true );
			else 
				tempOffer.setActiveFlag( false );	
			
			tempOffer.setId( ((Integer)row.get(9)).intValue() );
		} 
		catch( QueryException qe ) 
		{
			LoggerImpl.log( LoggerImpl.SEVERE, getClass().getName(), "getOfferById(int offerId)",
			"QueryException > " + qe.getMessage() );				
			throw new OfferException( qe.getMessage() );
		}
		finally {
			try {
				// As in the other methods, a failing destroy throws an OfferException that
				// replaces any exception already leaving the try block.
				query.destroy();;				
			}
			catch( QueryException qe) {	
				LoggerImpl.log( LoggerImpl.SEVERE, getClass().getName(), "getOfferById(int offerId)",
				"QueryException > " + qe.getMessage() );						
				throw new OfferException( qe.getMessage() );				
			}
		}		
		
		return tempOffer;		
	}		
}
