/*
 * Holds a database lock in its own open transaction, then checks that SPWhoManager lists that
 * session and that SPLockManager reports its lock on the inserted table. The transaction is rolled
 * back at the end, so no row remains.
 */
package com.zalvedex.spwho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.Test;

import com.zalvedex.spwho.struts.action.SPLockManager;
import com.zalvedex.spwho.struts.action.SPWhoManager;
import com.zalvedex.spwho.struts.form.SPLockResult;
import com.zalvedex.spwho.struts.form.SPWhoResult;

/**
 * The managers of the session viewer's pages: the sessions of the chosen server, and the lock a
 * session holds with the names of its database and table.
 */
public class SPWhoTest {

	@Test
	public void listsTheSessionsAndShowsASessionsLock() throws Exception {
		Class.forName("com.inet.tds.TdsDriver");
		Connection holder = DriverManager.getConnection("jdbc:inetdae7:localhost?database=epipe", "sa", "");
		// Without autocommit the insert's lock is held until the rollback below, which is what the
		// managers have to find.
		holder.setAutoCommit(false);
		holder.createStatement().executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (850, 'lock')");
		// The holder's own session id, compared against the listed sessions and used to look up
		// the lock.
		ResultSet rs = holder.createStatement().executeQuery("SELECT SESSION_ID()");
		rs.next();
		int spid = rs.getInt(1);
		try {
			List sessions = new SPWhoManager("epipe").search("epipe");
			boolean listed = false;
			for (Object row : sessions)
				listed |= ((SPWhoResult) row).getSpid().intValue() == spid;
			assertTrue(listed);

			SPLockResult lock = new SPLockManager("epipe").findSPLock(Integer.valueOf(spid));
			assertEquals(Integer.valueOf(spid), lock.getSpid());
			assertEquals("epipe", lock.getDbName());
			// The table name comes back in upper case.
			assertEquals("TDB_PIPELINESTEP", lock.getObjName());
		} finally {
			holder.rollback();
			holder.close();
		}
	}
}
