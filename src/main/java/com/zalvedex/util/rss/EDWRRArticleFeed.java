/*
 * Concrete feed for one site. It fills ArticleFeed's abstract hooks with a fixed channel title,
 * link and description, writes each item's teaser as its description, and emits no item image. The
 * constructor sets the inherited list, file name and environment fields that the base class's
 * generation methods read.
 */
package com.zalvedex.util.rss;

import com.zalvedex.util.rss.bean.ArticleContentFeed;

import java.util.ArrayList;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class EDWRRArticleFeed extends ArticleFeed {

	/**
	 * Serves as the channel link and as the base for absolute teaser links; its trailing slash
	 * takes the place of the leading "/" of a relative href.
	 */
	private static final String EDWRR_URL = "http://www.dailykitchenmag.example/";
	
	public EDWRRArticleFeed(ArrayList articleContentFeedList,
			String articleFeedFileName) {

		this.articleContentFeedList = articleContentFeedList;
		this.articleFeedFileName = articleFeedFileName;
		// The base-class link and guid builders use environment as the prefix of item URLs.
		this.environment = RssUtil.getEDWRRenvironment();
	}

	public void generateChannelDescription(TransformerHandler hd,
			AttributesImpl atts) throws SAXException {
		hd.startElement("", "", "description", atts);
		hd.characters("The latest articles from DailyKitchenMag.example"
				.toCharArray(), 0, "The latest articles from DailyKitchenMag.example"
				.length());
		hd.endElement("", "", "description");
	}

	public void generateChannelLink(TransformerHandler hd, AttributesImpl atts)
			throws SAXException {
		hd.startElement("", "", "link", atts);
		hd.characters(EDWRR_URL.toCharArray(),
				0, EDWRR_URL.length());
		hd.endElement("", "", "link");
	}

	public void generateChannelTitle(TransformerHandler hd, AttributesImpl atts)
			throws SAXException {
		hd.startElement("", "", "title", atts);
		hd.characters("Every Day with Rachael Ray".toCharArray(), 0,
				"Every Day with Rachael Ray".length());
		hd.endElement("", "", "title");
	}

	public void generateItemDescription(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, AttributesImpl atts)
			throws SAXException {
		hd.startElement("", "", "description", atts);
		if (articleContentFeed.getTeaserText() != null) {
			String teaserText = articleContentFeed.getTeaserText();
			
			// convert relative links to absolute
			teaserText = teaserText.replaceAll("href=\"/", "href=\"" + EDWRR_URL);
			
			hd.characters(teaserText.toCharArray(), 0, teaserText
					.length());
		} else { 
			// A null teaser still produces a description element, using this fixed text, so every
			// item gets one.
			hd
					.characters(
							"Read more about this interesting dailykitchenmag.example article."
									.toCharArray(),
							0,
							"Read more about this interesting dailykitchenmag.example article.".length());
		}
		hd.endElement("", "", "description");
	}

	// This feed has no item image.
	public void generateItemImage(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException {
		
	}
}
