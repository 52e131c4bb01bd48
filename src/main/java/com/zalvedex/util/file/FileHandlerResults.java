/*
 * Serializable holder for per-file outcome counters and the text of lines that failed; handleFile
 * fills it through the setters once processing ends.
 */
package com.zalvedex.util.file;

import java.io.Serializable;
import java.util.ArrayList;

public class FileHandlerResults implements Serializable
{
	private int numLines            = 0;
	private int numGoodLines        = 0;
	private int numBlankLines       = 0;
	private int numInvalidLines     = 0;
	private int numDuplicateLines   = 0;
	/**
	 * Starts empty so addInvalidLine works without a prior setInvalidLines.
	 */
	private ArrayList invalidLines  = new ArrayList();

	public int getNumLines()
	{
		return this.numLines;
	}

	public void setNumLines(int pNumLines)
	{
		this.numLines = pNumLines;
	}

	public int getNumGoodLines()
	{
		return this.numGoodLines;
	}

	public void setNumGoodLines(int pNumGoodLines)
	{
		this.numGoodLines = pNumGoodLines;
	}

	public int getNumBlankLines()
	{
		return this.numBlankLines;
	}

	public void setNumBlankLines(int pNumBlankLines)
	{
		this.numBlankLines = pNumBlankLines;
	}

	public int getNumInvalidLines()
	{
		return this.numInvalidLines;
	}

	public void setNumInvalidLines(int pNumInvalidLines)
	{
		this.numInvalidLines = pNumInvalidLines;
	}

	public int getNumDuplicateLines()
	{
		return this.numDuplicateLines;
	}

	public void setNumDuplicateLines(int pNumDuplicateLines)
	{
		this.numDuplicateLines = pNumDuplicateLines;
	}

	/**
	 * Returns the held list itself, so changes made by the caller show up in this object.
	 */
	public java.util.ArrayList getInvalidLines()
	{
		return this.invalidLines;
	}
	/**
	 * Replaces the list reference; lines added earlier through addInvalidLine are no longer held
	 * here.
	 */
	public void setInvalidLines(ArrayList pInvalidLines)
	{
		this.invalidLines = pInvalidLines;
	}
	/**
	 * Appends to whichever list is currently held, including one passed to setInvalidLines.
	 */
	public void addInvalidLine(String pInvalidLine)
	{
		this.invalidLines.add(pInvalidLine);
	}
}
