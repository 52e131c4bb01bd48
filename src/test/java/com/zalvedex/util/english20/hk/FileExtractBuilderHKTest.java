/*
 * Encrypts a card number, expiry month and year with PCICryptWrapper, stores them on a
 * TDB_CreditCard row tied through a payment to order 250, and runs FileExtractBuilderHK with
 * OrderRecordHK as the transform of five parameters. The expected line is built with
 * Scrambler.generate on the clear number, so it matches only if the step decrypts the fields and
 * scrambles the same way. A second test checks Scrambler alone on a nineteen-digit number.
 */
package com.zalvedex.util.english20.hk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.CryptClient.CreditCardInfo;
import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.commerce.order.english20.processor.Scrambler;
import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.Test;

/**
 * The Hong Kong card extract as a pipeline step: the card number and expiry are decrypted, the
 * number scrambled, and the Big5-HKSCS file holds one line an order.
 */
public class FileExtractBuilderHKTest
{
	@Test
	public void writesTheScrambledCardOfEachOrder() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		PCICryptWrapper crypt = PCICryptWrapper.getInstance();
		// A null key index is passed here; the month and year below are encrypted under the key
		// index this call returns, so the single key_index column serves all three values.
		CreditCardInfo number = crypt.encryptText("4111111111111111", null);
		// Bound parameters carry the encrypted strings without splicing them into the SQL text.
		PreparedStatement card = runner.st.getConnection().prepareStatement("INSERT INTO TDB_CreditCard (cc_id, key_index, card_number,"
			+ " enc_exp_month, enc_exp_year) VALUES (250, ?, ?, ?, ?)");
		card.setString(1, number.getKeyIndex());
		card.setString(2, number.getEncText());
		card.setString(3, crypt.encryptText("7", number.getKeyIndex()).getEncText());
		card.setString(4, crypt.encryptText("28", number.getKeyIndex()).getEncText());
		card.executeUpdate();
		runner.st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, cc_id, amount) VALUES (250, 250, 30)");
		runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status) VALUES (250, 250, 250, 700)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (250, 1)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (250, 1, 1, 1)");
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (250, '/extract/hk/', 'hk', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (250, 250, 3)");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 250, 1, 'card', 'com.zalvedex.util.english20.hk.OrderRecordHK', 3, 5)");
		// Five rows numbered 0 to 4 match parameter_count 5 above; order_id is the only Integer.
		runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, datatype, is_static)"
			+ " VALUES (250, 1, 0, 'key_index', 'String', 'n'), (250, 1, 1, 'card_number', 'String', 'n'), (250, 1, 2, 'enc_exp_month', 'String', 'n'),"
			+ " (250, 1, 3, 'enc_exp_year', 'String', 'n'), (250, 1, 4, 'order_id', 'Integer', 'n')");
		runner.pipeline(250, 250, FileExtractBuilderHK.class.getName(), 700, 750, 800, "vw_order_e20_extract");
		List<String> log = runner.run(250);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 250");
		// The tail after the scrambled number traces as "07" from month "7" padded to two digits,
		// "28" for the year, and "0000000250" for order 250 padded to ten digits.
		assertEquals(List.of(Scrambler.generate("4111111111111111") + "07280000000250"),
			Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Big5_HKSCS")));
		runner.close();
	}

	@Test
	public void scramblesANineteenDigitCard()
	{
		// Nineteen digits in, sixteen characters out.
		assertEquals(16, Scrambler.generate("6250941234567890123").length());
	}
}
