/*
 * Calls the AddressService through the generated client stubs over Axis's in-process local
 * transport, so the service runs in this JVM from the webapp's deployment descriptor. A user with
 * an encrypted password is upserted into epipe once before the tests. Each test then sends a
 * request with that user's credentials and checks the result code and the validated address
 * fields.
 */
package com.zalvedex.ace.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zalvedex.ace.service.stubs.AceAddress;
import com.zalvedex.ace.service.stubs.AceRequest;
import com.zalvedex.ace.service.stubs.AddressServiceRequest;
import com.zalvedex.ace.service.stubs.AddressServiceResponse;
import com.zalvedex.ace.service.stubs.AddressServiceServiceLocator;
import com.zalvedex.encryption.Encryptor;

/**
 * The client's stub calls the AddressService deployed by the webapp's server-config.wsdd, over
 * Axis's in-process transport: the user is checked against epipe and the address validated.
 */
public class AddressServiceTest {

	@BeforeClass
	public static void addUser() throws Exception {
		// Points the in-process Axis engine at the webapp's server-config.wsdd, so the local
		// transport can find the deployed AddressService.
		System.setProperty("axis.ServerConfigFile", "src/main/webapp/WEB-INF/server-config.wsdd");
		Class.forName("com.inet.tds.TdsDriver");
		Connection c = DriverManager.getConnection("jdbc:inetdae7:localhost?database=epipe", "sa", "");
		// MERGE keyed on user and application lets the setup run again without a duplicate-key
		// failure. The password is stored after encryption by Encryptor.
		PreparedStatement p = c.prepareStatement("MERGE INTO TDB_ApplicationUser (user_id, application_id, password, active) KEY (user_id, application_id) VALUES (?, 2, ?, 'Y')");
		p.setString(1, "ace-test-800");
		p.setString(2, Encryptor.encryptString("secret-800"));
		p.executeUpdate();
		c.close();
	}

	private AddressServiceResponse call(String user, String password) throws Exception {
		AceAddress address = new AceAddress();
		address.setAddressLine1("Jane Doe");
		address.setAddressLine2("100 Example Street");
		address.setAddressLine3("Springfield, ny 00000-1234");
		return call(user, password, address);
	}

	private AddressServiceResponse call(String user, String password, AceAddress address) throws Exception {
		AddressServiceRequest request = new AddressServiceRequest();
		request.setUserId(user);
		request.setPassword(password);
		AceRequest aceRequest = new AceRequest();
		aceRequest.setAceAddress(address);
		request.setAddressRequest(aceRequest);
		// The handler is passed in explicitly because the JVM has no built-in handler for the
		// local: scheme; without it the URL constructor throws MalformedURLException.
		return new AddressServiceServiceLocator().getAddressService(new URL(null, "local:///AddressService", new org.apache.axis.transport.local.Handler())).validateAddress(request);
	}

	@Test
	public void validatesTheAddressOfAKnownUser() throws Exception {
		AddressServiceResponse response = call("ace-test-800", "secret-800");
		// Success also requires ACE error code 0 and the address in upper case, with the ZIP+4
		// suffix split out of the last line's 00000-1234.
		assertEquals(AddressServiceResponse_SUCCESS, response.getResultCode());
		assertEquals("0", response.getAddressResponse().getAce_error_code());
		assertEquals("SPRINGFIELD", response.getAddressResponse().getAce_city());
		assertEquals("1234", response.getAddressResponse().getAce_zip4());
		assertEquals("100 EXAMPLE STREET", response.getAddressResponse().getAce_address());
	}

	@Test
	public void refusesAWrongPassword() throws Exception {
		AddressServiceResponse response = call("ace-test-800", "wrong");
		// When authentication fails, no address response is attached.
		assertEquals(com.zalvedex.ace.service.AddressServiceResponse.AUTHENTICATION_FAILED, response.getResultCode());
		assertNull(response.getAddressResponse());
	}

	@Test
	public void reportsAnAddressWithoutLinesAsNotValidated() throws Exception {
		// An AceAddress with no lines set passes authentication and fails at validation.
		AddressServiceResponse response = call("ace-test-800", "secret-800", new AceAddress());
		assertEquals(com.zalvedex.ace.service.AddressServiceResponse.ADDRESS_VALIDATION_FAILED, response.getResultCode());
	}

	@Test
	public void serializesARequestWithItsAcePaths() throws Exception {
		com.zalvedex.ace.service.AddressServiceRequest request = new com.zalvedex.ace.service.AddressServiceRequest();
		request.setAddressRequest(new com.zalvedex.ace.AceAddressValidator().getAceRequest());
		// Passes only if every object reachable from the request, including the ACE request from
		// AceAddressValidator, is Serializable; otherwise writeObject throws
		// NotSerializableException.
		new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(request);
	}

	/**
	 * Written fully qualified because the imported stub class has the same simple name,
	 * AddressServiceResponse, and would otherwise hide the server-side constants.
	 */
	private static final int AddressServiceResponse_SUCCESS = com.zalvedex.ace.service.AddressServiceResponse.SUCCESS;
}
