/*
 * Stand-in for the crypt service that com.zalvedex.util.CreditCardCrypt calls at
 * http://cryptservice.example:7480/creditcardcrypt/encrypt.asp?TEXT and decrypt.asp?TEXT, a
 * server that can't be had here (the host name is pointed at this machine by the hosts file).
 * The text is the whole query string; the answer's body is the encrypted (Base64) or decrypted
 * text. It encrypts with AES and a key of its own, read from the file named by the system
 * property creditcardcrypt.key or the environment variable CREDITCARDCRYPT_KEY (default
 * target/creditcardcrypt.key; a new random key is written there when the file is missing). Text
 * that does not decrypt is answered with status 500, which CreditCardCrypt reads as an error.
 *
 *   java creditcardcrypt.CryptServiceHost <port>
 */
package creditcardcrypt;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CryptServiceHost
{
	private final HttpServer server;
	private final SecretKeySpec key;
	private final SecureRandom random = new SecureRandom();

	public CryptServiceHost(int port) throws IOException, GeneralSecurityException
	{
		String path = System.getProperty("creditcardcrypt.key", System.getenv("CREDITCARDCRYPT_KEY"));
		File file = new File(path == null ? "target/creditcardcrypt.key" : path);
		if (!file.exists())
		{
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			Files.write(file.toPath(), Base64.getEncoder().encode(generator.generateKey().getEncoded()));
		}
		key = new SecretKeySpec(Base64.getDecoder().decode(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim()), "AES");
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/creditcardcrypt/encrypt.asp", exchange -> answer(exchange, true));
		server.createContext("/creditcardcrypt/decrypt.asp", exchange -> answer(exchange, false));
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** A random IV and the AES/CBC text after it, in Base64. */
	String encrypt(String text) throws GeneralSecurityException
	{
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] all = new byte[iv.length + data.length];
		System.arraycopy(iv, 0, all, 0, iv.length);
		System.arraycopy(data, 0, all, iv.length, data.length);
		return Base64.getEncoder().encodeToString(all);
	}

	String decrypt(String text) throws GeneralSecurityException
	{
		byte[] all = Base64.getDecoder().decode(text.trim());
		if (all.length < 32)
			throw new GeneralSecurityException("too short");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
		return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
	}

	private void answer(HttpExchange exchange, boolean encrypt) throws IOException
	{
		// the query as sent, %XX escapes decoded ('+' stays, as Base64 has it)
		String text = exchange.getRequestURI().getQuery();
		int status = 200;
		String result;
		try
		{
			result = encrypt ? encrypt(text == null ? "" : text) : decrypt(text == null ? "" : text);
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			status = 500;
			result = "cannot decrypt: " + e.getMessage();
		}
		byte[] body = result.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception
	{
		new CryptServiceHost(Integer.parseInt(args[0])).start();
		System.out.println("CryptServiceHost: listening on " + args[0]);
	}
}
