/*
 * Console check of the address service: builds a locator, fills a request with credentials and a
 * three-line address, calls validateAddress and prints the result code, ZIP+4 value and first
 * output line. Any exception is printed as a stack trace.
 */
package com.zalvedex.ace.service.stubs;

public class TestAddressClient {
    public static void main(String[] args) {

        try {
            System.out.println("looking");
            AddressServiceServiceLocator asLocator = new AddressServiceServiceLocator();
            System.out.println("Service: " + asLocator);
            System.out.println(asLocator.getAddressServiceAddress());
            AddressServiceRequest addressServiceRequest = new AddressServiceRequest();
            addressServiceRequest.setPassword("YOUR_PASSWORD");
            addressServiceRequest.setUserId("example-user");

            AceAddress aceAddress = new AceAddress();
            
            aceAddress.setAddressLine1("Jane Doe");
			aceAddress.setAddressLine2("100 Example Street");
			aceAddress.setAddressLine3("Springfield, ny 00000");
			aceAddress.setAddressLine4("");
			aceAddress.setAddressLine5("");
			aceAddress.setAddressLine6("");
            

            // acePaths is never set, so it stays null; AceRequest declares that element nillable.
            AceRequest aceRequest = new AceRequest();
            aceRequest.setAceAddress(aceAddress);

            addressServiceRequest.setAddressRequest(aceRequest);

            // getAddressService returns null on an AxisFault, in which case the next call throws
            // NullPointerException, caught below.
            AddressServiceSoapBindingStub aService = (AddressServiceSoapBindingStub) asLocator.getAddressService();
            AddressServiceResponse aResponse = aService.validateAddress(addressServiceRequest);

            System.out.println("Response: " + aResponse.getResultCode());

            System.out.println("Response: " + aResponse.getAddressResponse().getAce_zip4());
            System.out.println("Response: " + aResponse.getAddressResponse().getOutput_line1());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
