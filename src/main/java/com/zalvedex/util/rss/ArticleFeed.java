package com.zalvedex.util.rss;

import com.zalvedex.util.rss.bean.ArticleContentFeed;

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

public abstract class ArticleFeed {
	protected List articleContentFeedList = new ArrayList();
	protected String articleFeedFileName = null;
	protected String environment = null;
	
	/**
	 * Writes the whole feed to a file under the fixed directory used by getFeed; the writer is
	 * closed even if generation fails.
	 */
	public void createArticleFeed() throws Exception {
		// Work on local copies of the instance fields.
		String environment = this.environment;
		List articleContentFeedList = this.articleContentFeedList;
		String articleFeedFileName = this.articleFeedFileName;
		
		// write the feed to the named file
		BufferedWriter out = new BufferedWriter(getFeed(articleFeedFileName));
		StreamResult streamResult = new StreamResult(out);
		SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
		// SAX2.0 ContentHandler
		TransformerHandler hd = tf.newTransformerHandler();
		Transformer serializer = hd.getTransformer();
		try {
			// For Elements
			serializer.setOutputProperty(
					OutputKeys.ENCODING,
					"UTF-8");
			serializer.setOutputProperty(
					OutputKeys.INDENT,
					"yes");

			hd.setResult(streamResult);
			hd.startDocument();
			// Generate Attributes
			AttributesImpl atts = new AttributesImpl();
			// The attribute set is shared by every element; it is cleared right after use so later
			// elements get no attributes.
			atts.addAttribute("", "", "version", "CDATA", "2.0");

			// RSS feed start element which has only one attribute as
			// "version"
			hd.startElement("", "", "rss", atts);
			atts.clear();

			// RSS feed Channel start element
			hd.startElement("", "", "channel", atts);

			// Generate the Channel Elements in sequence. The sequence must
			// not be changed.
			generateChannelTitle(hd, atts);
			generateChannelLink(hd, atts);
			generateChannelDescription(hd, atts);

			// Generate all <item> elements
			Iterator iterator = articleContentFeedList.iterator();
			// Counts items written; it only feeds the trailing comment and does not limit output.
			int count = 0;
			while (iterator.hasNext()) {
				// Get the Bean from the List
				ArticleContentFeed articleContentFeed = (ArticleContentFeed) iterator
						.next();
				// ' <item> ' Start Element
				hd.startElement("", "", "item", atts);

				// ' <title> ' Start Element
				generateItemTitle(hd, articleContentFeed, atts);

				// ' <description> ' Start Element
				generateItemDescription(hd, articleContentFeed, atts);

				// ' <link> ' Start Element
				String tag = "link";
				generateItemLinkOrItemGuid(hd, articleContentFeed, environment,
						atts, tag);

				// ' <guid> ' Start Element
				tag = "guid";
				generateItemLinkOrItemGuid(hd, articleContentFeed, environment,
						atts, tag);

				// ' <pubDate> ' Start Element
				generatePublishedDate(hd, articleContentFeed, atts);

				// ' </item> ' End Element
				count++;
				hd.endElement("", "", "item");
			}

			hd.endElement("", "", "channel");

			String stringCount = "Article Count : " + String.valueOf(count);
			hd.comment(stringCount.toCharArray(), 0, stringCount.length());

			hd.endElement("", "", "rss");
		} finally {
			// endDocument runs in finally so the serializer flushes whatever was written before an
			// exception; the exception still propagates.
			hd.endDocument();
			out.close();

		}
	}

	/**
	 * Same document as createArticleFeed, built in memory; returns the writer's buffer, which
	 * holds partial output if generation fails before finally.
	 */
	public StringBuffer createDynamicArticleFeed() throws Exception {
		// Work on local copies of the instance fields.
		String environment = this.environment;
		List articleContentFeedList = this.articleContentFeedList;
		StringBuffer dynamicFeedBuffer = null;
		
		// build the feed in memory
		StringWriter out = new StringWriter();
		StreamResult streamResult = new StreamResult(out);
		SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
		// SAX2.0 ContentHandler
		TransformerHandler hd = tf.newTransformerHandler();
		Transformer serializer = hd.getTransformer();
		try {
			// For Elements
			serializer.setOutputProperty(
					OutputKeys.ENCODING,
					"UTF-8");
			serializer.setOutputProperty(
					OutputKeys.INDENT,
					"yes");

			hd.setResult(streamResult);
			hd.startDocument();
			// Generate Attributes
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("", "", "version", "CDATA", "2.0");

			// RSS feed start element which has only one attribute as
			// "version"
			hd.startElement("", "", "rss", atts);
			atts.clear();

			// RSS feed Channel start element
			hd.startElement("", "", "channel", atts);

			// Generate the Channel Elements in sequence. The sequence must
			// not be changed.
			generateChannelTitle(hd, atts);
			generateChannelLink(hd, atts);
			generateChannelDescription(hd, atts);

			// Generate all <item> elements
			Iterator iterator = articleContentFeedList.iterator();
			int count = 0;
			while (iterator.hasNext()) {
				// Get the Bean from the List
				ArticleContentFeed articleContentFeed = (ArticleContentFeed) iterator
						.next();
				// ' <item> ' Start Element
				hd.startElement("", "", "item", atts);

				// ' <title> ' Start Element
				generateItemTitle(hd, articleContentFeed, atts);

				// ' <description> ' Start Element
				generateItemDescription(hd, articleContentFeed, atts);

				// ' <link> ' Start Element
				String tag = "link";
				generateItemLinkOrItemGuid(hd, articleContentFeed, environment,
						atts, tag);

				// ' <guid> ' Start Element
				tag = "guid";
				generateItemLinkOrItemGuid(hd, articleContentFeed, environment,
						atts, tag);

				// ' <pubDate> ' Start Element
				generatePublishedDate(hd, articleContentFeed, atts);

				// ' </item> ' End Element
				count++;
				hd.endElement("", "", "item");
			}

			hd.endElement("", "", "channel");

			String stringCount = "Article Count : " + String.valueOf(count);
			hd.comment(stringCount.toCharArray(), 0, stringCount.length());

			hd.endElement("", "", "rss");
		} finally {
			hd.endDocument();
			dynamicFeedBuffer = out.getBuffer();
			out.close();
		}
		return dynamicFeedBuffer;
	}

	/**
	 * Variant with a non-permalink guid from the content id plus optional author, comments, source
	 * and category elements; each optional element is skipped when its value is null.
	 */
	public StringBuffer createDynamicMiscHumorFeed() throws Exception {
		// Work on local copies of the instance fields.
		String environment = this.environment;
		List articleContentFeedList = this.articleContentFeedList;
		StringBuffer dynamicFeedBuffer = null;
		
		// build the feed in memory
		StringWriter out = new StringWriter();
		StreamResult streamResult = new StreamResult(out);
		SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
		// SAX2.0 ContentHandler
		TransformerHandler hd = tf.newTransformerHandler();
		Transformer serializer = hd.getTransformer();
		try {
			// For Elements
			serializer.setOutputProperty(
					OutputKeys.ENCODING,
					"UTF-8");
			serializer.setOutputProperty(
					OutputKeys.INDENT,
					"yes");

			hd.setResult(streamResult);
			hd.startDocument();
			// Generate Attributes
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("", "", "version", "CDATA", "2.0");

			// RSS feed start element which has only one attribute as
			// "version"
			hd.startElement("", "", "rss", atts);
			atts.clear();

			// RSS feed Channel start element
			hd.startElement("", "", "channel", atts);

			// Generate the Channel Elements in sequence. The sequence must
			// not be changed.
			generateChannelTitle(hd, atts);
			generateChannelLink(hd, atts);
			generateChannelDescription(hd, atts);

			// Generate all <item> elements
			Iterator iterator = articleContentFeedList.iterator();
			int count = 0;
			while (iterator.hasNext()) {
				// Get the Bean from the List
				ArticleContentFeed articleContentFeed = (ArticleContentFeed) iterator
						.next();
				// ' <item> ' Start Element
				hd.startElement("", "", "item", atts);

				// ' <title> ' Start Element
				generateItemTitle(hd, articleContentFeed, atts);

				// ' <description> ' Start Element
				generateItemDescription(hd, articleContentFeed, atts);

				// ' <link> ' Start Element
				String tag = "link";
				generateItemLinkOrItemGuid(hd, articleContentFeed, environment,
						atts, tag);

				// ' <guid> ' Start Element
				generateGuid(hd, articleContentFeed, environment,
						atts);

				// ' <pubDate> ' Start Element
				generatePublishedDate(hd, articleContentFeed, atts);

				// ' <author> ' Start Element
				if(articleContentFeed.getByLine() != null) {
					// The null check here repeats the one inside generateAuthor, so either guard
					// alone keeps the element out.
					generateAuthor(hd, articleContentFeed, atts);
				}

				// ' <comments> ' Start Element
				if(articleContentFeed.getOtherPath() != null) {
					generateOtherPath(hd, articleContentFeed, atts);
				}
				
				// ' <source> ' Start Element
				if(articleContentFeed.getOtherId() != null) {
					generateOtherId(hd, articleContentFeed, atts);
				}
				
				// ' <category> ' Start Element
				generateCurrentRating(hd, articleContentFeed, atts);

				// ' </item> ' End Element
				count++;
				hd.endElement("", "", "item");
			}

			hd.endElement("", "", "channel");

			String stringCount = "Article Count : " + String.valueOf(count);
			hd.comment(stringCount.toCharArray(), 0, stringCount.length());

			hd.endElement("", "", "rss");
		} finally {
			hd.endDocument();
			dynamicFeedBuffer = out.getBuffer();
			out.close();
		}
		return dynamicFeedBuffer;
	}
	
	
	/**
	 * Variant using the Buzz link rule and adding an item image between guid and pubDate.
	 */
	public StringBuffer createYahooBuzzArticleFeed() throws Exception {
		// Work on local copies of the instance fields.
		String environment = this.environment;
		List articleContentFeedList = this.articleContentFeedList;
		StringBuffer dynamicFeedBuffer = null;
		
		// build the feed in memory
		StringWriter out = new StringWriter();
		StreamResult streamResult = new StreamResult(out);
		SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
		// SAX2.0 ContentHandler
		TransformerHandler hd = tf.newTransformerHandler();
		Transformer serializer = hd.getTransformer();
		try {
			// For Elements
			serializer.setOutputProperty(
					OutputKeys.ENCODING,
					"UTF-8");
			serializer.setOutputProperty(
					OutputKeys.INDENT,
					"yes");

			hd.setResult(streamResult);
			hd.startDocument();
			// Generate Attributes
			AttributesImpl atts = new AttributesImpl();
			atts.addAttribute("", "", "version", "CDATA", "2.0");

			// RSS feed start element which has only one attribute as
			// "version"
			hd.startElement("", "", "rss", atts);
			atts.clear();

			// RSS feed Channel start element
			hd.startElement("", "", "channel", atts);

			// Generate the Channel Elements in sequence. The sequence must
			// not be changed.
			generateChannelTitle(hd, atts);
			generateChannelLink(hd, atts);
			generateChannelDescription(hd, atts);

			// Generate all <item> elements
			Iterator iterator = articleContentFeedList.iterator();
			int count = 0;
			while (iterator.hasNext()) {
				// Get the Bean from the List
				ArticleContentFeed articleContentFeed = (ArticleContentFeed) iterator
						.next();
				// ' <item> ' Start Element
				hd.startElement("", "", "item", atts);

				// ' <title> ' Start Element
				generateItemTitle(hd, articleContentFeed, atts);

				// ' <description> ' Start Element
				generateItemDescription(hd, articleContentFeed, atts);

				// ' <link> ' Start Element
				String tag = "link";
				generateItemLinkOrItemGuidForBuzz(hd, articleContentFeed, environment,
						atts, tag);

				// ' <guid> ' Start Element
				tag = "guid";
				generateItemLinkOrItemGuidForBuzz(hd, articleContentFeed, environment,
						atts, tag);

				// Generate image for yahoo buzz
				generateItemImage(hd, articleContentFeed, atts);

				// ' <pubDate> ' Start Element
				generatePublishedDate(hd, articleContentFeed, atts);

				// ' </item> ' End Element
				count++;
				hd.endElement("", "", "item");
			}

			hd.endElement("", "", "channel");

			String stringCount = "Article Count : " + String.valueOf(count);
			hd.comment(stringCount.toCharArray(), 0, stringCount.length());

			hd.endElement("", "", "rss");
		} finally {
			hd.endDocument();
			dynamicFeedBuffer = out.getBuffer();
			out.close();
		}
		return dynamicFeedBuffer;
	}

	/**
	 * @return Returns the articleContentFeedList.
	 */
	public List getArticleContentFeedList() {
		return articleContentFeedList;
	}

	/**
	 * @return Returns the articleFeedFileName.
	 */
	public String getArticleFeedFileName() {
		return articleFeedFileName;
	}

	// Writes an '<item>' child element (named by tag) holding the item URL.
		public void generateItemLinkOrItemGuidForBuzz(TransformerHandler hd,
				ArticleContentFeed articleContentFeed, String environment,
				AttributesImpl atts, String tag) throws SAXException {
			hd.startElement("", "", tag, atts);

			String itemTag = null;

			// if the feed has a full url override, use it first
			if (articleContentFeed.getFullContentFriendlyUrl() != null
					&& articleContentFeed.getFullContentFriendlyUrl().length() > 1) {
				// A full URL of length 1 or less is ignored; "/abc" becomes environment + "abc".
				itemTag = environment
						+ articleContentFeed.getFullContentFriendlyUrl()
								.substring(1);
			} else {
				// Default to an empty urlSuffix.
				String urlSuffix = "";
				if (articleContentFeed.getUrlSuffix() != null) {
					urlSuffix = articleContentFeed.getUrlSuffix();
				}

				// Default to an empty path.
				String path = "";
				if (articleContentFeed.getPath() != null) {
					path = articleContentFeed.getPath();
				}

				// if urlName not null then it should have precedence
				if (articleContentFeed.getUrlName() != null) {
					itemTag = environment +
							articleContentFeed.getUrlName();
				} else if (articleContentFeed.getPath() != null
						&& articleContentFeed.getPath().indexOf("?") > -1) {
					itemTag = environment + articleContentFeed.getPath()
							+ articleContentFeed.getContentId();
				} else {
					itemTag = environment + path
							+ articleContentFeed.getContentId() + "/" + urlSuffix;
				}
			}
			hd.characters(itemTag.toCharArray(), 0, itemTag.length());
			hd.endElement("", "", tag);
		}

	public abstract void generateChannelDescription(TransformerHandler hd,
			AttributesImpl atts) throws SAXException;

	public abstract void generateChannelLink(TransformerHandler hd,
			AttributesImpl atts) throws SAXException;

	public abstract void generateChannelTitle(TransformerHandler hd,
			AttributesImpl atts) throws SAXException;

	// Writes an '<item>' child element (named by tag) holding the item URL.
	public void generateItemLinkOrItemGuid(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, String environment,
			AttributesImpl atts, String tag) throws SAXException {
		hd.startElement("", "", tag, atts);

		String itemTag = null;

		// if the feed has a full url override, use it first
		if (articleContentFeed.getFullContentFriendlyUrl() != null
				&& articleContentFeed.getFullContentFriendlyUrl().length() > 1) {
			itemTag = environment
					+ articleContentFeed.getFullContentFriendlyUrl()
							.substring(1);
		} else {
			// Default to an empty urlSuffix.
			String urlSuffix = "";
			if (articleContentFeed.getUrlSuffix() != null) {
				urlSuffix = articleContentFeed.getUrlSuffix();
			}

			// Default to an empty path.
			String path = "";
			if (articleContentFeed.getPath() != null) {
				path = articleContentFeed.getPath();
			}

			// if urlName not null then it should have precedence
			if (articleContentFeed.getUrlName() != null) {
				itemTag = environment + path
						+ articleContentFeed.getUrlName() + "/" + urlSuffix;
			} else if (articleContentFeed.getPath() != null
					&& articleContentFeed.getPath().indexOf("?") > -1) {
				itemTag = environment + articleContentFeed.getPath()
						+  articleContentFeed.getContentId();
			} else {
				itemTag = environment + path
						+ articleContentFeed.getContentId() + "/" + urlSuffix;
			}
		}
		hd.characters(itemTag.toCharArray(), 0, itemTag.length());
		hd.endElement("", "", tag);
	}
	
	/**
	 * Emits nothing when the content id is null; atts is cleared afterwards so isPermaLink does
	 * not leak to later elements.
	 */
	public void generateGuid(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, String environment,
			AttributesImpl atts) throws SAXException {
		
		if (articleContentFeed.getContentId() != null) {
			// Added before startElement because SAX copies attributes at the start tag.
			atts.addAttribute("", "", "isPermaLink", "CDATA", "false");
			hd.startElement("", "", "guid", atts);

			String guid = articleContentFeed.getContentId();
			
			hd.characters(guid.toCharArray(), 0, guid.length());
			hd.endElement("", "", "guid");
			atts.clear();
		}
	}

	public abstract void generateItemDescription(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, AttributesImpl atts)
			throws SAXException;

	public abstract void generateItemImage(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, AttributesImpl atts)
			throws SAXException, java.lang.Exception;

	/**
	 * Title falls back from browser title (non-empty) to title text (even empty) to the friendly
	 * URL; with none set an empty title element is still written.
	 */
	private void generateItemTitle(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, AttributesImpl atts)
			throws SAXException {
		hd.startElement("", "", "title", atts);

		String titleText = "";

		if (articleContentFeed.getBrowserTitleText() != null
				&& articleContentFeed.getBrowserTitleText().length() > 0) {
			titleText = articleContentFeed.getBrowserTitleText();
		} else if (articleContentFeed.getTitleText() != null) {
			titleText = articleContentFeed.getTitleText();
		} else if (articleContentFeed.getFullContentFriendlyUrl() != null
				&& articleContentFeed.getFullContentFriendlyUrl().length() > 1) {
			titleText = environment
					+ articleContentFeed.getFullContentFriendlyUrl()
							.substring(1);
		}

		String printableChannelTitle = titleText;
		hd.characters(printableChannelTitle.toCharArray(), 0,
				printableChannelTitle.length());
		hd.endElement("", "", "title");
	}

	/**
	 * The file name is appended to a fixed directory; getDynamicFeed uses the name as given.
	 */
	public OutputStreamWriter getFeed(String articleFeedFileName)
			throws IOException {
		return new OutputStreamWriter(new FileOutputStream("D:\\rssfeed\\feeds\\"
				+ articleFeedFileName), "UTF-8");
	}

	public OutputStreamWriter getDynamicFeed(String articleFeedFileName)
	throws IOException {
		
		return new OutputStreamWriter(new FileOutputStream(articleFeedFileName), "UTF-8");
		
	}
	
	private void generatePublishedDate(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, AttributesImpl atts)
			throws SAXException {
		String RFC822PubDate = "";
		// pubDate is left out entirely when there is no published date.
		if (articleContentFeed.getPublishedDate() != null) {
			RFC822PubDate = RssDateFormat
					.getDateAsRFC822String(articleContentFeed
							.getPublishedDate());
			hd.startElement("", "", "pubDate", atts);
			hd.characters(RFC822PubDate.toCharArray(), 0, RFC822PubDate
					.length());
			hd.endElement("", "", "pubDate");
		}
	} // generatePublishedDate

	private void generateAuthor(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, AttributesImpl atts)
			throws SAXException {
		
		if (articleContentFeed.getByLine() != null) {
			hd.startElement("", "", "author", atts);
			String byLine = articleContentFeed.getByLine();
			hd.characters(byLine.toCharArray(), 0, byLine.length());
			hd.endElement("", "", "author");
		}
	}

	private void generateOtherPath(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, AttributesImpl atts)
			throws SAXException {
		
		if (articleContentFeed.getOtherPath() != null) {
			hd.startElement("", "", "comments", atts);
			String otherPath = articleContentFeed.getOtherPath();
			hd.characters(otherPath.toCharArray(), 0, otherPath.length());
			hd.endElement("", "", "comments");
		}
	}

	private void generateOtherId(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, AttributesImpl atts)
			throws SAXException {
		
		if (articleContentFeed.getOtherId() != null) {
			hd.startElement("", "", "source", atts);
			String otherId = articleContentFeed.getOtherId();
			hd.characters(otherId.toCharArray(), 0, otherId.length());
			hd.endElement("", "", "source");
		}
	}
	
	private void generateCurrentRating(TransformerHandler hd,
			ArticleContentFeed articleContentFeed, AttributesImpl atts)
			throws SAXException {
		
		if (articleContentFeed.getCurrentRating() > -1) {
			hd.startElement("", "", "category", atts);
			String currentRating = Integer.toString(articleContentFeed.getCurrentRating());
			hd.characters(currentRating.toCharArray(), 0, currentRating.length());
			hd.endElement("", "", "category");
		}
	}

}
