/*
 * Turns panes into nested XML and builds them back. setElement writes the pane's position and
 * window if they are recorded. It then gets the pane's children from operationInPane as
 * "Class:index" strings and recurses into each child's setElement, with the pane element as
 * parent. getElement reads x, y and the window number and skips panes of other windows, asking for
 * their window to be opened. Otherwise it creates the pane, records its position and dispatches
 * each child node by name. The widgets' public clkElement fields serve as a shared cursor, so each
 * one is set right before the call that reads it.
 */
package info.jalralor.gui.w;

import info.jalralor.gui.main.W;
import info.jalralor.gui.main.service.ElementXML;
import info.jalralor.gui.w.service.Create;
import info.jalralor.gui.w.service.main.OperationInPane;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WPane extends Create implements ElementXML {
    public OperationInPane operationInPane;
    /**
     * Per pane index, holds x, y and window number as a three-int array; the entry is null when
     * the position is unknown.
     */
    public ArrayList<int[]> positionXYW = new ArrayList<>();

    public WPane(OnCreate onCreate, OnRemove onRemove, OperationInPane.OnAdd onAdd, OperationInPane.OnDel onDel, OperationInPane.OnListObject onListObject) {
        this.nameClass = "WPane";
        this.onCreate = onCreate;
        this.onRemove = onRemove;
        this.operationInPane = new OperationInPane(this.object, onAdd, onDel, onListObject);
    }

    @Override
    public void setElement(Document doc, Element element, W w) {
        Element root = doc.createElement(this.nameClass);
        // The size check keeps the index in range; panes with no recorded position are written
        // without these attributes.
        if (this.positionXYW.size() > this.clkElement && this.positionXYW.get(this.clkElement) != null) {
            root.setAttribute(this.nameClass + "_x", String.valueOf(this.positionXYW.get(this.clkElement)[0]));
            root.setAttribute(this.nameClass + "_y", String.valueOf(this.positionXYW.get(this.clkElement)[1]));
            root.setAttribute(this.nameClass + "_w", String.valueOf(this.positionXYW.get(this.clkElement)[2]));
        }
        // Each entry looks like "WText:2": the part before the colon picks the widget kind, and
        // the part after is parsed as its index. Unknown kinds are ignored.
        String[] list = this.operationInPane.getPaneForXML(this.clkElement);
        for (String slist : list) {
            switch (slist.split(":")[0]) {
                case "WPane":
                    // The child's clkElement must be set first because its setElement reads it.
                    // The list was fetched before the loop, so a nested pane changing
                    // w.wPane.clkElement does not disturb this iteration.
                    w.wPane.clkElement = Integer.parseInt(slist.split(":")[1]);
                    w.wPane.setElement(doc, root, w);
                    break;
                case "WText":
                    w.wText.clkElement = Integer.parseInt(slist.split(":")[1]);
                    w.wText.setElement(doc, root, w);
                    break;
                case "WTextFiled":
                    w.wTextFiled.clkElement = Integer.parseInt(slist.split(":")[1]);
                    w.wTextFiled.setElement(doc, root, w);
                    break;
                case "WButton":
                    w.wButton.clkElement = Integer.parseInt(slist.split(":")[1]);
                    w.wButton.setElement(doc, root, w);
                    break;
            }
        }
        element.appendChild(root);
    }

    @Override
    public void getElement(Node item, W w) {
        // Text nodes such as whitespace between elements have no attributes and are skipped before
        // getAttributes is used.
        if (item.getNodeName().equals("#text")) return;
        // A missing attribute leaves its value at 0.
        int x = 0, y = 0, win = 0;
        Node n;
        n = item.getAttributes().getNamedItem(this.nameClass + "_x");
        if (n != null && n.getNodeValue() != null)
            x = Integer.parseInt(n.getNodeValue());
        n = item.getAttributes().getNamedItem(this.nameClass + "_y");
        if (n != null && n.getNodeValue() != null)
            y = Integer.parseInt(n.getNodeValue());
        n = item.getAttributes().getNamedItem(this.nameClass + "_w");
        if (n != null && n.getNodeValue() != null)
            win = Integer.parseInt(n.getNodeValue());

        // Pane belongs to another window: open that window if it is not created yet
        if (w.numWindow != win) {
            // A window number of 0 never opens a window; either way the pane is not built here.
            if (win != 0) {
                boolean no_find = true;
                // Window creation is asked for only when win is absent from the static
                // W.numWindow_create list.
                for (Integer in : W.numWindow_create) {
                    if (in == win) {
                        no_find = false;
                        break;
                    }
                }
                if (no_find)
                    W.onWindows.createWindows(win);
            }
            return;
        }
        // The returned index identifies the pane for its position entry and for the children added
        // below.
        int pane = w.wPane.create(x, y);
        while (this.positionXYW.size() - 1 < pane)
            w.wPane.positionXYW.add(null);
        w.wPane.positionXYW.add(pane, new int[]{x, y, win});
        NodeList ws = item.getChildNodes();
        Node tmp;
        for (int ii = 0; ii < ws.getLength(); ii++) {
            tmp = ws.item(ii);
            // This is reset on every child because a nested WPane child sets w.wPane.clkElement to
            // its own index; without the reset, later siblings would attach to the nested pane.
            w.wPane.clkElement = pane;
            // Node names not listed here, such as "#text", are ignored.
            switch (tmp.getNodeName()) {
                case "WPane":
                    w.wPane.getElement(tmp, w);
                    break;
                case "WText":
                    w.wText.getElement(tmp, w);
                    break;
                case "WTextFiled":
                    w.wTextFiled.getElement(tmp, w);
                    break;
                case "WButton":
                    w.wButton.getElement(tmp, w);
                    break;
            }
        }
    }
}
