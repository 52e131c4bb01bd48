package com.zalvedex.ace.service.stubs;

/**
 * The client's AcePaths: the service's bean under the client stubs' package. Axis maps it through
 * the getTypeDesc, getSerializer and getDeserializer it inherits.
 */
public class AcePaths extends com.zalvedex.ace.service.skeleton.AcePaths {
}
