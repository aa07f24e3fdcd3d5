/*
 * Keeps data bindings for widgets: each widget object has an array of BindingObject slots
 * addressed by a slot number. The get, set, send and receive methods find the slot with autoFind
 * and return 0 or "" or do nothing when it is absent. setBindingObject updates an existing slot or
 * appends a new one to the widget's array. For the XML, setElement writes a Binding count and each
 * slot's data for the widget in clkElement, and getElement rebuilds that many slots. Send and
 * receive pass the W's deviceId and the static slave list.
 */
package info.jalralor.gui.w.service.impose;

import info.jalralor.gui.main.W;
import info.jalralor.gui.main.service.ElementXML;
import info.jalralor.gui.w.service.impose.iron.BindingObject;
import info.jalralor.gui.w.service.main.Text;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.MacAddress;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Binding implements ElementXML {
    /**
     * Static, so the list is shared by every Binding instance.
     */
    public static List<DeviceId> slave = new ArrayList<>();
    /**
     * The widget object whose bindings setElement and getElement handle; it must be set before
     * those calls.
     */
    public Object clkElement;
    public Text text;
    private W w;

    /**
     * Each array holds all slots of one widget, and slot i has clkElement_num i. No array is
     * empty, because index 0 is read to identify the widget.
     */
    private List<BindingObject[]> bindingObjects = new ArrayList<>();

    public Binding(W w, Text text) {
        this.text = text;
        this.w = w;
    }

    public enum eSourceType {
        NONE, CNUM, RNUM, NVNUM, EECONST, CSTR, RSTR, RSTRS, NVSTR, NVSTRS;

        /**
         * This is an instance method, so it is called on any constant. The match is case-sensitive
         * and an unknown string gives NONE; for example, "cnum" maps to NONE.
         */
        public eSourceType find(String index) {
            switch (index) {
                case "NONE":
                    return NONE;
                case "CNUM":
                    return CNUM;
                case "RNUM":
                    return RNUM;
                case "NVNUM":
                    return NVNUM;
                case "EECONST":
                    return EECONST;
                case "CSTR":
                    return CSTR;
                case "RSTR":
                    return RSTR;
                case "RSTRS":
                    return RSTRS;
                case "NVSTR":
                    return NVSTR;
                case "NVSTRS":
                    return NVSTRS;
            }
            return NONE;
        }

    }

    public interface OnReceive {
        void receive(MacAddress macAddress, short[] indexes, int[] dataNums, byte[] indexStr, String[] dataStrings, byte[] formatStrs, eSourceType sourceType);
    }

    /**
     * Returns 0 when no slot exists, so a missing slot cannot be told apart from a stored 0.
     */
    public int getDataInt(Object clkObject, int num) {
        BindingObject bo = this.autoFind(clkObject, num);
        if (bo != null)
            return bo.getDataNum();
        return 0;
    }

    public String getDataStr(Object clkObject, int num) {
        BindingObject bo = this.autoFind(clkObject, num);
        if (bo != null)
            return bo.getDataString();
        return "";
    }

    public void setData(Object clkObject, int data, int num) {
        BindingObject bo = this.autoFind(clkObject, num);
        if (bo != null)
            bo.setDataNum(data);
    }

    public void setData(Object clkObject, String data, int num) {
        BindingObject bo = this.autoFind(clkObject, num);
        if (bo != null)
            bo.setDataString(data);
    }

    public void sendData(Object clkObject, int num) {
        BindingObject bo = this.autoFind(clkObject, num);
        if (bo != null)
            bo.sendData(this.w.deviceId, Binding.slave, null, null, null, null, null);
    }

    public void receiveData(Object clkObject, OnReceive onReceive, int num) {
        BindingObject bo = this.autoFind(clkObject, num);
        if (bo != null)
            bo.receiveData(this.w.deviceId, Binding.slave, onReceive, null, null);
    }

    /**
     * If slot num already exists for the widget, it is updated; otherwise a new slot is appended
     * at the end of the widget's array, whatever num is. For example, with 2 slots, num 5 creates
     * slot 2.
     */
    public void setBindingObject(Object clkObject, MacAddress macAddress, eSourceType sourceType, int indexValue, int format_str, int dataNum, String dataString, int num, String subscription) {
        boolean not_find = true;
        BindingObject boe;
        BindingObject[] temp;
        for (BindingObject[] bo : bindingObjects) {
            // The length check keeps num in range before reading the slot.
            if (num < bo.length && bo[num].clkElement.equals(clkObject)) {
                bo[num].setBindingObject(macAddress, sourceType, indexValue, format_str, dataNum, dataString, subscription);
                not_find = false;
                break;
            }
        }
        if (not_find) {
            boe = new BindingObject(this.text);
            boe.clkElement = clkObject;
            boe.clkElement_num = 0;
            boe.setBindingObject(macAddress, sourceType, indexValue, format_str, dataNum, dataString, subscription);
            // Append the new binding to the element's existing array, if there is one
            for (int m = 0; m < bindingObjects.size(); m++) {
                // Index 0 identifies the array's widget because arrays are never empty.
                if (bindingObjects.get(m)[0].clkElement.equals(clkObject)) {
                    boe.clkElement_num = bindingObjects.get(m).length;
                    temp = new BindingObject[bindingObjects.get(m).length + 1];
                    System.arraycopy(bindingObjects.get(m), 0, temp, 0, bindingObjects.get(m).length);
                    temp[bindingObjects.get(m).length] = boe;
                    // The longer array replaces the old one at the same position, so the list
                    // order is kept.
                    bindingObjects.remove(m);
                    bindingObjects.add(m, temp);
                    not_find = false;
                }
            }
            // The widget has no array yet, so it gets a new one-slot array.
            if (not_find)
                bindingObjects.add(new BindingObject[]{boe});
        }
    }

    private BindingObject autoFind(Object clkObject, int num) {
        for (BindingObject[] bo : bindingObjects) {
            // The first array whose slot num belongs to the widget wins.
            if (num < bo.length && bo[num].clkElement.equals(clkObject)) return bo[num];
        }
        return null;
    }

    @Override
    public void setElement(Document doc, Element element, W w) {
        this.w = w;
        for (BindingObject[] bo : bindingObjects) {
            for (int i = 0; i < bo.length; i++) {
                // Matches the widget by reference, not with equals.
                if (bo[i].clkElement == this.clkElement) {
                    // The count is the array length; repeating it for each slot writes the same
                    // value.
                    element.setAttribute("Binding", String.valueOf(bo.length));
                    // Renumbers before writing so the slot's XML carries its position i.
                    bo[i].clkElement_num = i;
                    bo[i].setElement(doc, element, this.w);
                }
            }
        }
    }

    @Override
    public void getElement(Node item, W w) {
        this.w = w;
        Node attrBinding = item.getAttributes().getNamedItem("Binding");
        if (attrBinding != null) {
            // A non-numeric value throws NumberFormatException. A count of 0 returns early, so no
            // empty array is ever added.
            int binding = Integer.parseInt(attrBinding.getNodeValue());
            if (binding == 0) return;

            BindingObject[] bo = new BindingObject[binding];
            for (int i = 0; i < binding; i++) {
                bo[i] = new BindingObject(this.text);
                // Every rebuilt slot is tied to the current clkElement, which the caller must have
                // set to the widget being loaded.
                bo[i].clkElement = this.clkElement;
                bo[i].clkElement_num = i;
                bo[i].getElement(item, this.w);
            }
            bindingObjects.add(bo);
        }
    }
}
