// Stand-in for the JaxMe 1 runtime (de.ispsoft.jaxme), which no registry serves: a SAX handler
// that reads one element, from its start tag to its end tag, into a result node.
package de.ispsoft.jaxme;

import org.xml.sax.helpers.DefaultHandler;

public abstract class ObservedHandler extends DefaultHandler {
    /** Element depth inside the handled element; 0 before its start and after its end tag. */
    protected int level;

    /** The element read: a bean, or the text of an atomic element. */
    public abstract Object getResultNode();

    public boolean isFinished() {
        return level == 0;
    }
}
