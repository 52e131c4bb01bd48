package com.zalvedex.util;

/**
 * One TDB_TransformParameter row: where a transform's parameter comes from. is_static is 'y' for
 * a static value, 'l' for a value of the run's own statistics, else the source column.
 */
public class TransformParameter
{
	private int parameterNumber;
	private String sourceColumn;
	private String staticValue;
	private String datatype;
	private String isStaticValue;

	public int getParameterNumber()
	{
		return parameterNumber;
	}

	public void setParameterNumber(int parameterNumber)
	{
		this.parameterNumber = parameterNumber;
	}

	public String getSourceColumn()
	{
		return sourceColumn;
	}

	public void setSourceColumn(String sourceColumn)
	{
		this.sourceColumn = sourceColumn;
	}

	public String getStaticValue()
	{
		return staticValue;
	}

	public void setStaticValue(String staticValue)
	{
		this.staticValue = staticValue;
	}

	public String getDatatype()
	{
		return datatype;
	}

	public void setDatatype(String datatype)
	{
		this.datatype = datatype;
	}

	public void setIsStaticValue(String isStaticValue)
	{
		this.isStaticValue = isStaticValue;
	}

	/**
	 * True for "y", "Y" or "1", ignoring surrounding blanks. A null or any other value means the
	 * parameter is not static.
	 */
	public boolean isStaticValue()
	{
		return "y".equalsIgnoreCase(trim(isStaticValue)) || "1".equals(trim(isStaticValue));
	}

	/**
	 * "l" in either case after trimming. Such a parameter is not static, so isStaticValue is false
	 * for it.
	 */
	public boolean getIsLocalParam()
	{
		return "l".equalsIgnoreCase(trim(isStaticValue));
	}

	private static String trim(String s)
	{
		return s == null ? null : s.trim();
	}
}
