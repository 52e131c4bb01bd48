/*
 * Builds one fixed-layout card fulfilment text line from five positional parameters: a key index,
 * an encrypted card number, an encrypted expiry month and year, and an Integer order id. The three
 * encrypted values are decrypted with PCICryptWrapper under the same key index, the card number
 * goes through Scrambler.generate, and the fields are appended in order with fitToSpace. Null
 * input or any length other than five throws IllegalArgumentException.
 */
package com.zalvedex.util.english20.hk;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.commerce.order.english20.processor.Scrambler;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

public class OrderRecordHK implements TextConverter {
	
	public OrderRecordHK() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.zalvedex.util.TextConverter#convert(java.lang.Object[])
	 */
	public String convert(Object[] params) throws IllegalArgumentException {
		
		System.out.println("Start OrderRecordHK");
		
		if(params != null && params.length == 5)
		{	
			StringBuffer temp = new StringBuffer();
			String keyIndex = null;
			String cardNumber = null;
			String expMonth = null;
			String expYear = null;
			String	decryptCardNumber = null;
			String decryptExpMonth = null;
			String decryptExpYear = null;
			String scrambledCardNumber = null;
			Integer orderId = null;

			keyIndex = (String)params[0];
			cardNumber = (String)params[1];
			expMonth = (String)params[2];
			expYear = (String)params[3];
			orderId = (Integer)params[4];
			
			// All three values are decrypted with params[0] as the key index, so they must have
			// been encrypted under that same key.
			decryptCardNumber = PCICryptWrapper.getInstance().decryptText(cardNumber, keyIndex);
			decryptExpMonth = PCICryptWrapper.getInstance().decryptText(expMonth, keyIndex);
			decryptExpYear = PCICryptWrapper.getInstance().decryptText(expYear, keyIndex);

			//perform scrambling
			Scrambler scramble = new Scrambler();
			scrambledCardNumber = Scrambler.generate(decryptCardNumber);
			
			//generate the credit card fulfillment record
			temp.append(CDSTextUtils.fitToSpace(scrambledCardNumber, 16, 0, ' '));	
			temp.append(CDSTextUtils.fitToSpace(decryptExpMonth, 2, 1, '0'));
			temp.append(CDSTextUtils.fitToSpace(decryptExpYear, 2, 1, '0'));
			temp.append(CDSTextUtils.fitToSpace(orderId.toString(), 10, 1, '0'));
		
			// the record holds card data, so it is not printed
			System.out.println("End OrderRecordHK");
			
			return temp.toString();
		}
		else
			throw new IllegalArgumentException("Incorrect Number of parameters passed");	
	}
}
