/*
 * Builds the channel and item elements of an RSS feed for one magazine site, writing each as SAX
 * events on a TransformerHandler. The constructor used decides which of the category, description
 * and content-type fields are set; the rest stay null, and each channel method walks a fixed
 * precedence over them before falling back to site-wide text. Item links come from the article's
 * friendly URL, URL name or content id, in that order, and item descriptions rewrite root-relative
 * hrefs against RD_URL. The environment string, read from RssUtil at construction, is the base
 * that links are concatenated onto.
 */
package com.zalvedex.util.rss;

import com.zalvedex.util.rss.bean.ArticleContentFeed;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class RdArticleFeed extends ArticleFeed{
	
	/**
	 * Constants
	 */
	protected static final String RD_URL = "http://www.sample-magazine.example/";
	
	/**
	 * Variables
	 */
	private String categoryId = null;
	private String categoryName = null;
	private String categoryDescription = null;
	private String rdGeneralDescription = null;
	
	/**
	 * When set, this path takes precedence over categoryId in the channel link.
	 */
	private String contentTypeLink = null;
	
	/**
	 * Only the general description is set, so the channel title is plain "Sample Magazine" and the
	 * channel link is environment alone.
	 */
	public RdArticleFeed(List articleContentFeedList, String rdGeneralDescription){
		
		this.articleContentFeedList = articleContentFeedList;
		this.rdGeneralDescription = rdGeneralDescription;
		this.environment = RssUtil.getenvironment();
	}
	
	public RdArticleFeed(ArrayList articleContentFeedList, String categoryName, String categoryId, String categoryDescription){
		
		this.articleContentFeedList = articleContentFeedList;
		this.categoryId = categoryId;
		this.categoryDescription = categoryDescription;
		this.categoryName = categoryName;
		this.environment = RssUtil.getenvironment();
		
	}
	
	/**
	 * Like the four-argument constructor, plus a path that replaces the category link in the
	 * channel.
	 */
	public RdArticleFeed(ArrayList articleContentFeedList, String categoryName, String categoryId, String categoryDescription, String contentTypeLink){
		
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
	 */
	public void generateChannelDescription(TransformerHandler hd, AttributesImpl atts) throws SAXException{
		
		//channel description node
		hd.startElement("","","description",atts);

		String channelDesc;
		// Precedence is general description, then category description, then a sentence built from
		// the name; with only categoryName "Desserts" set, the text is "The latest articles from
		// sample-magazine.example: Desserts".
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
	 */
	public void generateChannelLink(TransformerHandler hd, AttributesImpl atts) throws SAXException{
		
		//channel link node
		hd.startElement("","","link",atts);
		
		String channelLink;
		if (contentTypeLink != null){
			
			// Appended with no separator, so the path's leading character must match how
			// environment ends.
			channelLink = environment + contentTypeLink;
			hd.characters(channelLink.toCharArray(),0,channelLink.length());
		} else if(categoryId != null){

			// With categoryId "42" this yields environment +
			// "openContentCategory.do?contentCategoryId=42".
			channelLink = environment + "openContentCategory.do?contentCategoryId=" + categoryId;
			hd.characters(channelLink.toCharArray(),0,channelLink.length());
			
		} else {
			// With neither a content-type link nor a category id, the channel points at
			// environment itself.
			hd.characters(environment.toCharArray(),0,environment.length());
			
		}
		
		hd.endElement("","","link");
		
	}
	
	/**
	 * Generate the title for rss channel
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
	 */
	public void generateItemLinkOrItemGuid(TransformerHandler hd, ArticleContentFeed articleContentFeed, String environment, AttributesImpl atts, String tag) throws SAXException{
		// The tag argument names the element, so one method writes either the item link or its
		// guid with the same URL; the environment used is the parameter, which shadows the field.
		hd.startElement("","",tag,atts);
		
		String itemTag;
		// The length check sends a null, empty or one-character friendly URL such as "/" to the
		// next branch; otherwise the first character is dropped, so "/recipes/pie/" becomes
		// environment + "recipes/pie/".
		if(articleContentFeed.getFullContentFriendlyUrl() != null && articleContentFeed.getFullContentFriendlyUrl().length() > 1){
			
			//if full content friendly url exist then use it
			itemTag = environment + (articleContentFeed.getFullContentFriendlyUrl().substring(1));
			hd.characters(itemTag.toCharArray(),0,itemTag.length());
			
		}else if(articleContentFeed.getUrlName() != null){
			
			itemTag = environment + "content/" + articleContentFeed.getUrlName() + "/";
			hd.characters(itemTag.toCharArray(),0,itemTag.length());
			
		} else{
			
			// Used only when there is no usable friendly URL and no URL name; the content id is
			// appended as the query value.
			itemTag = environment + "content/openContent.do?contentId=" + articleContentFeed.getContentId();
			hd.characters(itemTag.toCharArray(),0,itemTag.length());
		}
	
		hd.endElement("","",tag);		
	}
	

	
	/**
	 * Generate the description for each item
	 */
	public void generateItemDescription(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		
		hd.startElement("","","description",atts);
		if(articleContentFeed.getTeaserText() != null){
			
			String teaserText = articleContentFeed.getTeaserText();
			teaserText = teaserText.replaceAll("href=\"/", "href=\"" + RdArticleFeed.RD_URL);
			hd.characters(teaserText.toCharArray(),0,teaserText.length());
			
		} else{
			
			// Written when the article has no teaser, so every item still gets a non-empty
			// description.
			hd.characters("Read more about this interesting sample-magazine.example article.".toCharArray(),0,"Read more about this interesting sample-magazine.example article.".length());
		}

		hd.endElement("","","description");
	}


	/**
	 * This feed generates no item image.
	 */
	public void generateItemImage(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		
	}
}
