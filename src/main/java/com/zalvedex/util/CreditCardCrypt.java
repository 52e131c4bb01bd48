/*
 * Encrypts and decrypts card text by appending it as the query string of a remote HTTP service and
 * returning the response body. decryptText skips the call for null, blank or one fixed ciphertext.
 */
package com.zalvedex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class CreditCardCrypt
{

	public static String encryptText(String textToEncrypt)
	{
		return readURL("http://cryptservice.example:7480/creditcardcrypt/encrypt.asp?"+textToEncrypt);
	}

	public static String decryptText(String textToDecrypt)
	{
		String retval = null;
		// A null input returns null, while blank input returns an empty string.
		if (textToDecrypt != null)
		{
			if (!(textToDecrypt.equals("kc3ycA8ZrQk=") || textToDecrypt.trim().equals("")))	//this value is a blank card number, which decodes as blank
				retval = readURL("http://cryptservice.example:7480/creditcardcrypt/decrypt.asp?"+textToDecrypt);
			else
				retval = "";
		}
		return retval;
	}

	/**
	 * Joins all response lines with no separator between them. On failure it returns text starting
	 * with "error:" and does not throw, so callers have to check for that prefix.
	 */
	private static String readURL(String url)
	{
		String retval = "";
		try
		{
				URL sourceURL = new URL(url);
				BufferedReader in = new BufferedReader(new InputStreamReader(sourceURL.openStream()));
					String line = null;
					while ((line = in.readLine()) != null)
						retval += line;
					in.close();
		}
		catch (MalformedURLException e)
		{
			retval = "error: MalformedURLException:"+e;
		}
		catch (IOException e)
		{
			retval = "error: IOException:"+e;
		}
		return retval;
	}


}
