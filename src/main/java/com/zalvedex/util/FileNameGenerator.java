/*
 * FTPClientProcessor loads implementations by class name, using the result as remote filename.
 */
package com.zalvedex.util;

public interface FileNameGenerator {

  public String generateFileName();
  
}
