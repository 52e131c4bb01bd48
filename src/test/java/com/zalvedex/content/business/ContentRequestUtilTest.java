/*
 * Each test opens a Hibernate transaction through ContentTestData and rolls it back afterwards, so
 * relations written by updateRelatedContent don't carry over. The first test builds relations for
 * content 501, passes the content and a proxy request to setRelatedContentInRequest, and inspects
 * the attributes the proxy captured. The second writes two batches for content 502 and reads
 * related_content directly over the session's connection. Both flush the session first, so pending
 * inserts reach the database before anything reads them.
 */
package com.zalvedex.content.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalvedex.content.ContentTestData;
import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.RelatedContent;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Related content: updateRelatedContent adds the relations a content lacks, and the web pages get
 * the active ones as request attributes, by relationship type, for the site of the web app.
 */
public class ContentRequestUtilTest
{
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

	/** A request of a web app whose context parameter siteId is 2, keeping its attributes. */
	private static HttpServletRequest request(final Map attributes)
	{
		// Returns "2" when the first argument is siteId and null for everything else, so every
		// other parameter lookup yields null.
		final ServletContext context = (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(),
			new Class[] { ServletContext.class }, (proxy, method, args) -> "siteId".equals(args[0]) ? "2" : null);
		// Every method of the session proxy returns the context, so getServletContext reaches it.
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
			new Class[] { HttpSession.class }, (proxy, method, args) -> context);
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
			new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
				// Only getSession and setAttribute do anything; getAttribute and all other calls
				// return null.
				if (method.getName().equals("getSession"))
					return session;
				// setAttribute writes into the caller's map, which is how the test sees the
				// output.
				if (method.getName().equals("setAttribute"))
					attributes.put(args[0], args[1]);
				return null;
			});
	}

	@Test
	public void relatedContentOfTheSiteByRelationshipType() throws Exception
	{
		ContentHandler handler = ContentHandler.getInstance();
		// 502 as a link (type 10) and 503, which is not active, as an article (type 1)
		handler.updateRelatedContent(2, 501, null, new ArrayList(List.of(502, 503)), new ArrayList(List.of(10, 1)));
		// This relation belongs to site 3, and the request's site is 2, so it must not show up.
		handler.updateRelatedContent(3, 501, null, new ArrayList(List.of(503)), new ArrayList(List.of(10)));
		HibernateUtil.getSession().flush();

		Map attributes = new HashMap();
		Content content = handler.getContent(501);
		ContentRequestUtil.setRelatedContentInRequest(content, request(attributes));
		// Only two attributes: active link 502 lands in relatedLinks and in relatedContentList10,
		// while inactive 503 and the site-3 relation add nothing, so related1 stays unset.
		assertEquals(2, attributes.size());
		List links = (List) attributes.get("relatedLinks");
		assertEquals(1, links.size());
		assertEquals(502, ((Content) links.get(0)).getContentId());
		// The linked content comes with its breadcrumb path from the seeded categories.
		assertEquals(List.of("home", "food"), ((Content) links.get(0)).getBreadcrumbUrlPath());
		RelatedContent related = (RelatedContent) ((List) attributes.get("relatedContentList10")).get(0);
		// The first relation of a type gets display order 0.
		assertEquals(0, related.getKey().getDisplayOrder());
		assertNull(attributes.get("related1"));
	}

	@Test
	public void newRelationsOfOneTypeAreOrderedAndAChangedOneIsRetargeted() throws Exception
	{
		ContentHandler handler = ContentHandler.getInstance();
		handler.updateRelatedContent(2, 502, null, new ArrayList(List.of(501, 504)), new ArrayList(List.of(10, 10)));
		// The second call brings one new id of the same type: 505 takes display order 0 in place
		// of 501, and 504 keeps order 1.
		handler.updateRelatedContent(2, 502, null, new ArrayList(List.of(505)), new ArrayList(List.of(10)));
		HibernateUtil.getSession().flush();
		ResultSet rs = HibernateUtil.getSession().connection().createStatement().executeQuery(
			"SELECT display_order, related_content_id FROM rda_content.related_content WHERE content_id = 502 ORDER BY display_order");
		List rows = new ArrayList();
		while (rs.next())
			rows.add(rs.getInt(1) + ":" + rs.getInt(2));
		assertEquals(List.of("0:505", "1:504"), rows);
	}
}
