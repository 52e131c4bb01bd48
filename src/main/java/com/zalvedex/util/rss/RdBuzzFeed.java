package com.zalvedex.util.rss;

import com.zalvedex.util.rss.bean.ArticleContentFeed;

import java.io.IOException;
import java.net.FileNameMap;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Extends ArticleFeed class.
 * Creates the Buzz feed. 
 */
public class RdBuzzFeed extends ArticleFeed{
	
	/**
	 * Constants
	 */
	protected static final String RD_URL = "http://www.sample-magazine.example/";
	
	/**
	 * Variables
	 */
	private String categoryId = null;
	/**
	 * Buzz feed differs from RdArticleFeed in item links, which ignore the friendly URL, and in
	 * always writing an enclosure.
	 */
	private String categoryName = null;
	private String categoryDescription = null;
	private String rdGeneralDescription = null;
	
	private String contentTypeLink = null;
	/**
	 * Public and non-final, so any code can change it; it is not read within this class.
	 */
	public static int SITE_ID = 2;
	
	/**
	 * Constructor
	 * @param articleContentFeedList
	 * @param rdGeneralDescription
	 */
	public RdBuzzFeed(List articleContentFeedList, String rdGeneralDescription){
		
		this.articleContentFeedList = articleContentFeedList;
		this.rdGeneralDescription = rdGeneralDescription;
		this.environment = RssUtil.getenvironment();
	}
	
	/**
	 * Constructor
	 * @param articleContentFeedList
	 * @param categoryName
	 * @param categoryId
	 * @param categoryDescription
	 */
	public RdBuzzFeed(ArrayList articleContentFeedList, String categoryName, String categoryId, String categoryDescription){
		
		this.articleContentFeedList = articleContentFeedList;
		this.categoryId = categoryId;
		this.categoryDescription = categoryDescription;
		this.categoryName = categoryName;
		this.environment = RssUtil.getenvironment();
		
	}
	
	/**
	 * Constructor
	 * @param articleContentFeedList
	 * @param categoryName
	 * @param categoryDescription
	 */
	public RdBuzzFeed(ArrayList articleContentFeedList, String categoryName, String categoryDescription){
		
		this.articleContentFeedList = articleContentFeedList;
		this.categoryDescription = categoryDescription;
		this.categoryName = categoryName;
		this.environment = RssUtil.getenvironment();
		
	}
	
	/**
	 * Constructor
	 * @param articleContentFeedList
	 * @param categoryName
	 * @param categoryId
	 * @param categoryDescription
	 * @param contentTypeLink
	 */
	public RdBuzzFeed(ArrayList articleContentFeedList, String categoryName, String categoryId, String categoryDescription, String contentTypeLink){
		
		this.articleContentFeedList = articleContentFeedList;
		this.categoryId = categoryId;
		this.categoryDescription = categoryDescription;
		this.categoryName = categoryName;
		this.environment = RssUtil.getenvironment();
		this.contentTypeLink = contentTypeLink;
		
	}
	
	/**
	 * @return the categoryName
	 */
	public String getCategoryName() {
		return categoryName;
	}
	
	/**
	 * @return the categoryId
	 */
	public String getCategoryId() {
		return categoryId;
	}
	
	/**
	 * Generate the description for rss channel 
	 * @param TransformerHandler hd, AttributesImpl atts
	 * @throws SAXException
	 */
	public void generateChannelDescription(TransformerHandler hd, AttributesImpl atts) throws SAXException{
		
		//channel description node
		hd.startElement("","","description",atts);

		String channelDesc;
		if (rdGeneralDescription != null){

			channelDesc = rdGeneralDescription; 
		}
		else if (categoryDescription != null){

			channelDesc = categoryDescription;
		}
		else if (categoryName != null){

			channelDesc = "The latest articles from sample-magazine.example: " + categoryName;
		}
		else{
			
			channelDesc = "The latest articles from sample-magazine.example";
		}

		hd.characters(channelDesc.toCharArray(),0,channelDesc.length());
		hd.endElement("","","description");
	}
	
	/**
	 * Generate the link for rss channel
	 * @param TransformerHandler hd, AttributesImpl atts
	 * @throws SAXException
	 */
	public void generateChannelLink(TransformerHandler hd, AttributesImpl atts) throws SAXException{
		
		//channel link node
		hd.startElement("","","link",atts);
		
		String channelLink;
		// Same priority as RdArticleFeed: contentTypeLink, then category id, then environment.
		if (contentTypeLink != null){
			
			channelLink = environment + contentTypeLink;
			hd.characters(channelLink.toCharArray(),0,channelLink.length());
		} else if(categoryId != null){
			
			channelLink = environment + "openContentCategory.do?contentCategoryId=" + categoryId;
			hd.characters(channelLink.toCharArray(),0,channelLink.length());
			
		} else {
			hd.characters(environment.toCharArray(),0,environment.length());
			
		}
		
		hd.endElement("","","link");
		
	}
	
	/**
	 * Generate the title for rss channel
	 * @param TransformerHandler hd, AttributesImpl atts
	 * @throws SAXException
	 */
	public void generateChannelTitle(TransformerHandler hd, AttributesImpl atts) throws SAXException{
		
		//channel title node
		hd.startElement("","","title",atts);
		if(categoryName != null){
			
			String channelTitle = "Sample Magazine: " + categoryName;
			hd.characters(channelTitle.toCharArray(),0,channelTitle.length());
			
		} else{
			
			hd.characters("Sample Magazine".toCharArray(),0,"Sample Magazine".length());
		}
	
		hd.endElement("","","title");
	}
	
	/**
	 * Generate the link for each item
	 * @param TransformerHandler hd, ArticleContentFeed articleContentFeed, String environment, AttributesImpl atts, String tag
	 * @throws SAXException
	 */
	public void generateItemLinkOrItemGuid(TransformerHandler hd, ArticleContentFeed articleContentFeed, String environment, AttributesImpl atts, String tag) throws SAXException{
		hd.startElement("","",tag,atts);
		
		String itemTag;
		// Unlike RdArticleFeed, the friendly URL is not consulted; a urlName always wins,
		// otherwise the contentId form is used.
		if(articleContentFeed.getUrlName() != null){
			
			itemTag = environment + "content/" + articleContentFeed.getUrlName() + "/";
			hd.characters(itemTag.toCharArray(),0,itemTag.length());
			
		} else{
			
			itemTag = environment + "content/openContent.do?contentId=" + articleContentFeed.getContentId();
			hd.characters(itemTag.toCharArray(),0,itemTag.length());
		}
	
		hd.endElement("","",tag);		
	}
	
	/**
	 * Generate the description for each item
	 * @param TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts
	 * @throws SAXException
	 */
	public void generateItemDescription(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		
		hd.startElement("","","description",atts);
		if(articleContentFeed.getTeaserText() != null){
			
			String teaserText = articleContentFeed.getTeaserText();
			teaserText = teaserText.replaceAll("href=\"/", "href=\"" + RdBuzzFeed.RD_URL);
			hd.characters(teaserText.toCharArray(),0,teaserText.length());
			
		} else{
			
			hd.characters("Read more about this interesting sample-magazine.example article.".toCharArray(),0,"Read more about this interesting sample-magazine.example article.".length());
		}

		hd.endElement("","","description");
	}

	/**
	 * Generate the image for each item
	 * @param TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts
	 * @throws SAXException, Exception
	 */
	public void generateItemImage(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException, Exception{
		
		// Every item gets exactly one enclosure, either the article image or the site logo.
		AttributesImpl att_enclosure = new AttributesImpl();
		//image url
		String imageUrl = "http://media.sample-magazine.example/images/misc/logo154x115.gif";
		
		//default to the logo size
		String imageSize = "5419";
		//default to the logo gif type
		String imageType = "image/gif";
		
		// The default size "5419" and type "image/gif" describe only the logo and are overwritten
		// whenever an article image is used.
		if(articleContentFeed.getImageUrl() != null){
			
			imageUrl = articleContentFeed.getImageUrl().trim();
			
			if(imageUrl.startsWith("/")){
				// Root-relative image paths are made absolute against environment, which is
				// assumed to end with "/".
				imageUrl = environment + imageUrl.substring(1);
			}
			// Opens a network connection per item; a failure throws out of feed generation.
			// getContentLength returns -1 when the server gives no length, and that value is
			// written as is.
			imageSize = getImageSize(imageUrl);
			// Looked up from the file name only; an unknown extension yields null, which is then
			// passed as the type attribute.
			imageType = getMimeType(imageUrl);
			
			att_enclosure.addAttribute("", "", "url", "CDATA", imageUrl);
			att_enclosure.addAttribute("", "", "length", "CDATA", imageSize);
			att_enclosure.addAttribute("", "", "type", "CDATA", imageType);
			hd.startElement("","","enclosure",att_enclosure);
			hd.endElement("","","enclosure");
			
		}else{
			System.out.println("RdBuzzFeed.generateItemImage - Using default image");
			att_enclosure.addAttribute("", "", "url", "CDATA", imageUrl);
			att_enclosure.addAttribute("", "", "length", "CDATA", imageSize);
			att_enclosure.addAttribute("", "", "type", "CDATA", imageType);
			hd.startElement("","","enclosure",att_enclosure);
			hd.endElement("","","enclosure");
		}
	}

	/**
	 * Find the image size from the image url
	 * @param imageUrl
	 * @return String
	 * @throws Exception
	 */
	public String getImageSize(String imageUrl) throws Exception{
		
		URL url = new URL(imageUrl);
		URLConnection conn = url.openConnection();
		try {
			return Integer.toString(conn.getContentLength());
		} finally {
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			} else {
				try {
					conn.getInputStream().close();
				} catch (IOException e) {
					// nothing was opened
				}
			}
		}
	}
	
	/**
	 * Find the image mime type from the image url
	 * @param imageUrl
	 * @return String
	 */
	public String getMimeType(String imageUrl){
		
		// Uses the JDK's built-in file name to content type table; no connection is made.
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		return fileNameMap.getContentTypeFor(imageUrl);
	}
}
