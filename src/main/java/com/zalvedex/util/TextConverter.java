package com.zalvedex.util;

/**
 * A transform named in TDB_ExtractPropertyMap.transform: turns the values of an extract row (and
 * the map item's parameters) into the text written to the file.
 */
public interface TextConverter
{
	/**
	 * Implementations throw IllegalArgumentException when params has the wrong count or types.
	 */
	public String convert(Object[] params) throws IllegalArgumentException;
}
