package com.zalvedex.ace.service.stubs;

/**
 * The client's AddressServiceResponse: the service's bean under the client stubs' package. Axis maps it through
 * the getTypeDesc, getSerializer and getDeserializer it inherits.
 */
public class AddressServiceResponse extends com.zalvedex.ace.service.skeleton.AddressServiceResponse {
}
