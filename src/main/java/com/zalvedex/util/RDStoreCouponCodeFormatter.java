/*
 * Returns the first of exactly two parameters that is non-null, else ""; any other count throws
 * IllegalArgumentException.
 */
package com.zalvedex.util;

/**
 * Returns the first non-null of two coupon code parameters.
 */

public class RDStoreCouponCodeFormatter implements TextConverter
{
	public RDStoreCouponCodeFormatter()
	{

	}

	public String convert(Object[] params) throws IllegalArgumentException
	{
		String temp = "";
		if ((params != null) && (params.length == 2))
		{

			if (params[0] != null)
			{
				// A non-String argument raises ClassCastException.
				temp = (String) params[0];
			} else if (params[1] != null)
			{
				temp = (String) params[1];
			}

			System.out.println("coupon code: " + temp);
		} else
		{
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		}
		return temp;
	}

	public static void main(String[] args)
	{
		RDStoreCouponCodeFormatter pf = new RDStoreCouponCodeFormatter();
		// The array holds only nulls, so two arguments print "" and any other count prints the
		// error.
		String[] objArray = new String[args.length];

		try
		{
			System.out.println(pf.convert(objArray));
		} catch (Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
}
