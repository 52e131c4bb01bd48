package com.torteza.commerce.b2b.partnerAdministration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

import com.torteza.commerce.b2b.partnerAdministration.bean.BatchBean;
import com.torteza.commerce.b2b.partnerAdministration.exception.EnvironmentExistenceException;
import com.torteza.commerce.b2b.partnerAdministration.exception.ObjectExistenceException;
import com.torteza.commerce.b2b.partnerAdministration.manager.CreationManager;
import com.torteza.commerce.b2b.partnerAdministration.manager.DeploymentManager;
import com.torteza.commerce.b2b.partnerAdministration.manager.ListManager;
import com.zalvedex.util.Database;

/**
 * The managers behind CreationAction and DeploymentAction: a batch of coupon codes for a partner's
 * package, its name used once, deployed to staging, then production, and not twice.
 */
public class PartnerAdministrationTest {

	@Test
	public void createsABatchOfCouponsAndDeploysIt() throws Exception {
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO partner (partner_id, partner_name) VALUES (870, 'Partner 870')");
		st.executeUpdate("INSERT INTO b2b_package (package_id, package_name) VALUES (870, 'Package 870')");

		CreationManager creation = new CreationManager();
		Integer batchId = creation.createBatch("batch-870", Integer.valueOf(870));
		creation.createCouponCodes(Integer.valueOf(870), Integer.valueOf(870), Integer.valueOf(3), "1/1/26", "12/31/26", Integer.valueOf(1), batchId);
		assertEquals("3", BillingRow.of(st, "SELECT COUNT(DISTINCT coupon_code) FROM b2b_coupon WHERE batch_id = " + batchId + " AND package_id = 870"));
		try {
			creation.createBatch("batch-870", Integer.valueOf(870));
			fail("a batch name is used once");
		} catch (ObjectExistenceException expected) {
		}

		DeploymentManager deployment = new DeploymentManager();
		deployment.deployToNextEnvironment(batchId, Integer.valueOf(DeploymentManager.STAGING));
		deployment.deployToNextEnvironment(batchId, Integer.valueOf(DeploymentManager.PRODUCTION));
		BatchBean batch = new ListManager().getBatchInfo(batchId);
		assertEquals("Production", batch.getLastDeploymentEnvironment());
		assertEquals("Partner 870", batch.getPartnerName());
		try {
			deployment.deployToNextEnvironment(batchId, Integer.valueOf(DeploymentManager.PRODUCTION));
			fail("a batch is deployed to an environment once");
		} catch (EnvironmentExistenceException expected) {
		}
		database.dbClose();
	}

	static class BillingRow {
		static String of(Statement st, String sql) throws Exception {
			java.sql.ResultSet rs = st.executeQuery(sql);
			rs.next();
			return rs.getString(1);
		}
	}
}
