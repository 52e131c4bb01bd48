package com.zalvedex.util.rss;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.ContentBody;
import com.zalvedex.content.business.ContentHandler;
import com.zalvedex.content.dao.ContentManagerException;
import com.zalvedex.util.rss.bean.ArticleContentFeed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Article feed whose item descriptions hold the full article text,
 * read from the content body files under the content root.
 */
public class RdFullArticleFeed extends RdArticleFeed {

	/**
	 * Site id passed to the content lookup; public and mutable, so changing it affects every
	 * instance.
	 */
	public static int SITE_ID = 2;
	
	/**
	 * Prefix joined directly to each body URL, so it must end with a separator unless body URLs
	 * start with one.
	 */
	protected String contentRoot = null;
		
	public RdFullArticleFeed(String contentRoot, List articleContentFeedList, String rdGeneralDescription){
		super(articleContentFeedList, rdGeneralDescription);
		this.contentRoot = contentRoot;
	}
	
	/**
	 * Replaces the teaser with the full article text read from disk.
	 */
	public void generateItemDescription(TransformerHandler hd, ArticleContentFeed articleContentFeed, AttributesImpl atts) throws SAXException{
		
		hd.startElement("","","description",atts);
	
		String contentText = null;
		try{
			
			
			Content content = getContent(SITE_ID, articleContentFeed.getContentId());
			// A missing content record gives "", not null, so the default sentence below is never
			// written by this path.
			contentText = content != null ? getContentText(SITE_ID, content) : "";
		} catch(ContentManagerException e){

			// A lookup failure also produces an empty description rather than the default text.
			contentText = "";
		}
		
		if(contentText != null){
			
			// getContentText gives null when a body can't be read; the default sentence below is
			// written then.
			contentText = contentText.replaceAll("href=\"/", "href=\"" + RdArticleFeed.RD_URL);
			hd.characters(contentText.toCharArray(),0,contentText.length());
			
		} else{
			
			hd.characters("Read more about this interesting sample-magazine.example article.".toCharArray(),0,"Read more about this interesting sample-magazine.example article.".length());
		}

		hd.endElement("","","description");
	}

	/**
	 * Gets the content for a given id. 
	 * Throws <code>ContentManagerException</code>
	 * @param siteId
	 * @param contentIdStr
	 * @return <code>Content</code>
	 * @throws ContentManagerException
	 */
	Content getContent(int siteId, String contentIdStr) throws ContentManagerException{
		
		// Throws NumberFormatException for a non-numeric or null id; it is not caught by the
		// ContentManagerException handler above.
		int contentId = Integer.parseInt(contentIdStr);
		return ContentHandler.getInstance().getContent(siteId, contentId);
	}
	
	/**
	 * Gets the full content text of an article.
	 * 
	 * @param siteId
	 * @param content
	 */
	String getContentText(int siteId, Content content){
		
		List bodies = content.getContentBodies();
		// No bodies yields an empty string rather than null.
		if (bodies == null || bodies.size() == 0){
			return "";
		}
		
		// Bodies are joined in list order into one buffer.
		StringBuffer buff = new StringBuffer(256);
		
		for(int i=0; i<bodies.size(); i++){
			
			ContentBody contentBody = (ContentBody)bodies.get(i);
			String bodyUrl = contentBody.getBodyUrl();
			
			// Plain concatenation, e.g. root "/data/" and body "a/b.html" give "/data/a/b.html".
			File contentBodyFile = new File(contentRoot + bodyUrl);
			BufferedReader reader = null;
			
			try{
				
				//use UTF-8 encoding to read content body
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(contentBodyFile),"UTF-8"));
				String line;

				while ((line = reader.readLine()) != null) {

					// readLine strips line terminators, so lines are joined with no separator
					// between them.
					buff.append(line);
				}
			}catch(Exception e){
				
				e.printStackTrace();
				// Any read failure abandons all bodies and returns null instead of the text.
				return null;
			} finally{

				try{
					
					if (reader != null){
						// Closing is attempted even after a failure; a close error is ignored so
						// it cannot replace the result.
						reader.close();
					}
				}catch(Exception ignore){
				}
			}
		}
		
		return buff.toString();
	}
}
