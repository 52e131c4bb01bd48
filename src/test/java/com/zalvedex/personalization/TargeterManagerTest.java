/*
 * Tests targeter 567, which is looked up through TargeterManager by its type. Each call to the
 * outcomeFor helper runs the same four steps on a fresh instance: initialise with the targeter id,
 * set the attributes to match, process the rules, and read the outcome. Attribute 561 with values
 * 3 and 20 picks two different outcomes, while a value no rule matches, or no attribute at all,
 * gives the default. Attributes can also be loaded for a member from the registration database,
 * and a targeter type whose class can't be loaded fails with a TargeterException.
 */
package com.zalvedex.personalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalvedex.content.ContentTestData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rule engine: the targeter class named by the targeter's type matches the attributes against
 * its rules (a member's own attributes or given ones) and gives the outcome of the first matching
 * rule, or its default outcome.
 */
public class TargeterManagerTest
{
	/**
	 * Each test runs inside a ContentTestData session, which is opened here and ended after the
	 * test.
	 */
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
	 * A null value sends an empty attribute list, which tests how the rules behave when no
	 * attribute is given.
	 */
	private Integer outcomeFor(String ordersLastYear) throws Exception
	{
		ArrayList attributes = new ArrayList();
		if (ordersLastYear != null)
		{
			AttributeBean attribute = new AttributeBean();
			attribute.setAttributeId(561);
			// The type names a Java class, and the value stays a string: "3" and "20" are given as
			// text here.
			attribute.setAttributeType("java.lang.Integer");
			attribute.setAttributeValue(ordersLastYear);
			attributes.add(attribute);
		}
		Targeter targeter = TargeterManager.getTargeterInstance(new Integer(567));
		// Initialising with the id must come before setting attributes and processing; getOutcome
		// reads the result of processRulesToAttributesMatch.
		targeter.initializeTargeter(567);
		targeter.setAttributesToMatch(attributes);
		targeter.processRulesToAttributesMatch();
		return targeter.getOutcome();
	}

	@Test
	public void theMatchingRuleGivesTheOutcome() throws Exception
	{
		assertTrue(TargeterManager.getTargeterInstance(new Integer(567)) instanceof FirstInSequenceOfferTargeter);
		assertEquals(new Integer(564), outcomeFor("3"));
		assertEquals(new Integer(565), outcomeFor("20"));
	}

	@Test
	public void withoutAMatchTheDefaultOutcome() throws Exception
	{
		// "7" matches no rule, and so does an empty list; both give 566.
		assertEquals(new Integer(566), outcomeFor("7"));
		assertEquals(new Integer(566), outcomeFor(null));
	}

	@Test
	public void theAttributesOfAMemberChooseTheOutcome() throws Exception
	{
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=registration");
		conn.createStatement().executeUpdate("INSERT INTO member_marketing_attribute (member_id, marketing_attribute_id, attribute_value) VALUES (590, 561, '20')");
		conn.close();
		// Member 590's stored value '20' for attribute 561 loads as one Integer-typed attribute
		// and gives 565, the same outcome as passing "20" directly.
		ArrayList attributes = UserAttributesManager.getInstance().getUserAttributes(new Integer(590));
		assertEquals(1, attributes.size());
		assertEquals("java.lang.Integer", ((AttributeBean) attributes.get(0)).getAttributeType());
		Targeter targeter = TargeterManager.getTargeterInstance(new Integer(567));
		targeter.initializeTargeter(567);
		targeter.setAttributesToMatch(attributes);
		targeter.processRulesToAttributesMatch();
		assertEquals(new Integer(565), targeter.getOutcome());
	}

	@Test
	public void aTargeterTypeWithoutItsClassFails() throws Exception
	{
		try
		{
			TargeterManager.getTargeterInstance(new Integer(568));
			fail();
		}
		catch (TargeterException e)
		{
			// The exception message is used in the assertion message, so a failure shows what was
			// actually thrown.
			assertTrue(e.getMessage(), e.getMessage().startsWith("ClassNotFoundException"));
		}
	}
}
