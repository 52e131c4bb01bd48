/*
 * Runs the fixed sample string through Encryptor's hex digest method under five MessageDigest
 * algorithm names, prints each digest with its length, then passes each digest back to the
 * matching check together with its clear text. The five digest lists stay parallel to
 * listToEncrypt, so entry ctr of each list belongs to input ctr. An exception from any loop ends
 * all of them and prints only its message.
 */
package com.zalvedex.encryption;

import java.util.ArrayList;

public class EncryptionTest {

	public static void main(String[] args) {
		ArrayList listToEncrypt = new ArrayList();
		ArrayList  md5List = new ArrayList();  
		ArrayList  shaList = new ArrayList(); 
		ArrayList  sha256List = new ArrayList();  
		ArrayList  sha384List = new ArrayList();
		ArrayList  sha512List = new ArrayList();
		
		listToEncrypt.add("tk1234");
		try {
			
			// All five lists are filled in lockstep and in input order, which keeps the index
			// alignment the two later loops rely on.
			for (int ctr=0;ctr<listToEncrypt.size();ctr++) {
				String clearText = (String)listToEncrypt.get(ctr);
				md5List.add(Encryptor.encryptString(clearText,"MD5"));
				shaList.add(Encryptor.encryptString(clearText,"SHA"));
				sha256List.add(Encryptor.encryptString(clearText,"SHA-256"));
				sha384List.add(Encryptor.encryptString(clearText,"SHA-384"));
				sha512List.add(Encryptor.encryptString(clearText,"SHA-512"));
				
			}
			for (int ctr=0;ctr<listToEncrypt.size();ctr++) {
				System.out.println("ENCRYPTED STRINGS FOR: " + listToEncrypt.get(ctr));
				// The printed length is hex characters, two per digest byte: MD5 has 16 bytes and
				// gives 32, SHA (SHA-1) gives 40, SHA-256 gives 64, SHA-384 gives 96 and SHA-512
				// gives 128.
				System.out.println("MD5: " + md5List.get(ctr) + " : " + md5List.get(ctr).toString().length());
				System.out.println("SHA: " + shaList.get(ctr) + " : " + shaList.get(ctr).toString().length());
				System.out.println("SHA256: " + sha256List.get(ctr) + " : " + sha256List.get(ctr).toString().length());
				System.out.println("SHA384: " + sha384List.get(ctr) + " : " + sha384List.get(ctr).toString().length());
				System.out.println("SHA512: " + sha512List.get(ctr) + " : " + sha512List.get(ctr).toString().length());
			}
			for (int ctr=0;ctr<listToEncrypt.size();ctr++) {
				String clearText = (String)listToEncrypt.get(ctr);
				System.out.println("MATCHED VALUES FOR: " + clearText);
				// The check hashes clearText again with the named algorithm and compares the
				// result, so passing a different algorithm name than the one used to build the
				// list would print false.
				System.out.println("MD5: " + Encryptor.isClearStringMatchingWithEncryptedString(clearText,(String)md5List.get(ctr),"MD5"));
				System.out.println("SHA: " + Encryptor.isClearStringMatchingWithEncryptedString(clearText,(String)shaList.get(ctr),"SHA"));
				System.out.println("SHA256: " + Encryptor.isClearStringMatchingWithEncryptedString(clearText,(String)sha256List.get(ctr),"SHA-256"));
				System.out.println("SHA384: " + Encryptor.isClearStringMatchingWithEncryptedString(clearText,(String)sha384List.get(ctr),"SHA-384"));
				System.out.println("SHA512: " + Encryptor.isClearStringMatchingWithEncryptedString(clearText,(String)sha512List.get(ctr),"SHA-512"));
				
				
			}
				
			
		} catch (Exception e) {
			// Every digest is computed before anything is printed, so an unknown algorithm name
			// ends up here before any output appears.
			System.out.println("Eception while encrypting: " +e.getMessage());
		}
	}

}
