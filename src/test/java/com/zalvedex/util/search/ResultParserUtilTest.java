package com.zalvedex.util.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

/**
 * Reading a search server's result document: the hits under the root, a hit's attribute, and the
 * text of a child element, its entities, text and CDATA joined, a missing element or attribute
 * giving null.
 */
public class ResultParserUtilTest
{
	@Test
	public void readsTheHitsAndTheirValues() throws Exception
	{
		// The title mixes an entity, CDATA and a comment. The default factory does not coalesce,
		// so the CDATA node stays separate and has to be joined, and the comment adds nothing.
		String xml = "<results><hit id=\"1\"><title>Pie &amp; <![CDATA[tart]]></title><!-- c --></hit><hit id=\"2\"><title>Soup</title></hit></results>";
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();

		List hits = ResultParserUtil.getChildNodes(root, "hit");
		assertEquals(2, hits.size());
		Node first = (Node) hits.get(0);
		assertEquals("1", ResultParserUtil.getNodeAttributeValue(first, "id"));
		assertNull(ResultParserUtil.getNodeAttributeValue(first, "score"));
		assertEquals("Pie & tart", ResultParserUtil.getChildValue(first, "title"));
		assertNull(ResultParserUtil.getChildValue(first, "url"));
		assertEquals("Soup", ResultParserUtil.getNodeValue(ResultParserUtil.getChildNode((Node) hits.get(1), "title")));
		// A missing child gives null, not an exception.
		assertNull(ResultParserUtil.getChildNode(root, "page"));
	}
}
