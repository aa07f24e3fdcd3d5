/*
 * Lets an element of W write itself under a DOM parent and read itself back from a node.
 */
package info.jalralor.gui.main.service;

import info.jalralor.gui.main.W;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface ElementXML {

    public void setElement(Document doc, Element e, W w);
    public void getElement(Node node, W w);


}
