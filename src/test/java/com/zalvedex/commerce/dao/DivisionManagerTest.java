package com.zalvedex.commerce.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.zalvedex.commerce.bean.DivisionBean;

/**
 * DivisionManager through Hibernate (commerce.cfg.xml and DivisionBean's mapping) on the divisions of
 * epipe's tdb_division: all of them, and one by its id.
 */
public class DivisionManagerTest
{
	@Test
	public void divisionsAreReadFromTheDatabase() throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (Object division : DivisionManager.getAllDivisions())
			names.add(((DivisionBean) division).getName());
		// containsAll, so further divisions in the table don't fail the test.
		assertTrue(names.containsAll(List.of("US", "CA", "MX")));
		// Relies on tdb_division already holding id 2 as Canada; this test inserts nothing.
		assertEquals("Canada", DivisionManager.getDivision(2).getDescription());
	}
}
