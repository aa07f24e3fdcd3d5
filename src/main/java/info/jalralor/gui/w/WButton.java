/*
 * Writes button widgets into an XML DOM and rebuilds them from it. setElement emits one element
 * for the button at clkElement, with its broadcast message stored as an attribute, and hands the
 * text part to the shared Text helper. getElement creates a new button through w.wButton and
 * stores the attribute's message at the new index. It registers the click callback with that
 * message, reads the text, then adds the button to the pane index held in w.wPane.clkElement.
 */
package info.jalralor.gui.w;

import info.jalralor.gui.main.W;
import info.jalralor.gui.main.service.ElementXML;
import info.jalralor.gui.w.service.Create;
import info.jalralor.gui.w.service.main.Text;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WButton extends Create implements ElementXML {
    /**
     * Messages are indexed by button index, and setElement reads the entry at clkElement, so an
     * entry must exist for every button that is written out.
     */
    public ArrayList<String> broadbandMessage = new ArrayList<>();
    public Text text;

    private OnClick onClick;

    public WButton(OnCreate onCreate, OnRemove onRemove, Text.OnSet onSet, Text.OnGet onGet, OnClick onClick, W w) {
        this.nameClass = "WButton";
        this.onCreate = onCreate;
        this.onRemove = onRemove;
        this.onClick = onClick;
        this.text = new Text(this.object, onSet, onGet, w);
    }

    @Override
    public void setElement(Document doc, Element element, W w) {
        Element wButton = doc.createElement(this.nameClass);
        wButton.setAttribute(this.nameClass + "_BroadbandMessage", this.broadbandMessage.get(this.clkElement));
        this.text.clkElement = this.clkElement;
        this.text.setElement(doc, wButton, w);
        element.appendChild(wButton);
    }

    @Override
    public void getElement(Node item, W w) {
        int wButton = w.wButton.create();
        Node attrBroadbandMessage = item.getAttributes().getNamedItem(this.nameClass + "_BroadbandMessage");
        if (attrBroadbandMessage != null && attrBroadbandMessage.getNodeValue() != null) {
            // Pads with empty strings so the set below is in range; for example, with size 1 and
            // index 3, three entries are added, giving size 4.
            while (this.broadbandMessage.size() - 1 < wButton) {
                this.broadbandMessage.add("");
            }
            this.broadbandMessage.set(wButton, attrBroadbandMessage.getNodeValue());
            this.onClick.setOnClick(this.getObject(wButton), attrBroadbandMessage.getNodeValue());
        }
        // Text reads clkElement to pick its widget, so it must point at the new button before
        // getElement runs.
        this.text.clkElement = wButton;
        this.text.getElement(item, w);
        // The enclosing pane's getElement sets w.wPane.clkElement before dispatching here, and
        // that decides which pane receives the button.
        w.wPane.operationInPane.addToPane(this.getObject(wButton), w.wPane.clkElement);

    }

    public interface OnClick {
        void setOnClick(Object button, String broadbandMessage);
    }
}
