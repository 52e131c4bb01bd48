/*
 * Keeps one JavaMail Session per SMTP host name in a single shared instance. The first lookup for
 * a host builds the Session from a Properties object that holds only mail.smtp.host, and later
 * lookups reuse it. invalidate drops a host's entry so that the next lookup builds a new one.
 * Callers cast the returned Object to Session.
 */
package com.zalvedex.emailservice.factory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JavaMailSessionFactory {
  private final static Log log = LogFactory.getLog(JavaMailSessionFactory.class);
  private static JavaMailSessionFactory instance = null;
  private Map sessionObjects = null;

  
  private JavaMailSessionFactory() {
    sessionObjects = Collections.synchronizedMap(new HashMap());
  }
  
  public static JavaMailSessionFactory getInstance() {
    if (instance == null) {
      instance = new JavaMailSessionFactory();
    }
    
    return instance;
  }
  
  public Object lookup(String hostName) {
    Object obj = null;
    
    obj = sessionObjects.get(hostName);
    if (obj == null) {
      Properties props = new Properties();
      props.put("mail.smtp.host", hostName);
      // getInstance builds a separate Session, so each host keeps its own properties.
      obj = Session.getInstance(props);
      sessionObjects.put(hostName, obj);
    }
    
    return obj;
  }
  
  public void invalidate(String hostName) {
    sessionObjects.remove(hostName);
  }
}
