package com.zalvedex.ace.service.stubs;

/**
 * The client's AceAddress: the service's bean under the client stubs' package. Axis maps it through
 * the getTypeDesc, getSerializer and getDeserializer it inherits.
 */
public class AceAddress extends com.zalvedex.ace.service.skeleton.AceAddress {
}
