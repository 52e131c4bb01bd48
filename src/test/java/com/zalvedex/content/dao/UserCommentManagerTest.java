/*
 * Comments are added through UserCommentManager inside a Hibernate transaction that
 * ContentTestData rolls back after each test, then the listing and counting queries are checked.
 * The comment helper builds and saves one UserComment and returns its new id. Tests flush before
 * querying so the saved rows are visible, and fixed millisecond dates make the date order known.
 */
package com.zalvedex.content.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.content.ContentTestData;
import com.zalvedex.content.bean.BadWord;
import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.UserBlogComment;
import com.zalvedex.content.bean.UserComment;
import com.zalvedex.content.bean.UserCommentAlert;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Comments: new comments get their id, only edited ones are listed and counted for a content
 * (by date or by votes), counts by site follow the edit type, alerts and the bad word list.
 */
public class UserCommentManagerTest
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

	private static int comment(int contentId, int siteId, String subject, int votes, boolean edited, long time) throws Exception
	{
		UserComment comment = new UserComment();
		comment.setContentId(contentId);
		comment.setSiteId(siteId);
		comment.setSubject(subject);
		comment.setVotes(votes);
		comment.setEdited(edited);
		comment.setCreateDate(new Date(time));
		// Returns the id addComment assigns; the tests expect it positive and rising with each
		// insert.
		return UserCommentManager.addComment(comment);
	}

	private static String subjects(List comments)
	{
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < comments.size(); i++)
			s.append(((UserComment) comments.get(i)).getSubject()).append(' ');
		// Subjects are separated by spaces and the trailing space is trimmed; an empty list gives
		// an empty string.
		return s.toString().trim();
	}

	@Test
	public void editedCommentsOfAContent() throws Exception
	{
		int first = comment(501, 2, "first", 1, true, 1000000L);
		int second = comment(501, 2, "second", 7, true, 2000000L);
		// Unedited, so it is left out of the per-content lists and counts even though it has the
		// most votes.
		comment(501, 2, "hidden", 9, false, 3000000L);
		// Other content on the same site: excluded for content 501 but counted by site.
		comment(502, 2, "other", 3, true, 4000000L);
		assertTrue(first > 0 && second > first);
		HibernateUtil.getSession().flush();

		Content content = new ContentManager().getContent(501);
		assertEquals("first second", subjects(UserCommentManager.getEditedUserComentsOrderedByDateAsc(content, 0, 10)));
		// Ordered by votes, second (7) comes before first (1).
		assertEquals("second first", subjects(UserCommentManager.getEditedUserComentsOrderedByRecommendations(content, 0, 10)));
		// Start 0 with size 1 keeps only the top-voted comment.
		assertEquals("second", subjects(UserCommentManager.getEditedUserComentsOrderedByRecommendations(content, 0, 1)));
		assertEquals(2, UserCommentManager.countEditedUserCommentsByContent(501, 2));

		assertEquals(1, UserCommentManager.countUserCommentsBySite(2, UserCommentManager.UNEDITED_COMMENT));
		// Edited on site 2 are first, second and other, which makes 3; adding the unedited hidden
		// gives the total of 4.
		assertEquals(3, UserCommentManager.countUserCommentsBySite(2, UserCommentManager.EDITED_COMMENT));
		assertEquals(4, UserCommentManager.countUserCommentsBySite(2));
		assertEquals("hidden", subjects(UserCommentManager.getUserComentsBySite(2, UserCommentManager.UNEDITED_COMMENT, 0, 10)));
	}

	@Test
	public void blogCommentsAndAlerts() throws Exception
	{
		UserBlogComment blog = new UserBlogComment();
		blog.setContentId(502);
		blog.setSiteId(2);
		blog.setSubject("nice");
		blog.setCreateDate(new Date());
		int blogId = UserCommentManager.addBlogComment(blog);
		assertTrue(blogId > 0);
		HibernateUtil.getSession().flush();
		assertEquals(1, UserCommentManager.countEditedUserBlogCommentsByPostId(502));
		assertEquals(1, UserCommentManager.getEditedUserBlogComentsOrderedByDate(502, 0, 10).size());

		UserCommentAlert alert = new UserCommentAlert();
		// The alert refers to the id of a freshly saved comment.
		alert.setUserCommentId(comment(501, 2, "rude", 0, true, 5000000L));
		alert.setReason("offensive");
		int alertId = UserCommentManager.addUserModeratorAlert(alert);
		assertTrue(alertId > 0);
		HibernateUtil.getSession().flush();
		assertEquals("offensive", UserCommentManager.getAlert(alertId).getReason());
	}

	@Test
	public void badWords() throws Exception
	{
		List words = UserCommentManager.getBadWordList();
		// The seeded data holds a single bad word, with the replacement checked below.
		assertEquals(1, words.size());
		assertEquals("d**n", ((BadWord) words.get(0)).getReplacement());
	}
}
