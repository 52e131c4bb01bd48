/*
 * Builds article feeds from ArticleContentFeed beans and checks the RSS text they produce. The
 * first test gives one article a path, URL name, teaser and epoch date and another only a friendly
 * URL. It writes the kitchen feed to disk, reads it back, deletes it, then builds the magazine
 * feed in memory from the same list. The second test runs the full-article magazine feed against a
 * content folder with nothing readable, inside a content test session, and expects the default
 * description.
 */
package com.zalvedex.util.rss;

import static org.junit.Assert.assertTrue;

import com.zalvedex.content.ContentTestData;
import com.zalvedex.util.rss.bean.ArticleContentFeed;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

/**
 * The RSS 2.0 article feeds: the kitchen magazine's feed written to its file under the feeds
 * folder (D:\rssfeed\feeds\, a file of that name in the working folder here) and the magazine's
 * feed built in memory, each item linked through the environment's site URL (the development one
 * here) with its teaser's relative links made absolute and its RFC 822 publication date.
 */
public class ArticleFeedTest
{
	@Test
	public void feedsListTheArticlesWithTheirLinksAndDates() throws Exception
	{
		ArticleContentFeed pie = new ArticleContentFeed();
		pie.setContentId("9100001");
		pie.setTitleText("Apple pie");
		pie.setPath("recipes/");
		pie.setUrlName("apple-pie");
		pie.setTeaserText("Bake <a href=\"/recipes\">it</a>");
		// Epoch time is compared through RssDateFormat itself, so the expected pubDate follows
		// whatever zone that formatter uses.
		pie.setPublishedDate(new java.sql.Date(0));
		// With no path or URL name set, this article's link and guid come from its friendly URL.
		ArticleContentFeed soup = new ArticleContentFeed();
		soup.setContentId("9100002");
		soup.setTitleText("Soup");
		soup.setFullContentFriendlyUrl("/food/soup");
		ArrayList<ArticleContentFeed> articles = new ArrayList<ArticleContentFeed>();
		articles.add(pie);
		articles.add(soup);

		File file = new File("D:\\rssfeed\\feeds\\edwrr-article-feed.xml");
		new EDWRRArticleFeed(articles, "edwrr-article-feed.xml").createArticleFeed();
		String edwrr = Files.readString(file.toPath());
		// The file is deleted before any assertion, so a failing check does not leave it behind.
		file.delete();
		assertTrue(edwrr, edwrr.contains("<rss version=\"2.0\">") && edwrr.contains("<link>http://www.dailykitchenmag.example/</link>"));
		// Item links use the test host while the channel link and the teaser's rewritten
		// "/recipes" href use the www host.
		assertTrue(edwrr, edwrr.contains("<link>http://test.kitchenmag.example/recipes/apple-pie/</link>")
			&& edwrr.contains("href=\"http://www.dailykitchenmag.example/recipes"));
		assertTrue(edwrr, edwrr.contains("<pubDate>" + RssDateFormat.getDateAsRFC822String(new Date(0)) + "</pubDate>"));
		assertTrue(edwrr, edwrr.contains("<guid>http://test.kitchenmag.example/food/soup</guid>"));

		String rd = new RdArticleFeed(articles, "Our latest").createDynamicArticleFeed().toString();
		assertTrue(rd, rd.contains("<title>Sample Magazine</title>") && rd.contains("<description>Our latest</description>"));
		// Here the pie's link is built from "content/" and its URL name rather than from its path.
		assertTrue(rd, rd.contains("<link>http://test.magazine.example/content/apple-pie/</link>")
			&& rd.contains("href=\"http://www.sample-magazine.example/recipes"));
		assertTrue(rd, rd.contains("<link>http://test.magazine.example/food/soup</link>"));
	}

	@Test
	public void anUnreadableBodyGivesTheDefaultDescription() throws Exception
	{
		ArticleContentFeed walk = new ArticleContentFeed();
		walk.setContentId("501");
		walk.setTitleText("Walk more");
		walk.setFullContentFriendlyUrl("/health/walk-more");
		ArrayList<ArticleContentFeed> articles = new ArrayList<ArticleContentFeed>();
		articles.add(walk);
		ContentTestData.beginSession();
		// "target/no-content" holds no article body, so the feed falls back to the generic site
		// description.
		String rd = new RdFullArticleFeed("target/no-content", articles, "Our latest").createDynamicArticleFeed().toString();
		ContentTestData.endSession();
		assertTrue(rd, rd.contains("<description>Read more about this interesting sample-magazine.example article.</description>"));
	}
}
