/*
 * Prints Encryptor.encryptString applied to the first command-line argument.
 */
package com.zalvedex.commerce.order.service;

import com.zalvedex.encryption.Encryptor;

public class EncryptionTester
{
	public static void main(String args[])
	{
		try
		{
			System.out.println(Encryptor.encryptString(args[0]));
		}
		catch(Exception e)
		{
			
		}		
	}
}
