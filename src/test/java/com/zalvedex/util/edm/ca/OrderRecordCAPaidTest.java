package com.zalvedex.util.edm.ca;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/**
 * The Canadian paid order line: one tab separated column for each order value, an empty value
 * written as a blank in its own column.
 */
public class OrderRecordCAPaidTest
{
	@Test
	public void emptyValuesKeepTheirColumns() throws Exception
	{
		Object[] params = new Object[43];
		params[1] = new Date(0);
		params[41] = "EN";
		String[] columns = new OrderRecordCAPaid().convert(params).split("\t");
		assertEquals(" ", columns[0]);
		assertEquals("EN", columns[40]);
	}
}
