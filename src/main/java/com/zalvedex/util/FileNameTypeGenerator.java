/*
 * Implementations return a file name built from the given digest string.
 */
package com.zalvedex.util;

public interface FileNameTypeGenerator {
	
	public String generateFileName(String digest);

}
