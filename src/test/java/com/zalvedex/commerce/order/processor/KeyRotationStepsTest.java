/*
 * Chains four steps in pipeline 484 and seeds retired keys 470 to 473, the active key 474, rows
 * that still use some of them and one card encrypted by the wrapper. It then runs one
 * SchedulerTask pass. The checks cover partner card data, the re-encrypted card, the key table,
 * the audit rows and the absence of a failure log entry.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.CryptClient.CreditCardInfo;
import com.zalvedex.CryptClient.PCICryptWrapper;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * PCI key rotation, by SchedulerTask in one pipeline: IPCCDataDeleter clears the card data of the
 * processed partner records, InactiveDataKeysReader puts the retired key indexes into the property
 * set, COProfileCCDataUpdater encrypts the ChangeOne cards under them again with the current key,
 * DataKeysDeleteProcessor deletes those that no epipe card, partner
 * record or ChangeOne card still uses, and audits each deletion.
 */
public class KeyRotationStepsTest
{
	/**
	 * Returns the first column of every row as a string, in query order.
	 */
	private static List<String> column(Statement st, String sql) throws Exception
	{
		List<String> values = new ArrayList<String>();
		ResultSet rs = st.executeQuery(sql);
		while (rs.next())
			values.add(rs.getString(1));
		rs.close();
		return values;
	}

	@Test
	public void unusedRetiredKeysAreDeleted() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (484, 484)");
			// step rows 483 and 484 are shared with ChangeOneStepsTest, 494 with ChargingStepsTest, 489 with
			// ReportMailStepsTest (tests run one after another)
			st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES"
				+ " (494, 'com.zalvedex.commerce.order.processor.IPCCDataDeleter'),"
				+ " (483, 'com.zalvedex.commerce.order.processor.InactiveDataKeysReader'),"
				+ " (489, 'com.zalvedex.commerce.order.processor.COProfileCCDataUpdater'),"
				+ " (484, 'com.zalvedex.commerce.order.processor.DataKeysDeleteProcessor')");
			// Sequence 1→2→3→4→NULL runs the steps in the order 494, 483, 489, 484.
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (484, 1, 2, 494), (484, 2, 3, 483),"
				+ " (484, 3, 4, 489), (484, 4, NULL, 484)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (484, 1, 'y')");

			// 470 to 473 are retired ('N') and 474 is active.
			st.executeUpdate("INSERT INTO rda_crypt.tdb_crypt_keys (key_index, active_status) VALUES ('470', 'N'), ('471', 'N'), ('472', 'N'), ('473', 'N'), ('474', 'Y')");
			// Key 471 is still used by a card and by the 'D' partner record, 472 by the 'N' record
			// and 473 by a contact row. Key 470 is used by nothing, so it is the one expected to
			// go.
			st.executeUpdate("INSERT INTO TDB_CreditCard (cc_type_id, key_index) VALUES (2, '471')");
			st.executeUpdate("INSERT INTO tdb_internetpartner_records (partner_name, processed, cc_number, cc_exp_month, cc_exp_year, key_index) VALUES"
				+ " ('keyrotation-484', 'N', 'enc-472', 'enc-12', 'enc-2030', '472'), ('keyrotation-484', 'D', 'enc-471', 'enc-11', 'enc-2029', '471')");
			st.executeUpdate("INSERT INTO changeone.dps_contact_info (id, user_id, key_index) VALUES ('keyrotation-484-home', 'keyrotation-484', '473')");

			// a ChangeOne card under the wrapper's key, which is retired here: it is encrypted again
			PCICryptWrapper crypt = PCICryptWrapper.getInstance();
			// A null key index asks the wrapper for its own key. getKeyIndex reports which key
			// that was, and it is retired on the next line.
			CreditCardInfo card = crypt.encryptText("4111111111111111", null);
			String key = card.getKeyIndex();
			st.executeUpdate("MERGE INTO rda_crypt.tdb_crypt_keys (key_index, active_status) KEY (key_index) VALUES ('" + key + "', 'N')");
			// The expiry month and year are encrypted under the same key as the number, so all
			// three must move to the new key together.
			st.executeUpdate("INSERT INTO changeone.dps_contact_info (id, user_id, key_index, cc_number, cc_enc_exp_month, cc_enc_exp_year, active) VALUES"
				+ " ('keyrotation-484-card', 'keyrotation-484', '" + key + "', '" + card.getEncText() + "', '" + crypt.encryptText("12", key).getEncText() + "', '"
				+ crypt.encryptText("2030", key).getEncText() + "', 1)");

			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);

			// processed DESC puts 'N' before 'D'. Only the 'D' record has its number and expiry
			// replaced by PCIREMOVED.
			assertEquals(List.of("N enc-472 enc-12 enc-2030", "D PCIREMOVED PCIREMOVED PCIREMOVED"), column(st, "SELECT processed || ' ' || cc_number"
				+ " || ' ' || cc_exp_month || ' ' || cc_exp_year FROM tdb_internetpartner_records WHERE partner_name = 'keyrotation-484' ORDER BY processed DESC"));
			List<String> stored = column(st, "SELECT key_index || ' ' || cc_number || ' ' || cc_enc_exp_month FROM changeone.dps_contact_info WHERE id = 'keyrotation-484-card'");
			// Split on spaces gives key index, number and month. This relies on none of the three
			// containing a space.
			String[] fields = stored.get(0).split(" ");
			assertTrue(!fields[1].equals(card.getEncText()));
			// The new ciphertext still decrypts under the key now stored in the row.
			assertEquals("4111111111111111", crypt.decryptText(fields[1], fields[0]));
			assertEquals("12", crypt.decryptText(fields[2], fields[0]));
			// the retired key still in use stays
			assertEquals(List.of("471", "472", "473", "474", key), column(st, "SELECT key_index FROM rda_crypt.tdb_crypt_keys"
				+ " ORDER BY CASE WHEN key_index = '" + key + "' THEN 1 ELSE 0 END, key_index"));
			// Card audits show the cc_id alone; key-deletion audits add the key index, e.g.
			// "470@keyDeleted 470". Ordering by audit_id puts the re-encryption before the
			// deletion, in the same order as the steps.
			assertEquals(List.of("keyrotation-484-card@COUpdated", "470@keyDeleted 470"), column(st, "SELECT cc_id || CASE WHEN cc_id LIKE 'keyrotation%' THEN '' ELSE ' ' || key_index END"
				+ " FROM rda_crypt.tdb_crypt_audit WHERE cc_id LIKE 'keyrotation%' OR cc_id LIKE '47%' ORDER BY audit_id"));
			// An empty list means no step logged a failure.
			assertEquals(List.of(), column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 484 AND status = 'Processor failed'"));
		}
		finally
		{
			database.dbClose();
		}
	}
}
