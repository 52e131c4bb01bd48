/*
 * Exercises SpecialPromotionEntryHandler against the database through the shared Hibernate
 * session, first with the plain create, the create-or-update, the count and the delete, then with
 * the create that takes a limit. Commits and session boundaries sit where a later step must see
 * rows written earlier, and the @After method closes whatever session a test leaves open. Entries
 * are matched by source id and email in every check here.
 */
package com.zalvedex.specialpromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalvedex.specialpromotion.bean.SpecialPromotionsEntry;
import com.zalvedex.specialpromotion.business.SpecialPromotionEntryHandler;
import com.zalvedex.specialpromotion.dao.SpecialPromotionEntryManager;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.util.Date;

import org.junit.After;
import org.junit.Test;

/**
 * Special promotion entries: create with the duplicate check, update, count and delete; and the
 * create through the procedure that enforces the limit.
 */
public class SpecialPromotionEntryHandlerTest
{
	/**
	 * Handler singleton reused by both tests.
	 */
	private static final SpecialPromotionEntryHandler HANDLER = SpecialPromotionEntryHandler.getInstance();

	/**
	 * Builds an entry for a source id with the current time as create date; city may be null when
	 * only the key matters.
	 */
	private static SpecialPromotionsEntry entry(int sourceId, String email, String city)
	{
		SpecialPromotionsEntry entry = new SpecialPromotionsEntry();
		entry.setSourceId(sourceId);
		entry.setEmail(email);
		entry.setCity(city);
		entry.setCreateDate(new Date());
		return entry;
	}

	@After
	public void close() throws Exception
	{
		HibernateUtil.closeSession();
	}

	@Test
	public void entriesAreCreatedOnceUpdatedCountedAndDeleted() throws Exception
	{
		// The first entry is committed and its session closed, so the duplicate check in the next
		// transaction reads it from the database rather than from the session.
		HibernateUtil.beginTransaction();
		HANDLER.createSpecialPromotionEntry(entry(640, "a640@example.com", "Austin"));
		HibernateUtil.commitTransaction();
		HibernateUtil.closeSession();
		HibernateUtil.beginTransaction();
		try
		{
			HANDLER.createSpecialPromotionEntry(entry(640, "a640@example.com", "Austin"));
			fail("duplicate entry accepted");
		}
		catch (DuplicateSpecialPromotionEntryException expected)
		{
		}
		// Same source and email as the committed entry, so this changes its city to Dallas; the
		// new email creates a second entry, giving the count of 2 below.
		HANDLER.createOrUpdateSpecialPromotionEntry(entry(640, "a640@example.com", "Dallas"));
		HANDLER.createOrUpdateSpecialPromotionEntry(entry(640, "b640@example.com", "Waco"));
		HibernateUtil.commitTransaction();
		HibernateUtil.closeSession();
		HibernateUtil.beginTransaction();
		assertEquals(2, HANDLER.countTotalSpecialPromotionEntries(640));
		assertEquals("Dallas", SpecialPromotionEntryManager.getSpecialPromotionEntry(entry(640, "a640@example.com", null), true).getCity());
		// Deletes by the same key, leaving only the b640 entry.
		HANDLER.deleteSpecialPromotionEntry(entry(640, "a640@example.com", null));
		HibernateUtil.commitTransaction();
		HibernateUtil.closeSession();
		HibernateUtil.beginTransaction();
		assertEquals(1, HANDLER.countTotalSpecialPromotionEntries(640));
	}

	@Test
	public void theProcedureRefusesDuplicatesAndEntriesPastTheLimit() throws Exception
	{
		HibernateUtil.beginTransaction();
		// With a limit of 2: a641 is accepted, its repeat is refused as a duplicate, b641 becomes
		// the second entry and c641 would be a third, so it is refused and the count stays at 2.
		HANDLER.createSpecialPromotionEntry(entry(641, "a641@example.com", null), 2);
		try
		{
			HANDLER.createSpecialPromotionEntry(entry(641, "a641@example.com", null), 2);
			fail("duplicate entry accepted");
		}
		catch (DuplicateSpecialPromotionEntryException expected)
		{
		}
		HANDLER.createSpecialPromotionEntry(entry(641, "b641@example.com", null), 2);
		try
		{
			HANDLER.createSpecialPromotionEntry(entry(641, "c641@example.com", null), 2);
			fail("entry past the limit accepted");
		}
		catch (MaxLimitExceedsEntryException expected)
		{
		}
		assertEquals(2, HANDLER.countTotalSpecialPromotionEntries(641));
		HibernateUtil.commitTransaction();
	}
}
