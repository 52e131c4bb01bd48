/*
 * Builds RSS 2.0 documents from a list of feed beans by streaming SAX events into a JAXP
 * serializer, either into a UTF-8 file or into an in-memory StringBuffer. Every public builder
 * follows the same order: it configures the serializer, opens rss and channel, and calls the
 * subclass hooks for channel title, link and description. It then writes one item per list
 * element, closes channel, appends an Article Count comment, closes rss and ends the document in a
 * finally block. The builders differ in which item children they emit and in whether elements are
 * read as ArticleContentFeed or WidgetFeed. All of them read the shared articleContentFeedList and
 * environment fields, which must be filled before a call. Each document passes one AttributesImpl
 * to every helper, and the shown code leaves it empty except while rss and guid are started.
 */
package com.zalvedex.util.rss;

import com.zalvedex.util.rss.bean.ArticleContentFeed;
import com.zalvedex.util.rss.bean.WidgetFeed;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Subclasses supply the channel-level elements and the item description and image through the
 * abstract hooks; the rest of each item's structure is written here.
 */
public abstract class WidgetArticleFeed  {
	
	/**
	 * Raw list iterated in order, one item per element. The article builders cast each element to
	 * ArticleContentFeed and createDynamicWidgetFeed casts to WidgetFeed, so an element of the
	 * wrong type stops the build with a ClassCastException.
	 */
	protected List articleContentFeedList = new ArrayList(); 
	/**
	 * Read only by createArticleFeed, which passes it to getFeed as the file name inside the fixed
	 * feed directory.
	 */
	protected String articleFeedFileName = null;
	/**
	 * Prefix concatenated in front of every generated link, guid and image link. It is used as is,
	 * so a null value appears as the text null in the output.
	 */
	protected String environment = null;

	/**
	 * Writes the standard article feed to a file; each item gets title, description, link, guid
	 * and, when a date exists, pubDate.
	 */
	public void createArticleFeed() throws Exception {
		
		String environment = this.environment;
		List articleContentFeedList = this.articleContentFeedList;
		
		// getFeed opens the file with a UTF-8 writer, which matches the encoding declared below;
		// buffering groups the serializer's many small writes.
		BufferedWriter out = new BufferedWriter(this.getFeed(articleFeedFileName)); 
        StreamResult streamResult = new StreamResult(out);
 
        // The cast succeeds only when the configured factory supports SAX, as the JDK default
        // does. The handler it creates performs an identity transform, so the SAX events below are
        // serialized unchanged.
        SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
        TransformerHandler hd = tf.newTransformerHandler();
        Transformer serializer = hd.getTransformer();
        try	{
	        
	        // Output properties are set on the handler's own transformer before any event is sent,
	        // so they govern the XML declaration and the indentation of this document.
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT,"yes");
	        // The result must be attached before startDocument, or the events that follow have no
	        // destination.
	        hd.setResult(streamResult);
	        hd.startDocument();
	    
			//channel tag
			AttributesImpl atts = new AttributesImpl();
			// Only rss carries an attribute here. Clearing right after startElement leaves the
			// same instance empty for channel, item and every helper that receives it.
			atts.addAttribute("","","version","CDATA","2.0");
			hd.startElement("","","rss",atts);
			atts.clear();
			hd.startElement("","","channel",atts);
			
				//channel title
				generateChannelTitle(hd, atts);
				//channel link
				generateChannelLink(hd, atts);	    
				//channel description
				generateChannelDescription(hd, atts);

				//items
				int count = 0;
				// An empty list still yields a well-formed channel with no items and a count
				// comment of 0.
				Iterator iterator = articleContentFeedList.iterator();
				while (iterator.hasNext()) {
					ArticleContentFeed articleContentFeed = (ArticleContentFeed)iterator.next();		
					
					//item tag
					hd.startElement("","","item",atts);
					//item title	
					generateItemTitle(hd, articleContentFeed, atts);
					//item description	
					generateItemDescription(hd, articleContentFeed, atts);
					//item link
					String tag = "link";
					// link and guid get identical text because both calls build the URL from the
					// same bean and environment. The variable's declared type selects the
					// ArticleContentFeed overload at compile time.
					generateItemLinkOrItemGuid(hd, articleContentFeed, environment, atts, tag);
					//item guid
					tag = "guid";
					generateItemLinkOrItemGuid(hd, articleContentFeed, environment, atts, tag);
					//item published date
					generatePublishedDate(hd, articleContentFeed, atts);
					
					count++;
					hd.endElement("","","item");
				}
				hd.endElement("","","channel");
				// Written after channel closes, so the comment sits inside rss but outside
				// channel. Once the loop finishes, count equals the number of list elements.
				String stringCount = "Article Count : "+String.valueOf(count);		
		        hd.comment(stringCount.toCharArray(), 0, stringCount.length());
				
			hd.endElement("","","rss");   
        
        } finally {
			// Runs even when element writing throws, so the serializer flushes what it holds and
			// the file is closed. The original exception then still propagates to the caller.
			hd.endDocument();
			out.close();	
        }	 		
	} 

	/**
	 * Produces the same document as createArticleFeed, but serialized into memory and returned
	 * instead of written to a file; articleFeedFileName plays no part.
	 */
	public StringBuffer createDynamicArticleFeed() throws Exception {
		
		String environment = this.environment;
		List articleContentFeedList = this.articleContentFeedList; 
		StringBuffer dynamicFeedBuffer = null;
		// With a StringWriter the encoding property only affects the XML declaration, since the
		// writer holds characters rather than encoded bytes.
		StringWriter out = new StringWriter();
        StreamResult streamResult = new StreamResult(out);
 
        SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
        TransformerHandler hd = tf.newTransformerHandler();
        Transformer serializer = hd.getTransformer();
        try	{
	        
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT,"yes");
	        hd.setResult(streamResult);
	        hd.startDocument();
	    
			//channel tag
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("","","version","CDATA","2.0");
			hd.startElement("","","rss",atts);
			atts.clear();
			hd.startElement("","","channel",atts);
			
				//channel title
				generateChannelTitle(hd, atts);
				//channel link
				generateChannelLink(hd, atts);	    
				//channel description
				generateChannelDescription(hd, atts);

				//items
				int count = 0;
				Iterator iterator = articleContentFeedList.iterator();
				while (iterator.hasNext()) {
					ArticleContentFeed articleContentFeed = (ArticleContentFeed)iterator.next();		
					
					//item tag
					hd.startElement("","","item",atts);
					//item title	
					generateItemTitle(hd, articleContentFeed, atts);
					//item description	
					generateItemDescription(hd, articleContentFeed, atts);
					//item link
					String tag = "link";
					generateItemLinkOrItemGuid(hd, articleContentFeed, environment, atts, tag);
					//item guid
					tag = "guid";
					generateItemLinkOrItemGuid(hd, articleContentFeed, environment, atts, tag);
					//item published date
					generatePublishedDate(hd, articleContentFeed, atts);
					
					count++;
					hd.endElement("","","item");
				}
				hd.endElement("","","channel");
				String stringCount = "Article Count : "+String.valueOf(count);		
		        hd.comment(stringCount.toCharArray(), 0, stringCount.length());
				
			hd.endElement("","","rss");   
			
        
        } finally {
			hd.endDocument();
			// getBuffer returns the writer's own StringBuffer, and closing a StringWriter has no
			// effect, so the buffer stays usable after close. The return below is reached only
			// when no exception was thrown.
			dynamicFeedBuffer = out.getBuffer();
		    out.close();	
        }	 		
		
		return dynamicFeedBuffer;
	}
	
	/**
	 * Method for creating article feeds specific to Misc. Humor Jokes feed.
	 * @param contentType 
	 * @return dynamicFeedBuffer
	 * @throws Exception
	 */
	public StringBuffer createDynamicMiscHumorFeed(int contentType) throws Exception {
		// Items here extend the basic set with a guid taken from the content id, optional author,
		// comments and source elements, and a category taken from the rating.
		String environment = this.environment;
		List articleContentFeedList = this.articleContentFeedList;
		StringBuffer dynamicFeedBuffer = null;
		StringWriter out = new StringWriter();
        StreamResult streamResult = new StreamResult(out);
 
        SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
        TransformerHandler hd = tf.newTransformerHandler();
        Transformer serializer = hd.getTransformer();
        try	{
	        
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT,"yes");
	        hd.setResult(streamResult);
	        hd.startDocument();
	    
			//channel tag
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("","","version","CDATA","2.0");
			hd.startElement("","","rss",atts);
			atts.clear();
			hd.startElement("","","channel",atts);
			
				//channel title
				generateChannelTitle(hd, atts);
				//channel link
				generateChannelLink(hd, atts);	    
				//channel description
				generateChannelDescription(hd, atts);

				//items
				int count = 0;
				Iterator iterator = articleContentFeedList.iterator();
				while (iterator.hasNext()) {
					ArticleContentFeed articleContentFeed = (ArticleContentFeed)iterator.next();		
					
					//item tag
					hd.startElement("","","item",atts);
					//item title	
					generateItemTitle(hd, articleContentFeed, atts);
					//item description	
					generateItemDescription(hd, articleContentFeed, atts);
					//item link
					String tag = "link";
					// Only link uses the URL builder in this feed. guid comes from generateGuid
					// instead and is left out entirely when the content id is null.
					generateItemLinkOrItemGuid(hd, articleContentFeed, environment, atts, tag);
					//item guid
					generateGuid(hd, articleContentFeed, environment, atts);
					//item published date
					generatePublishedDate(hd, articleContentFeed, atts);
					//item author
					if (articleContentFeed.getByLine() != null) {
						// An absent byLine, otherPath or otherId drops just that element from the
						// item; the other children are still written.
						generateAuthor(hd, articleContentFeed, atts);
					}
					//item comments
					if (articleContentFeed.getOtherPath() != null) {
						generateOtherPath(hd, articleContentFeed, atts);
					}
					//item source
					if (articleContentFeed.getOtherId() != null) {
						generateOtherId(hd, articleContentFeed, atts);
					}
					//item category
					generateCurrentRating(hd, articleContentFeed, atts);
					
					count++;
					hd.endElement("","","item");
				}
				hd.endElement("","","channel");
				String stringCount = "Article Count : "+String.valueOf(count);		
		        hd.comment(stringCount.toCharArray(), 0, stringCount.length());
				
			hd.endElement("","","rss");   
			
        
        } finally {
			hd.endDocument();
			dynamicFeedBuffer = out.getBuffer();
		    out.close();	
        }	 		
		
		return dynamicFeedBuffer;
	}

	
		/**
		 * Method for creating article feeds specific to the Yahoo Buzz feed.
		 * @return dynamicFeedBuffer
		 * @throws Exception
		 */
		public StringBuffer createYahooBuzzArticleFeed() throws Exception {
			
			// Builds a feed whose link and guid follow the Buzz URL rules and whose items also
			// carry the subclass image element between guid and pubDate.
			String environment = this.environment;
			List articleContentFeedList = this.articleContentFeedList; 
			StringBuffer dynamicFeedBuffer = null;
			StringWriter out = new StringWriter();
	        StreamResult streamResult = new StreamResult(out);
	 
	        SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
	        TransformerHandler hd = tf.newTransformerHandler();
	        Transformer serializer = hd.getTransformer();
	        try	{
		        
		        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
		        serializer.setOutputProperty(OutputKeys.INDENT,"yes");
		        hd.setResult(streamResult);
		        hd.startDocument();
		    
				//channel tag
				AttributesImpl atts = new AttributesImpl();
				atts.addAttribute("","","version","CDATA","2.0");
				hd.startElement("","","rss",atts);
				atts.clear();
				hd.startElement("","","channel",atts);
				
					//channel title
					generateChannelTitle(hd, atts);
					//channel link
					generateChannelLink(hd, atts);	    
					//channel description
					generateChannelDescription(hd, atts);

					//items
					int count = 0;
					Iterator iterator = articleContentFeedList.iterator();
					while (iterator.hasNext()) {
						// Prints the zero-based index of the item about to be written to standard
						// output, because count is incremented only after the item is finished.
						System.out.println("createYahooBuzzArticleFeed: Article no:"+count);
						ArticleContentFeed articleContentFeed = (ArticleContentFeed)iterator.next();		
						
						//item tag
						hd.startElement("","","item",atts);
						//item title	
						generateItemTitle(hd, articleContentFeed, atts);
						//item description	
						generateItemDescription(hd, articleContentFeed, atts);
						//item link
						String tag = "link";
						// The Buzz overload for ArticleContentFeed is chosen. When a urlName
						// exists, the link is just environment plus urlName, with path and suffix
						// ignored.
						generateItemLinkOrItemGuidForBuzz(hd, articleContentFeed, environment, atts, tag);
						//item guid
						tag = "guid";
						generateItemLinkOrItemGuidForBuzz(hd, articleContentFeed, environment, atts, tag);
						//item image
						generateItemImage(hd, articleContentFeed, atts);
						//item published date
						generatePublishedDate(hd, articleContentFeed, atts);
						
						count++;
						hd.endElement("","","item");
					}
					hd.endElement("","","channel");
					String stringCount = "Article Count : "+String.valueOf(count);		
			        hd.comment(stringCount.toCharArray(), 0, stringCount.length());
					
				hd.endElement("","","rss");   
				
	        
	        } finally {
				hd.endDocument();
				dynamicFeedBuffer = out.getBuffer();
			    out.close();	
	        }	 		
			
			return dynamicFeedBuffer;
		}
	
		
	/**
	 * Channel hooks run once per document right after channel opens, in title, link, description
	 * order, and they receive the empty shared attribute set.
	 */
	public abstract void generateChannelTitle(TransformerHandler hd, AttributesImpl atts) throws SAXException; 
	public abstract void generateChannelLink(TransformerHandler hd, AttributesImpl atts) throws SAXException;
	public abstract void generateChannelDescription(TransformerHandler hd, AttributesImpl atts) throws SAXException;
	/**
	 * Picks one of three URL shapes and writes it as the text of the element named by tag, so one
	 * method serves both link and guid. Take environment E, path /a/ and suffix s. A urlName n
	 * gives E/a/n/s. Without a urlName, path /v?id= and content id 42 give E/v?id=42. Otherwise
	 * the result is E/a/42/s.
	 */
	public void generateItemLinkOrItemGuid(TransformerHandler hd, ArticleContentFeed articleContentFeed, String environment, AttributesImpl atts, String tag) throws SAXException {	
		hd.startElement("","",tag,atts);
			String itemTag = null;
			String urlSuffix = "";
			
			// A null suffix becomes empty, so the URL then ends in a bare slash, for example
			// E/a/n/.
			if(articleContentFeed.getUrlSuffix() != null) {
				urlSuffix = articleContentFeed.getUrlSuffix();
			}
			String path = (articleContentFeed.getPath() != null) ? articleContentFeed.getPath() : "";
			if (articleContentFeed.getUrlName() != null) {
				itemTag = environment + path + articleContentFeed.getUrlName() + "/" + urlSuffix;
			} else if ((articleContentFeed.getPath() != null) && (articleContentFeed.getPath().indexOf("?") > -1)) {
				// A path containing ? is treated as a query prefix, so the content id is appended
				// directly as the parameter value, with no slash or suffix.
				itemTag = environment + articleContentFeed.getPath() + articleContentFeed.getContentId();
			} else {
				itemTag = environment + path + articleContentFeed.getContentId() + "/" + urlSuffix;
			}
			// A null content id in the chosen branch is written as the text "null" rather than
			// skipped; a null path is left out.
			hd.characters(itemTag.toCharArray(), 0, itemTag.length());			
		hd.endElement("","",tag);
	}
	
	/**
	 * Method for generating guid property
	 * @param hd
	 * @param articleContentFeed
	 * @param environment
	 * @param atts
	 * @throws SAXException
	 */
	public void generateGuid(TransformerHandler hd, ArticleContentFeed articleContentFeed, String environment, AttributesImpl atts) throws SAXException {
		// The guid element is skipped entirely when there is no content id, rather than written
		// empty.
		if(articleContentFeed.getContentId() != null) {
			// isPermaLink false marks the guid as an identifier rather than a URL. The attribute
			// is added just for this element and cleared afterward, so pubDate and later elements
			// start with no attributes.
			atts.addAttribute("","","isPermaLink","CDATA","false");
			hd.startElement("","","guid",atts);
				String guid = articleContentFeed.getContentId();
				hd.characters(guid.toCharArray(), 0, guid.length());
			hd.endElement("","","guid");
			atts.clear();
		}
	}
	
	/**
	 * Item hooks supplied by subclasses. generateItemImage is called only by the Buzz builder, and
	 * the article builders call the ArticleContentFeed description overload.
	 */
	public abstract void generateItemDescription(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException;
	public abstract void generateItemImage(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException, Exception ;
	 /**
	  * A non-empty browser title wins over the title text. A null or empty one falls through, and
	  * then titleText must be non-null for toCharArray to succeed.
	  */
	 private void generateItemTitle(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		hd.startElement("","","title",atts);
			String titleText = null;
			if(articleContentFeed.getBrowserTitleText() != null && articleContentFeed.getBrowserTitleText().length() > 0) {
				titleText = articleContentFeed.getBrowserTitleText();
			} else {
				titleText = articleContentFeed.getTitleText();
			}
			String printableChannelTitle = titleText;
			hd.characters(printableChannelTitle.toCharArray(), 0, printableChannelTitle.length());
		hd.endElement("","","title");
	}
 
	/**
	 * Prepends a fixed drive-letter directory to the given name and opens the file in UTF-8.
	 * FileOutputStream with only a path replaces any existing file rather than appending.
	 */
	public OutputStreamWriter getFeed(String articleFeedFileName) throws IOException {
		return new OutputStreamWriter(
				new FileOutputStream("D:\\rssfeed\\feeds\\" + articleFeedFileName),
				"UTF-8"
		);
	}
 
	/**
	 * Unlike getFeed, this treats the argument as the complete path and adds no directory prefix.
	 */
	public OutputStreamWriter getDynamicFeed(String articleFeedFileName) throws IOException {
		return new OutputStreamWriter( 
				new FileOutputStream(articleFeedFileName),
				"UTF-8"
		); 
	}		
			
	/**
	 * pubDate appears only when a date exists; RssDateFormat turns the date into the RFC 822 text
	 * that RSS uses for this element.
	 */
	private void generatePublishedDate(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		String RFC822PubDate = "";
		
		if(articleContentFeed.getPublishedDate() != null) {
			RFC822PubDate = RssDateFormat.getDateAsRFC822String(articleContentFeed.getPublishedDate());
			hd.startElement("","","pubDate",atts);
				hd.characters(RFC822PubDate.toCharArray(), 0, RFC822PubDate.length());
			hd.endElement("","","pubDate");
		}
	}
	
	/**
	 * Returns the field itself, so a caller that adds to this list changes what the next build
	 * writes.
	 */
	public List getArticleContentFeedList() {
		return articleContentFeedList;
	}

	public String getArticleFeedFileName() {
		return articleFeedFileName;
	}
	
	/**
	 * Method for generating Author property from ByLine
	 * @param hd
	 * @param articleContentFeed
	 * @param atts
	 * @throws SAXException
	 */
	private void generateAuthor(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		if(articleContentFeed.getByLine() != null) {
				hd.startElement("","","author",atts);
					String byLine = articleContentFeed.getByLine();
					hd.characters(byLine.toCharArray(), 0, byLine.length());
				hd.endElement("","","author");
			
		}
	}
	
	/**
	 * Method for generating Comments property from otherPath
	 * @param hd
	 * @param articleContentFeed
	 * @param atts
	 * @throws SAXException
	 */
	private void generateOtherPath(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		if(articleContentFeed.getOtherPath() != null) {
			hd.startElement("","","comments",atts);
				String otherPath = articleContentFeed.getOtherPath();
				hd.characters(otherPath.toCharArray(), 0, otherPath.length());
			hd.endElement("","","comments");
		}
	}
	
	/**
	 * Method for generating Source property from otherId
	 * @param hd
	 * @param articleContentFeed
	 * @param atts
	 * @throws SAXException
	 */
	private void generateOtherId(TransformerHandler hd, WidgetFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		if(articleContentFeed.getOtherId() != null) {
			hd.startElement("","","source",atts);
				String otherId = articleContentFeed.getOtherId();
				hd.characters(otherId.toCharArray(), 0, otherId.length());
			hd.endElement("","","source");
		}
	}
	
	/**
	 * Method for generating Category property from currentRating
	 * @param hd
	 * @param articleContentFeed
	 * @param atts
	 * @throws SAXException
	 */
	private void generateCurrentRating(TransformerHandler hd, WidgetFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		// Only ratings of zero or above are written; Integer.toString turns a rating of 5 into the
		// text 5, while -1 leaves category out.
		if(articleContentFeed.getCurrentRating() > -1) {
			hd.startElement("","","category",atts);
				String currentRating = Integer.toString(articleContentFeed.getCurrentRating());
				hd.characters(currentRating.toCharArray(), 0, currentRating.length());
			hd.endElement("","","category");
		}
	}
	
	/**
	 * Buzz URL rules for WidgetFeed. The query-path and default branches match the standard
	 * builder, but a urlName n with environment E gives just En, with no slash, path or suffix.
	 */
	public void generateItemLinkOrItemGuidForBuzz(TransformerHandler hd, WidgetFeed articleContentFeed, String environment, AttributesImpl atts, String tag) throws SAXException {	
		hd.startElement("","",tag,atts);
			String itemTag = null;
			String urlSuffix = "";
			
			if(articleContentFeed.getUrlSuffix() != null) {
				urlSuffix = articleContentFeed.getUrlSuffix();
			}
			if (articleContentFeed.getUrlName() != null) {
				itemTag = environment + articleContentFeed.getUrlName();
			} else if ((articleContentFeed.getPath() != null) && (articleContentFeed.getPath().indexOf("?") > -1)) {
				itemTag = environment + articleContentFeed.getPath() + articleContentFeed.getContentId();
			} else {
				// A null path contributes nothing here, while a null content id is written as the
				// text null.
				itemTag = environment + ((articleContentFeed.getPath() != null) ? articleContentFeed.getPath() : "") + articleContentFeed.getContentId() + "/" + urlSuffix;
			}
			hd.characters(itemTag.toCharArray(), 0, itemTag.length());			
		hd.endElement("","",tag);
	}

	/**
	 * WidgetFeed link builder. The path is concatenated directly, so a null path becomes the text
	 * null. When urlName is null, the path must be non-null because indexOf is called on it.
	 */
	public void generateItemLinkOrItemGuid(TransformerHandler hd, WidgetFeed widgetFeed, String environment, AttributesImpl atts, String tag) throws SAXException {	
		hd.startElement("","",tag,atts);
			String itemTag = null;
			String urlSuffix = "";
			if(widgetFeed.getUrlSuffix() != null) {
				urlSuffix = widgetFeed.getUrlSuffix();
			}
			if (widgetFeed.getUrlName() != null) {
				itemTag = environment + widgetFeed.getPath() + widgetFeed.getUrlName() + "/" + urlSuffix;
			} else if (widgetFeed.getPath().indexOf("?") > -1) {
				itemTag = environment + widgetFeed.getPath() + widgetFeed.getContentId();
			} else {
				itemTag = environment + widgetFeed.getPath() + widgetFeed.getContentId() + "/" + urlSuffix;
			}
			hd.characters(itemTag.toCharArray(), 0, itemTag.length());			
		hd.endElement("","",tag);
	}
	
	public abstract void generateItemDescription(TransformerHandler hd, WidgetFeed widgetFeed, AttributesImpl atts) throws SAXException;	
	/**
	 * Same title rule as the ArticleContentFeed version: a non-empty browser title first,
	 * otherwise the title text, which must then be non-null.
	 */
	private void generateItemTitle(TransformerHandler hd, WidgetFeed widgetFeed, AttributesImpl atts) throws SAXException{
		hd.startElement("","","title",atts);
			String titleText = null;
			if(widgetFeed.getBrowserTitleText() != null && widgetFeed.getBrowserTitleText().length() > 0) {
				titleText = widgetFeed.getBrowserTitleText();
			} else {
				titleText = widgetFeed.getTitleText();
			}
			String printableChannelTitle = titleText;
			hd.characters(printableChannelTitle.toCharArray(), 0, printableChannelTitle.length());
		hd.endElement("","","title");
	}
	private void generatePublishedDate(TransformerHandler hd, WidgetFeed widgetFeed, AttributesImpl atts) throws SAXException{
		String RFC822PubDate = "";
		if(widgetFeed.getPublishedDate() != null) {
			RFC822PubDate = RssDateFormat.getDateAsRFC822String(widgetFeed.getPublishedDate());
			hd.startElement("","","pubDate",atts);
				hd.characters(RFC822PubDate.toCharArray(), 0, RFC822PubDate.length());
			hd.endElement("","","pubDate");
		}
	}
	
	/**
	 * Builds a widget-specific document. Its items hold day, image_link, recipe_name, recipe_link
	 * and new_recipe instead of the standard RSS children, all read from WidgetFeed beans.
	 */
	public StringBuffer createDynamicWidgetFeed() throws Exception {
		
		String environment = this.environment;
		List articleContentFeedList = this.articleContentFeedList; 
		StringBuffer dynamicFeedBuffer = null;
		StringWriter out = new StringWriter();
        StreamResult streamResult = new StreamResult(out);
 
        SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
        TransformerHandler hd = tf.newTransformerHandler();
        Transformer serializer = hd.getTransformer();
        try	{
	        
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT,"yes");
	        hd.setResult(streamResult);
	        hd.startDocument();
	    
			//channel tag
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("","","version","CDATA","2.0");
			hd.startElement("","","rss",atts);
			atts.clear();
			hd.startElement("","","channel",atts);
			
				//channel title
				generateChannelTitle(hd, atts);
				//channel link
				generateChannelLink(hd, atts);	    
				//channel description
				generateChannelDescription(hd, atts);

				//items
				int count = 0;
				Iterator iterator = articleContentFeedList.iterator();
				// Day numbers start at 1 and rise by one per item, so the third element gets day
				// 3; each time day is written it equals count plus one.
				int itemTagDay = 1;
				while (iterator.hasNext()) {
					WidgetFeed widgetFeed = (WidgetFeed)iterator.next();		
					//item tag
					hd.startElement("","","item",atts);
					//Day
					String tag = "day";
					
					hd.startElement("","","day",atts);
					String stritemTagDay = itemTagDay+"";
					hd.characters(stritemTagDay.toCharArray(), 0, stritemTagDay.length());
					hd.endElement("","","day");
					itemTagDay++;
					
					//image_link
					String tagImageLink = "image_link";
					String strImgLink = "";	
					
					hd.startElement("","",tagImageLink,atts);
					// Environment is prefixed only when an image link exists; otherwise the
					// element is written empty rather than omitted.
					if(widgetFeed.getImageLink() != null) {
						strImgLink = environment + widgetFeed.getImageLink();
					}
					hd.characters(strImgLink.toCharArray(), 0, strImgLink.length());			
					hd.endElement("","",tagImageLink);				
					
					
					//Recipe Name
					String tagRecipeName = "recipe_name";
					String strRecipeName = "";	
					
					hd.startElement("","",tagRecipeName,atts);
					// The same pattern holds for every child, so each item always contains all
					// five elements even when their values are absent.
					if(widgetFeed.getTitleText() != null) {
						strRecipeName = widgetFeed.getTitleText();
					}		
					hd.characters(strRecipeName.toCharArray(), 0, strRecipeName.length());			
					hd.endElement("","",tagRecipeName);				
					
					
					//Recipe Link
					String urlSuffix = "";
					String strRecipeLink = "";
					
					if(widgetFeed.getUrlSuffix() != null) {
						urlSuffix = widgetFeed.getUrlSuffix();
					}
					// Follows the WidgetFeed link rules, so the path must be non-null when urlName
					// is null. With E, path /r/, content id 7 and a null suffix, the base is
					// E/r/7/ and becomes E/r/7/?trkid=widget after the step below. Path /r?id=
					// gives E/r?id=7&trkid=widget.
					if (widgetFeed.getUrlName() != null) {
						strRecipeLink = environment + widgetFeed.getPath() + widgetFeed.getUrlName() + "/" + urlSuffix;
					} else if (widgetFeed.getPath().indexOf("?") > -1) {
						strRecipeLink = environment + widgetFeed.getPath() + widgetFeed.getContentId();
					} else {
						strRecipeLink = environment + widgetFeed.getPath() + widgetFeed.getContentId() + "/" + urlSuffix;
					}
					
					
					// Trimming removes surrounding whitespace before the tracking parameter is
					// added. When the link already holds "?", from the query-path branch, the
					// parameter is joined with "&".
					strRecipeLink = strRecipeLink.trim() + (strRecipeLink.indexOf("?") > -1 ? "&" : "?") + "trkid=widget";
					
					String tagRecipeLink = "recipe_link";
					hd.startElement("","",tagRecipeLink,atts);
					
					hd.characters(strRecipeLink.toCharArray(), 0, strRecipeLink.length());			
					hd.endElement("","",tagRecipeLink);				
					
					//NewRecipe Flag
					String tagNewRecipe = "new_recipe";
					String strNewRecipe = "";	
					
					hd.startElement("","",tagNewRecipe,atts);
					if(widgetFeed.getNewFlag() != null) {
						strNewRecipe = widgetFeed.getNewFlag();
					}		
					hd.characters(strNewRecipe.toCharArray(), 0, strNewRecipe.length());			
					hd.endElement("","",tagNewRecipe);				
					
					count++;
					hd.endElement("","","item");
				}
				hd.endElement("","","channel");
				String stringCount = "Article Count : "+String.valueOf(count);		
		        hd.comment(stringCount.toCharArray(), 0, stringCount.length());
				
			hd.endElement("","","rss");   
			
        
        } finally {
			hd.endDocument();
			dynamicFeedBuffer = out.getBuffer();
		    out.close();	
        }	 		
		
		return dynamicFeedBuffer;
	}
	
	/**
	 * Method for generating Source property from otherId
	 * @param hd
	 * @param articleContentFeed
	 * @param atts
	 * @throws SAXException
	 */
	private void generateOtherId(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		if(articleContentFeed.getOtherId() != null) {
			hd.startElement("","","source",atts);
				String otherId = articleContentFeed.getOtherId();
				hd.characters(otherId.toCharArray(), 0, otherId.length());
			hd.endElement("","","source");
		}
	}
	
	/**
	 * Method for generating Category property from currentRating
	 * @param hd
	 * @param articleContentFeed
	 * @param atts
	 * @throws SAXException
	 */
	private void generateCurrentRating(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		if(articleContentFeed.getCurrentRating() > -1) {
			hd.startElement("","","category",atts);
				String currentRating = Integer.toString(articleContentFeed.getCurrentRating());
				hd.characters(currentRating.toCharArray(), 0, currentRating.length());
			hd.endElement("","","category");
		}
	}
	
	public void generateItemLinkOrItemGuidForBuzz(TransformerHandler hd, ArticleContentFeed articleContentFeed, String environment, AttributesImpl atts, String tag) throws SAXException {	
		hd.startElement("","",tag,atts);
			String itemTag = null;
			String urlSuffix = "";
			
			if(articleContentFeed.getUrlSuffix() != null) {
				urlSuffix = articleContentFeed.getUrlSuffix();
			}
			// With environment E and urlName n the result is En; the path and suffix are not part
			// of it.
			if (articleContentFeed.getUrlName() != null) {
				itemTag = environment + articleContentFeed.getUrlName();
			} else if ((articleContentFeed.getPath() != null) && (articleContentFeed.getPath().indexOf("?") > -1)) {
				itemTag = environment + articleContentFeed.getPath() + articleContentFeed.getContentId();
			} else {
				itemTag = environment + ((articleContentFeed.getPath() != null) ? articleContentFeed.getPath() : "") + articleContentFeed.getContentId() + "/" + urlSuffix;
			}
			hd.characters(itemTag.toCharArray(), 0, itemTag.length());			
		hd.endElement("","",tag);
	}
	
}
