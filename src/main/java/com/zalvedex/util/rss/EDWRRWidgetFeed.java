/*
 * Writes the channel and item parts of an RSS widget feed for one fixed site as SAX events on a
 * TransformerHandler. Each generate method opens an element, writes its text as character data and
 * closes it, passing the caller's attributes through unchanged. Channel title, link and
 * description are fixed strings. The two item description overloads share one rule: root-relative
 * links in the teaser are made absolute against the site URL, and a stock sentence is written when
 * there is no teaser.
 */
package com.zalvedex.util.rss;

import com.zalvedex.util.rss.bean.ArticleContentFeed;
import com.zalvedex.util.rss.bean.WidgetFeed;

import java.util.ArrayList;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Extends WidgetArticleFeed class. Creates the widget feed data for the cooking magazine site.
 *
 */
public class EDWRRWidgetFeed extends WidgetArticleFeed {

	/**
	 * Ends with a slash, so the slash consumed by a rewritten href is replaced rather than
	 * doubled.
	 */
	private static final String EDWRR_URL = "http://www.kitchen-monthly.example/";
	
	/**
	 * Constructor
	 * @param articleContentFeedList
	 * @param articleFeedFileName
	 */
	public EDWRRWidgetFeed(ArrayList articleContentFeedList, String articleFeedFileName){
	
		this.articleContentFeedList = articleContentFeedList;
		this.articleFeedFileName = articleFeedFileName;
		// Takes its environment from getEDWRRenvironment rather than the getenvironment call the
		// other feeds here use.
		this.environment = RssUtil.getEDWRRenvironment();
	}

	@Override
	public void generateChannelDescription(TransformerHandler hd, AttributesImpl atts) throws SAXException {
		
		hd.startElement("","","description",atts);
		hd.characters("The latest articles from kitchen-monthly.example".toCharArray(),0,"The latest articles from kitchen-monthly.example".length());
		hd.endElement("","","description");
	}

	@Override
	public void generateChannelLink(TransformerHandler hd, AttributesImpl atts) throws SAXException {
		
		hd.startElement("","","link",atts);
		hd.characters(EDWRR_URL.toCharArray(),0,EDWRR_URL.length());
		hd.endElement("","","link");
	}

	@Override
	public void generateChannelTitle(TransformerHandler hd, AttributesImpl atts) throws SAXException {
		
		hd.startElement("","","title",atts);
		hd.characters("Home Kitchen Monthly".toCharArray(),0,"Home Kitchen Monthly".length());
		hd.endElement("","","title");
		
	}

	@Override
	public void generateItemDescription(TransformerHandler hd, WidgetFeed widgetFeed, AttributesImpl atts) throws SAXException {

		hd.startElement("","","description",atts);
		
		if(widgetFeed.getTeaserText() != null){
			
			String teaserText = widgetFeed.getTeaserText();
			teaserText = teaserText.replaceAll("href=\"/", "href=\"" + EDWRR_URL);
			hd.characters(teaserText.toCharArray(),0,teaserText.length());
			
		} else{
			
			hd.characters("Read more about this interesting kitchen-monthly.example article.".toCharArray(),0,"Read more about this interesting kitchen-monthly.example article.".length());
		}

		hd.endElement("","","description");
	}

	/**
	 * Left empty, so items of this feed carry no image or enclosure element.
	 */
	@Override
	public void generateItemImage(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException {
	}
	
	/**
	 * Gives the same output as the WidgetFeed overload, applied to an ArticleContentFeed bean.
	 */
	@Override
	public void generateItemDescription(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException {

		hd.startElement("","","description",atts);
		
		if(articleContentFeed.getTeaserText() != null){
			
			String teaserText = articleContentFeed.getTeaserText();
			teaserText = teaserText.replaceAll("href=\"/", "href=\"" + EDWRR_URL);
			hd.characters(teaserText.toCharArray(),0,teaserText.length());
			
		} else{
			
			hd.characters("Read more about this interesting kitchen-monthly.example article.".toCharArray(),0,"Read more about this interesting kitchen-monthly.example article.".length());
		}

		hd.endElement("","","description");
	}
}
