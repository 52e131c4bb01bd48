// Stand-in for the JaxMe 1 runtime (de.ispsoft.jaxme), which no registry serves: the namespace
// context handed through the beans' SAX output.
package de.ispsoft.jaxme;

public class NamespaceSupport extends org.xml.sax.helpers.NamespaceSupport {
}
