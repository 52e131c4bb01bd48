/*
 * A lazily built single instance loads its key table once, in the constructor. encryptText and
 * decryptText then look keys up only in that in-memory table, so keys added to the file later are
 * not seen, because getInstance never builds a second instance. encryptText returns the key index
 * alongside the Base64 text, and decryptText needs that same index back, since the text holds only
 * the IV and the cipher bytes. Failures come out as unchecked exceptions.
 */
package com.zalvedex.CryptClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts card data (AES) with numbered keys. The keys are read from the key file
 * named by the system property pci.crypt.keys or the environment variable PCI_CRYPT_KEYS
 * (default target/pci-crypt.keys), one "index=base64 key" a line; when the file does not exist a
 * new random key 1 is written to it. Text is encrypted with the key of the index the caller
 * passes, or with the newest key when it passes none.
 */
public class PCICryptWrapper
{
	private static PCICryptWrapper instance;

	private final Properties keys = new Properties();
	private final SecureRandom random = new SecureRandom();

	private PCICryptWrapper()
	{
		// The system property wins over the environment variable; when both are unset the default
		// relative path is used.
		String path = System.getProperty("pci.crypt.keys", System.getenv("PCI_CRYPT_KEYS"));
		File file = new File(path == null ? "target/pci-crypt.keys" : path);
		try
		{
			if (file.exists())
			{
				InputStream in = new FileInputStream(file);
				try { keys.load(in); } finally { in.close(); }
			}
			else
			{
				KeyGenerator generator = KeyGenerator.getInstance("AES");
				generator.init(128);
				// A fresh 128-bit AES key is stored Base64-encoded under index 1 and written out,
				// so later runs load and reuse it.
				keys.setProperty("1", Base64.getEncoder().encodeToString(generator.generateKey().getEncoded()));
				// A bare file name has no parent directory, so mkdirs is skipped in that case.
				if (file.getParentFile() != null)
					file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try { keys.store(out, "PCI crypt keys"); } finally { out.close(); }
			}
		}
		catch (IOException | GeneralSecurityException e)
		{
			// The exception leaves instance null, so the next getInstance call tries to load or
			// create the file again.
			throw new IllegalStateException("PCICryptWrapper: no keys from " + file + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance and read the key file
	 * only once.
	 */
	public static synchronized PCICryptWrapper getInstance()
	{
		if (instance == null)
			instance = new PCICryptWrapper();
		return instance;
	}

	/**
	 * Picks the highest numeric key name: for keys 1, 3 and 2 it returns "3". A non-numeric name
	 * throws NumberFormatException. An empty table gives "0", and key then rejects that index.
	 */
	private String currentKeyIndex()
	{
		int newest = 0;
		for (Object name : keys.keySet())
			newest = Math.max(newest, Integer.parseInt(((String) name).trim()));
		return String.valueOf(newest);
	}

	/**
	 * The index is trimmed before lookup, so " 2 " finds key 2; an unknown index throws
	 * IllegalArgumentException instead of returning null.
	 */
	private SecretKeySpec key(String keyIndex)
	{
		String value = keys.getProperty(keyIndex.trim());
		if (value == null)
			throw new IllegalArgumentException("PCICryptWrapper: no key " + keyIndex);
		return new SecretKeySpec(Base64.getDecoder().decode(value), "AES");
	}

	public CreditCardInfo encryptText(String text, String keyIndex)
	{
		if (text == null)
			return null;
		// A null or blank index falls back to the newest key.
		if (keyIndex == null || keyIndex.trim().equals(""))
			keyIndex = currentKeyIndex();
		try
		{
			// A new random 16-byte IV on every call makes the same text encrypt differently each
			// time.
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key(keyIndex), new IvParameterSpec(iv));
			byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			// Layout is IV followed by cipher text. For example, 5 bytes of UTF-8 pad to 16 cipher
			// bytes, giving 32 bytes in all and 44 Base64 characters.
			byte[] all = new byte[iv.length + data.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(data, 0, all, iv.length, data.length);
			CreditCardInfo info = new CreditCardInfo();
			info.setEncText(Base64.getEncoder().encodeToString(all));
			// The trimmed index is returned with the text because decryptText needs it to find the
			// same key.
			info.setKeyIndex(keyIndex.trim());
			return info;
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("PCICryptWrapper.encryptText: " + e.getMessage(), e);
		}
	}

	public String decryptText(String encryptedText, String keyIndex)
	{
		// Any missing input gives null rather than an exception.
		if (encryptedText == null || keyIndex == null || keyIndex.trim().equals(""))
			return null;
		try
		{
			byte[] all = Base64.getDecoder().decode(encryptedText.trim());
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The first 16 decoded bytes are taken as the IV and the remainder as the cipher text,
			// the reverse of the layout built in encryptText.
			cipher.init(Cipher.DECRYPT_MODE, key(keyIndex), new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("PCICryptWrapper.decryptText: " + e.getMessage(), e);
		}
	}
}
