/*
 * Runs the AtgUserSecretAnswerEncryptor job through its main method against two member_convert
 * rows. The row whose answer is '***' should end up holding OneWayEncrypter's value of the member
 * name, and the other row should keep its answer.
 */
package com.zalvedex.profile;

import static org.junit.Assert.assertEquals;

import com.zalvedex.util.Database;
import com.zalvedex.util.crypto.OneWayEncrypter;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The one-off hint answer job: masked answers of converted members become a one-way value of the
 * member's name; other answers stay.
 */
public class AtgUserSecretAnswerEncryptorTest
{
	@Test
	public void maskedAnswersAreReplaced() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.REGISTRATION);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("INSERT INTO member_convert (member_name, password_hint_answer) VALUES ('convert697', '***')");
		st.executeUpdate("INSERT INTO member_convert (member_name, password_hint_answer) VALUES ('convert698', 'kept')");

		// The job is called with no arguments and uses its own database access; the rows inserted
		// above must be visible to it.
		AtgUserSecretAnswerEncryptor.main(new String[0]);

		// Ordering by name returns convert697 first and convert698 second, which the two reads
		// below rely on.
		ResultSet rs = st.executeQuery("SELECT password_hint_answer FROM member_convert WHERE member_name IN ('convert697', 'convert698') ORDER BY member_name");
		rs.next();
		// The expected value is computed with the same encrypter, so the test does not depend on
		// its output format.
		assertEquals(OneWayEncrypter.encryptString("convert697"), rs.getString(1));
		rs.next();
		assertEquals("kept", rs.getString(1));
		st.getConnection().close();
	}
}
