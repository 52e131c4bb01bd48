/*
 * Seeds the content database once for the whole class, then checks each sitemap producer against
 * that content. The seeded content is categories, hierarchy links, friendly URLs and six content
 * rows. The producers are the pipeline step, the Australian generator's static-page list, the
 * dynamic and news sitemaps, the multi-site generators and the HTML sitemap. Their output goes to
 * fixed paths in FILES, which are deleted before and after the class; the seeded rows are deleted
 * afterwards by the same id ranges. The HTML sitemap is built from the XML files that the
 * multi-site generators write earlier in the same test.
 */
package com.zalvedex.util;

import static com.zalvedex.util.FileExtractBuilderTest.column;
import static com.zalvedex.util.FileExtractBuilderTest.runPipeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalvedex.util.sitemap.bean.SitemapElement;

/**
 * The sitemap jobs on content made here: the sitemaps list the site's channels, their contents by
 * friendly URL, the jokes and newsletters and the static pages of the bundles; the news sitemap
 * the published articles with their keywords; the HTML sitemap names each link by its title. On
 * Linux the generators' validation can't open their Windows path (Xerces reads "D:\..." as a URL
 * of protocol d), so each stops after writing its XML file and the pipeline step fails.
 */
public class GoogleSitemapProcessorTest
{
	/**
	 * Read by index: 0 by the pipeline-step test, 1 and 2 after the multi-site generators, and 3
	 * for the HTML sitemap.
	 */
	private static final String[] FILES = { "D:\\gsitemap\\RDICOMAUsitemap\\sitemap.xml", "D:\\gsitemap\\sitemap\\sitemap.xml",
		"d:/gsitemap/magazineca/sitemap.xml", "d:/gsitemap/html/sitemap.html" };

	@BeforeClass
	public static void content() throws Exception
	{
		// the sitemaps.org schema is read from the resources, never from its host
		System.setProperty("javax.xml.catalog.files", GoogleSitemapProcessorTest.class.getResource("/com/zalvedex/util/sitemap/catalog.xml").toString());
		// Deleting first means each read sees a file written during this run.
		removeFiles();
		// the drive of the sites' folders (sitemapForMultiSites, XmlToHtmlSiteMapGenerator bundles)
		new File("d:").mkdir();
		Database content = new Database();
		content.dbInit(Database.RDA_CONTENT_AND_CONTENT_GRANT);
		Statement cs = content.getConnection().createStatement();
		// Site 2 gets five categories and site 6 one; all are active.
		cs.executeUpdate("INSERT INTO content_category (content_category_id, site_id, content_category_type_id, url_name, browser_title, active) VALUES"
			+ " (170, 2, 1, 'fitness', 'Fitness', 'Y'), (171, 2, 3, 'diet', 'Diet', 'Y'), (172, 2, 3, 'front', 'Front', 'Y'),"
			+ " (173, 2, 3, 'jokes', 'Jokes', 'Y'), (174, 2, 3, 'weekly', 'Weekly', 'Y'), (175, 6, 3, 'travel', 'Travel', 'Y')");
		cs.executeUpdate("INSERT INTO content_category_hierarchy (content_category_hierarchy_id, parent_category_id, child_category_id, site_id) VALUES"
			+ " (170, 170, 171, 2), (171, 444, 172, 2), (172, 1360, 173, 2), (173, 27, 174, 2), (174, 1367, 175, 6)");
		// Only 170, 171 and 172 get friendly URLs, and the dynamic sitemap expects them as those
		// paths.
		cs.executeUpdate("INSERT INTO content_category_friendly_url (site_id, url_name, content_category_id, default_url) VALUES"
			+ " (2, 'fitness', 170, 'Y'), (2, 'fitness/diet', 171, 'Y'), (2, 'front', 172, 'Y')");
		// 160 is the one active site-2 row with a published date and keywords, so it is the news
		// sitemap's entry. 165 is inactive and must appear nowhere. 163 is on site 5 with no
		// category, and 164 is on site 6.
		cs.executeUpdate("INSERT INTO content (content_id, created_site_id, content_type_id, main_content_category_id, url_name, browser_title_text,"
			+ " keyword_list, modify_date, published_date, active) VALUES"
			+ " (160, 2, 6, 170, 'eat-well', 'Eat well', 'food,health', '2026-11-01', '2026-11-01', 'Y'),"
			+ " (161, 2, 25, 173, 'joke-of-the-day', NULL, NULL, '2026-11-02', NULL, 'Y'),"
			+ " (162, 2, 25, 174, 'weekly-letter', NULL, NULL, '2026-11-03', NULL, 'Y'),"
			+ " (163, 5, 6, NULL, NULL, NULL, NULL, '2026-11-04', NULL, 'Y'),"
			+ " (164, 6, 6, 175, 'outback', NULL, NULL, '2026-11-05', NULL, 'Y'),"
			+ " (165, 2, 6, 170, 'old-news', NULL, NULL, '2026-11-01', '2026-11-01', 'N')");
		content.dbClose();
	}

	@AfterClass
	public static void removeContent() throws Exception
	{
		removeFiles();
		// other parts' tests list the site's newest articles and its categories
		Database content = new Database();
		content.dbInit(Database.RDA_CONTENT_AND_CONTENT_GRANT);
		Statement cs = content.getConnection().createStatement();
		// Rows that point at categories are deleted before the categories themselves.
		cs.executeUpdate("DELETE FROM content WHERE content_id BETWEEN 160 AND 165");
		cs.executeUpdate("DELETE FROM content_category_friendly_url WHERE content_category_id BETWEEN 170 AND 175");
		cs.executeUpdate("DELETE FROM content_category_hierarchy WHERE content_category_hierarchy_id BETWEEN 170 AND 174");
		cs.executeUpdate("DELETE FROM content_category WHERE content_category_id BETWEEN 170 AND 175");
		content.dbClose();
	}

	private static void removeFiles()
	{
		// A file that is already absent makes delete return false, which is ignored.
		for (String file : FILES)
			new File(file).delete();
	}

	private static String read(String file) throws Exception
	{
		// The whole file as one UTF-8 string, for contains checks.
		return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
	}

	@Test
	public void stepWritesTheAustralianSitemapThenFailsAtTheValidation() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// A bare one-step pipeline: the processor needs no properties or FTP rows.
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (160, 'com.zalvedex.util.GoogleSitemapProcessor')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (160, 160)");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (160, 1, NULL, 160)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (160, 'n')");

		runPipeline(160);

		String sitemap = read(FILES[0]);
		// The Australian sitemap lists 164 from site 6 and a static page on another host, and it
		// must not contain site 2's article 160.
		assertTrue(sitemap, sitemap.contains("<loc>http://test.magazine-au.example/outback/article164.html</loc>"));
		assertTrue(sitemap, sitemap.contains("<loc>http://test.kitchenmag.example/contact/</loc>"));
		assertFalse(sitemap, sitemap.contains("article160"));
		List<String> log = column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 160");
		// Exact status texts are matched, so the step is expected to log the exception message and
		// then the processor failure.
		assertTrue(log.toString(), log.contains("Exception: IOException : unknown protocol: d"));
		assertTrue(log.toString(), log.contains("Processor failed"));
		database.dbClose();
	}

	@Test
	public void australianStaticPageWithoutSecureFlagIsListed() throws Exception
	{
		ArrayList elements = new ArrayList();
		// The list is filled in place; index 1 is expected to be the about page, so the test
		// depends on the order of the configured pages.
		new RDICOMAUSiteMapGenerator().getSitemapSpecificUrlsFromProperties(elements);
		SitemapElement about = (SitemapElement) elements.get(1);
		assertEquals("http://test.kitchenmag.example/about/", about.getLocation());
		assertTrue(about.getLastModified() != null);
	}

	@Test
	public void dynamicSitemapsListChannelsContentsAndStaticPages() throws Exception
	{
		// The loop checks each expected path under the site's host; the empty path is the home
		// page.
		String sitemap = new DynamicGoogleSitemapProcessor().run("sitemap").toString();
		for (String url : List.of("fitness", "fitness/diet", "front", "fitness/eat-well/article160.html", "joke-of-the-day/article161.html",
			"newsletter/archive/weekly/", "weekly-letter/article162.html", "", "about/"))
			assertTrue(url + " in " + sitemap, sitemap.contains("<loc>http://test.magazine.example/" + url + "</loc>"));
		// The login page is the one entry expected with https.
		assertTrue(sitemap, sitemap.contains("<loc>https://test.magazine.example/account/login.do</loc>"));
		assertFalse(sitemap, sitemap.contains("old-news"));

		// 161 is a type-25 row with no published date and must stay out of the news sitemap.
		String news = new DynamicGoogleSitemapProcessor().run("rdGoogleNews").toString();
		assertTrue(news, news.contains("<loc>http://test.magazine.example/fitness/eat-well/article160.html</loc>"));
		assertTrue(news, news.contains("<news:keywords>food,health</news:keywords>"));
		assertFalse(news, news.contains("article161"));
	}

	@Test
	public void sitesAndHtmlSitemapsAreMadeFromTheirXml() throws Exception
	{
		Database content = new Database();
		content.dbInit(Database.RDA_CONTENT_AND_CONTENT_GRANT);
		Connection conn = content.getConnection();
		GoogleSitemapGenerator generator = new GoogleSitemapGenerator();
		// Each generator runs in its own try, so the second still runs when the first throws after
		// writing its file.
		for (int site = 0; site < 2; site++)
			try
			{
				if (site == 0)
					generator.generateSiteMap(conn);
				else
					generator.generateSiteMapForAllSites(conn);
			}
			catch (Exception validationOnLinux)
			{
			}
		// The assertions on the written files decide the outcome, whether or not a generator
		// threw.
		assertTrue(read(FILES[1]).contains("<loc>http://test.magazine.example/fitness/eat-well/article160.html</loc>"));
		String site = read(FILES[2]);
		assertTrue(site, site.contains("<loc>http://test.magazine-ca.example/article/163/</loc>"));
		assertTrue(site, site.contains("<loc>http://test.magazine.example/contact/</loc>"));

		// Reads the XML sitemaps written above and uses conn to find titles. The link text is the
		// content's browser_title_text or the category's browser_title.
		new XmlToHtmlSiteMapGenerator().createHtmlSiteMapFromXml(conn);
		String html = read(FILES[3]);
		assertTrue(html, html.contains("<a href=\"http://test.magazine.example/fitness/eat-well/article160.html\" >Eat well</a>"));
		assertTrue(html, html.contains("<a href=\"http://test.magazine.example/fitness/diet\" >Diet</a>"));
		// The file must end exactly with the closing tags, with nothing after them.
		assertTrue(html, html.endsWith("</body></html>"));
		content.dbClose();
	}
}
