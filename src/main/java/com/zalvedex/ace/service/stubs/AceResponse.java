package com.zalvedex.ace.service.stubs;

/**
 * The client's AceResponse: the service's bean under the client stubs' package. Axis maps it through
 * the getTypeDesc, getSerializer and getDeserializer it inherits.
 */
public class AceResponse extends com.zalvedex.ace.service.skeleton.AceResponse {
}
