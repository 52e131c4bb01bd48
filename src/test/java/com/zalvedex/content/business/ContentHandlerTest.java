/*
 * Exercises the content handlers and managers against data prepared by ContentTestData, with one
 * session per test opened in setUp and closed in tearDown. Most tests read the shared fixture ids,
 * such as site 2, categories 510 to 512 and contents 501 to 505. Others first add rows through the
 * session's JDBC connection under ids of their own, so they don't collide with the fixture.
 * Results are compared as lists of content ids made by ids, or as sets where the order is random,
 * and tests that write through the handlers flush the session before reading back.
 */
package com.zalvedex.content.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvedex.content.ContentTestData;
import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.ContentBody;
import com.zalvedex.content.bean.Feature;
import com.zalvedex.content.bean.FeatureGroup;
import com.zalvedex.content.bean.Grade;
import com.zalvedex.content.dao.RankingManager;
import com.zalvedex.profile.bean.Bundle;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The content API: lookups with breadcrumbs, category lists, feature group schedules, grades of
 * the ratings, new internal navigation content, friendly urls, galleries and random content.
 */
public class ContentHandlerTest
{
	/**
	 * One shared handler from getInstance serves every test in the class.
	 */
	private final ContentHandler handler = ContentHandler.getInstance();

	@Before
	public void setUp() throws Exception
	{
		ContentTestData.beginSession();
	}

	@After
	public void tearDown() throws Exception
	{
		ContentTestData.endSession();
	}

	/**
	 * Maps each Content in the list to its id as an Integer, keeping the list order, so results
	 * compare directly against List.of of ints.
	 */
	private static List ids(List contents)
	{
		List ids = new ArrayList();
		for (int i = 0; i < contents.size(); i++)
			ids.add(new Integer(((Content) contents.get(i)).getContentId()));
		return ids;
	}

	@Test
	public void contentWithItsBreadcrumbPath() throws Exception
	{
		// Content 501 looked up for site 2 comes with its first body's url and a breadcrumb of url
		// names from home down to its category.
		Content content = handler.getContent(2, 501);
		assertEquals("Walk more", content.getTitleText());
		assertEquals("/health/walk-more.html", ((ContentBody) content.getContentBodies().get(0)).getBodyUrl());
		assertEquals(List.of("home", "health"), content.getBreadcrumbUrlPath());
		assertFalse(handler.isContentGated(content));
		// without a default category for the site, the main category leads the path
		assertEquals(List.of("home", "food"), handler.getContent(2, 502).getBreadcrumbUrlPath());
	}

	@Test
	public void contentsOfACategoryAsMainOrOtherCategory() throws Exception
	{
		assertEquals(List.of(501, 502, 503, 504, 505), ids(handler.getContentsForCategory(511)));
		// Of the result of this call with 10, 0, "publishedDate" and true, only the first id is
		// checked: 502.
		assertEquals(List.of(502), ids(new com.zalvedex.content.dao.ContentManager().getContentsForCategory(511, new Integer(10), new Integer(0), "publishedDate", true)).subList(0, 1));
		// the newsletter of a category is the latest issue filed under it
		assertEquals(505, new com.zalvedex.content.dao.ContentManager().getLatestNewsletterForCategory(ContentCategoryHandler.getInstance().getContentCategory(511)).getContentId());
	}

	@Test
	public void contentOfAPublicationByMainAndOtherCategory() throws Exception
	{
		// Rows are written through the session's own connection, so queries in the same session
		// see them without a commit.
		Statement st = HibernateUtil.getSession().connection().createStatement();
		st.executeUpdate("INSERT INTO rda_content.source VALUES (5510, 'Health monthly')");
		st.executeUpdate("INSERT INTO rda_content.content (content_id, created_site_id, modified_site_id, content_type_id, title_text, active, main_content_category_id, source_id)"
			+ " VALUES (5511, 2, 2, 6, 'Run', 'Y', 511, 5510), (5512, 2, 2, 6, 'Eat', 'Y', 511, 5510), (5513, 2, 2, 6, 'Bake', 'Y', 511, 5510), (5514, 2, 2, 6, 'Cook', 'Y', 512, 5510)");
		// Contents 5511, 5513 and 5514 are also filed under 512; 5512 is not.
		st.executeUpdate("INSERT INTO rda_content.content_to_content_category VALUES (5511, 512), (5513, 512), (5514, 512)");
		// Main category 511, other category 512 and source 5510 match 5511 and 5513, while 5512
		// lacks the 512 link and 5514 has 512 as its main category; the test expects 5513 before
		// 5511.
		assertEquals(List.of(5513, 5511), ids(new com.zalvedex.content.dao.ContentManager().getContentByCategory(new Integer(511), new Integer(512), 5510)));
	}

	@Test
	public void contentOfABundleIsGated() throws Exception
	{
		Content letter = handler.getContent(505);
		assertTrue(handler.isContentGated(letter));
		// The first bundle taken from the content's own bundle set must count as containing it.
		assertTrue(handler.isContentInBundle(letter, (Bundle) letter.getBundles().iterator().next()));
		assertEquals(List.of(505), ids(handler.getContentByBundle(590)));
	}

	@Test
	public void categoriesOfAParentAndDefaultParents() throws Exception
	{
		ContentCategoryHandler categories = ContentCategoryHandler.getInstance();
		// Category 510 with the second argument 501 has two children, Health first; ordered by
		// title, Food comes first instead.
		List children = categories.getContentCategoriesForParent(510, 501);
		assertEquals("Health", ((com.zalvedex.content.bean.ContentCategory) children.get(0)).getName());
		assertEquals(2, children.size());
		assertEquals("Food", ((com.zalvedex.content.bean.ContentCategory) categories.getContentCategoriesForParentByTitle(510, 501).get(0)).getName());
		// The url name health on site 2 resolves to category 511 and to its default parent 510,
		// while 510 itself has no default parent and gives null.
		assertEquals(510, categories.getDefaultParentContentCategory("health", 2).getContentCategoryId());
		assertEquals(511, categories.getCategoryByUrlName(2, "health").getContentCategoryId());
		assertNull(categories.getDefaultParentContentCategory(510, 2));
	}

	@Test
	public void topChartListsTheMostLinkedTopicFirst() throws Exception
	{
		com.zalvedex.content.bean.ContentCategoryType topicType = new com.zalvedex.content.bean.ContentCategoryType();
		topicType.setContentCategoryTypeId(9);
		List topics = new ArrayList();
		String[] names = { "Sleep", "Diet", "Yoga" };
		for (int i = 0; i < names.length; i++)
		{
			com.zalvedex.content.bean.ContentCategory topic = new com.zalvedex.content.bean.ContentCategory();
			topic.setContentCategoryId(5501 + i);
			topic.setName(names[i]);
			topic.setType(topicType);
			topics.add(topic);
		}
		// Diet is linked by three contents, Yoga by two, Sleep by one
		List contents = new ArrayList();
		for (int i = 0; i < 3; i++)
		{
			Content content = new Content();
			// For contents 0, 1 and 2 the sublist ranges are [0,3), [1,3) and [1,2): all three
			// topics, then Diet and Yoga, then Diet alone.
			content.setContentCategories(new HashSet(topics.subList(i == 0 ? 0 : 1, i == 2 ? 2 : 3)));
			contents.add(content);
		}
		List chart = ContentCategoryHandler.getInstance().getTopicsTopChartFromContentList(contents);
		// The chart orders topics by how many contents link them, highest first, so the expected
		// indexes are 1, 2, 0.
		assertEquals(List.of(topics.get(1), topics.get(2), topics.get(0)), chart);
	}

	@Test
	public void featureGroupWithTheScheduleOfTheDate() throws Exception
	{
		// Group 540 on site 2 on today's date resolves through the day's schedule to its headline
		// and its single feature.
		FeatureGroup group = FeatureGroupHandler.getInstance().getFeatureGroupWithSchedule(2, 540, new Date());
		assertEquals("Healthy week", group.getHeadline());
		assertEquals(1, group.getFeatures().size());
		Content featured = ((Feature) group.getFeatures().get(0)).getContent();
		assertEquals(501, featured.getContentId());
		// The featured content has its breadcrumb path filled in, the same path a direct lookup of
		// 501 gives.
		assertEquals(List.of("home", "health"), featured.getBreadcrumbUrlPath());
		// At time zero, the start of the epoch, the group has no schedule, so the lookup gives
		// null.
		assertNull(FeatureGroupScheduleHandler.getInstance().getScheduleForFeatureGroupAndDate(2, 540, new Date(0)));
	}

	@Test
	public void gradesAreTheAverageRatings() throws Exception
	{
		Content content = handler.getContent(501);
		// Characteristic 531 gets 4 and 2 and characteristic 532 gets 5, each passed with 2; the
		// rating of 1 for 532 is passed with 3 and must not count.
		RankingManager.insertRatingValue(content, 2, 531, 4f);
		RankingManager.insertRatingValue(content, 2, 531, 2f);
		RankingManager.insertRatingValue(content, 2, 532, 5f);
		RankingManager.insertRatingValue(content, 3, 532, 1f);
		// Flushing writes the pending ratings, so the queries below read them.
		HibernateUtil.getSession().flush();
		handler.addGradesToContent(content, 2, 530);
		assertEquals(2, content.getGrades().size());
		Grade helpful = content.getGrades(0);
		assertEquals("Helpful", helpful.getCharacteristicName());
		// Helpful is the average for 531, (4 + 2) / 2 = 3; the second grade is 5, the only 532
		// rating passed with 2.
		assertEquals(3f, helpful.getValue(), 0.001);
		assertEquals(5f, content.getGrades(1).getValue(), 0.001);
		// Both 531 ratings of content 501 are counted, whatever their second argument.
		assertEquals(2, RankingManager.getRatingCount(501, 531));
		assertEquals(List.of(501), RankingManager.getTopSubmitedContent(new Integer(5), 531, List.of(6, 46)));
		// With 5, 2 and type 6, the newer content 502 is listed before 501.
		assertEquals(List.of(502, 501), RankingManager.getMostRecentContent(new Integer(5), 2, List.of(6)));
	}

	@Test
	public void internalNavContentGetsTheNextId() throws Exception
	{
		Content first = handler.createInternalNavContent("/about/us.html", "About us", 2);
		Content second = handler.createInternalNavContent("/about/team.html", "Our team", 2);
		// Each new internal navigation content takes the next id, so two calls in a row differ by
		// one.
		assertEquals(first.getContentId() + 1, second.getContentId());
		// The flush lets the lookup by site, url and title find the row that was just created.
		HibernateUtil.getSession().flush();
		Content found = handler.getInternalNavContent(2, "/about/team.html", "Our team");
		assertEquals(second.getContentId(), found.getContentId());
	}

	@Test
	public void friendlyUrlsAndGalleries() throws Exception
	{
		// Yoga under Fitness under the site's home category 510, and a gallery of Yoga
		Statement st = HibernateUtil.getSession().connection().createStatement();
		st.executeUpdate("INSERT INTO rda_content.content_category (content_category_id, content_category_name, url_name, content_category_type_id, site_id, active)"
			+ " VALUES (9300010, 'Fitness', 'fitness', 501, 2, 'Y'), (9300011, 'Yoga', 'yoga', 501, 2, 'Y')");
		st.executeUpdate("INSERT INTO rda_content.content_category_hierarchy VALUES (9300012, 510, 9300010, 0, 'Y', 2), (9300013, 9300010, 9300011, 0, 'Y', 2)");
		// Yoga has its default url yoga plus a non-default yoga-old, and home category 510 gets
		// home-9300.
		st.executeUpdate("INSERT INTO rda_content.content_category_friendly_url (site_id, url_name, content_category_id, default_url)"
			+ " VALUES (2, 'fitness', 9300010, 'Y'), (2, 'yoga', 9300011, 'Y'), (2, 'yoga-old', 9300011, 'N'), (2, 'home-9300', 510, 'Y')");
		st.executeUpdate("INSERT INTO rda_content.content (content_id, created_site_id, modified_site_id, content_type_id, title_text, active, main_content_category_id, gallery_id)"
			+ " VALUES (9300020, 2, 2, 107, 'Yoga poses', 'Y', 9300011, 'g-9300020')");
		// The content has the non-default url poses-9300 and the default url yoga-poses.
		st.executeUpdate("INSERT INTO rda_content.content_friendly_url VALUES (2, 'poses-9300', 9300020, 'N'), (2, 'yoga-poses', 9300020, 'Y')");

		assertEquals("yoga-poses", ContentFriendlyUrlHandler.getInstance().getDefaultContentFriendlyUrl(9300020, 2).getKey().getUrlName());
		ContentCategoryFriendlyUrlHandler categoryUrls = ContentCategoryFriendlyUrlHandler.getInstance();
		// A non-default url name still resolves to its category.
		assertEquals(9300011, categoryUrls.getContentCategoryFriendlyUrl("yoga-old", 2).getContentCategoryId());
		assertEquals("yoga", categoryUrls.getDefaultContentCategoryFriendlyUrl(9300011, 2).getKey().getUrlName());
		// the top of the hierarchy below the home category
		assertEquals("fitness", categoryUrls.getTopContentCategoryHierarchyFriendlyUrlName(9300011, 2, 510));
		// The gallery id leads to the type 107 content that carries it.
		assertEquals("Yoga poses", GalleryHandler.getInstance().getGalleryForGalleryId("g-9300020").getTitleText());
	}

	@Test
	public void randomContentOfATypeLeavesOutTheGivenIds() throws Exception
	{
		Statement st = HibernateUtil.getSession().connection().createStatement();
		st.executeUpdate("INSERT INTO rda_content.source VALUES (9300000, 'Tips')");
		st.executeUpdate("INSERT INTO rda_content.content (content_id, created_site_id, modified_site_id, content_type_id, title_text, active, source_id)"
			+ " VALUES (9300021, 2, 2, 9300030, 'Tip 1', 'Y', 9300000), (9300022, 2, 2, 9300030, 'Tip 2', 'Y', 9300000), (9300023, 2, 2, 9300030, 'Tip 3', 'N', 9300000)");
		List types = List.of(9300030);
		// Sets are compared because the order of random content varies.
		assertEquals(new HashSet(List.of(9300021, 9300022)), new HashSet(ids(handler.getRandomContent(types, 2, 9300000, null, 5))));
		// The exclusion list drops 9300022, leaving only 9300021.
		assertEquals(List.of(9300021), ids(handler.getRandomContent(types, 2, 9300000, List.of(9300022), 5)));
		// The last argument caps the result: with two candidates and a cap of 1, one content comes
		// back.
		assertEquals(1, handler.getRandomContent(types, 2, 9300000, null, 1).size());
	}
}
