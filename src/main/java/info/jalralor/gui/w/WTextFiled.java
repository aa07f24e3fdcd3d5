/*
 * Writes text-field widgets into XML and reads them back, in the same way as WText but under the
 * WTextFiled element name. setElement delegates the content to Text for the widget at clkElement.
 * getElement creates a new field via w.wTextFiled, loads its text and adds it to the pane at
 * w.wPane.clkElement.
 */
package info.jalralor.gui.w;

import info.jalralor.gui.main.W;
import info.jalralor.gui.main.service.ElementXML;
import info.jalralor.gui.w.service.Create;
import info.jalralor.gui.w.service.main.Text;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WTextFiled extends Create implements ElementXML {
    public Text text;

    public WTextFiled(OnCreate onCreate, OnRemove onRemove, Text.OnSet onSet, Text.OnGet onGet, W w) {
        this.nameClass = "WTextFiled";
        this.onCreate = onCreate;
        this.onRemove = onRemove;
        this.text = new Text(this.object, onSet, onGet, w);
    }

    @Override
    public void setElement(Document doc, Element element, W w) {
        Element wTextFiled = doc.createElement(this.nameClass);
        // The Text helper uses its own clkElement, so it is synced with this widget's index before
        // writing.
        this.text.clkElement = this.clkElement;
        this.text.setElement(doc, wTextFiled, w);
        element.appendChild(wTextFiled);
    }

    @Override
    public void getElement(Node item, W w) {
        int textW = w.wTextFiled.create();
        this.text.clkElement = textW;
        this.text.getElement(item, w);
        // The pane index comes from the pane whose getElement is dispatching this node.
        w.wPane.operationInPane.addToPane(this.getObject(textW), w.wPane.clkElement);
    }
}
