/*
 * Binds one GUI element to one value slot on a networked board, identified by MAC address, source
 * type and index, and moves values to and from that slot through the Client singleton. sendData
 * and receiveData first resolve the target through ironSlave. It returns a known DeviceId from the
 * shared slave list, or it starts a search and, for sends only, repeats the same send once the
 * matching device answers. Replies of any of the nine packet kinds are reduced in receiveData_serv
 * to parallel arrays, cut at the first -1 index, and passed to the caller's OnReceive. setElement
 * and getElement store and load the binding as attributes whose names end in clkElement_num; w
 * stays null until one of them has run, and every error callback and setSubscription dereference
 * it.
 */
package info.jalralor.gui.w.service.impose.iron;

import info.jalralor.gui.main.W;
import info.jalralor.gui.main.service.ElementXML;
import info.jalralor.gui.w.service.impose.Binding;
import info.jalralor.gui.w.service.main.Text;
import info.jalralor.mega.net.CNumberPacket;
import info.jalralor.mega.net.CStrPacket;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.DeviceType;
import info.jalralor.mega.net.EEConstantsPacket;
import info.jalralor.mega.net.MacAddress;
import info.jalralor.mega.net.PersistentNumberPacket;
import info.jalralor.mega.net.PersistentShortStringPacket;
import info.jalralor.mega.net.PersistentStringPacket;
import info.jalralor.mega.net.TransientNumberPacket;
import info.jalralor.mega.net.TransientShortStringPacket;
import info.jalralor.mega.net.TransientStringPacket;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BindingObject implements ElementXML {
    public Object clkElement;
    /**
     * Suffix added to every attribute name this binding writes, so its attributes stay apart from
     * those of other numbers on the same root element.
     */
    public int clkElement_num;
    /**
     * When null, ironSlave skips the lookup and hands back the caller's deviceId unchanged.
     */
    public MacAddress macAddress = null;
    /**
     * With NONE, setElement writes no attributes and the send and receive switches match no case,
     * so nothing goes out.
     */
    public Binding.eSourceType sourceType = Binding.eSourceType.NONE;
    /**
     * Used as the single default slot when the caller passes null arrays; it is narrowed to short
     * for numbers and to byte for strings, so an index of 300 is sent as the byte 44.
     */
    public int index;
    public int formatStr ;
    public int dataNum = 0;
    public String dataString = "";
    /**
     * Matched by substring in setSubscription: text containing "SEND" and "RECEIVE" registers this
     * object in both broadcast lists.
     */
    private String subscription = "";
    private W w;
    public Text text;

    public BindingObject(Text text) {
        this.text = text;
    }

    /**
     * Replaces the whole binding in one call, but neither registers the subscription nor sets w;
     * those happen only in getElement and setElement.
     */
    public void setBindingObject(MacAddress macAddress, Binding.eSourceType sourceType, int index, int formatStr,
                                 int dataNum, String dataString, String subscription) {
        this.macAddress = macAddress;
        this.sourceType = sourceType;
        this.index = index;
        this.formatStr = formatStr;
        this.dataNum = dataNum;
        this.dataString = dataString;
        this.subscription = subscription;
    }

    public void sendData(DeviceId deviceId, List<DeviceId> slave, short[] indexes, int[] dataNums,
                         byte[] indexStr, byte[] formatStrs, String[] dataStrings) {

        // The resend Runnable captures the caller's original arguments before the defaults below
        // are filled in, so a delayed retry reads index, dataNum and the other fields as they are
        // when it runs.
        deviceId = ironSlave(deviceId, slave, DeviceType.MEGA_BOARD,
                resend(deviceId, slave, indexes, dataNums, indexStr, formatStrs, dataStrings));
        // Null means a search was started; the send then happens only through resend, if a device
        // with this MAC answers.
        if (deviceId == null) return;

        // Each null array becomes a one-entry array from this object's fields, e.g. index 5 and
        // dataNum 42 give indexes {5} and dataNums {42}.
        if (indexes == null) indexes = new short[]{(short) index};
        if (dataNums == null) dataNums = new int[]{dataNum};
        if (indexStr == null) indexStr = new byte[]{(byte) index};
        if (formatStrs == null) formatStrs = new byte[]{(byte) formatStr};
        if (dataStrings == null) dataStrings = new String[]{dataString};

        // Only the seven writable kinds are listed; CNUM, CSTR and NONE fall through and send
        // nothing.
        switch (sourceType) {
            case RNUM:
                Client.getInstance().setTransientNumber(deviceId, indexes, dataNums, null,
                        (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case NVNUM:
                Client.getInstance().setPersistentNumber(deviceId, indexes, dataNums, null,
                        (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case EECONST:
                Client.getInstance().setEEConstants(deviceId, indexes, dataNums, null,
                        (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case RSTR:
                Client.getInstance().setTransientString(deviceId, indexStr, formatStrs, dataStrings,
                        null, (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case RSTRS:
                Client.getInstance().setTransientShortString(deviceId, indexStr, formatStrs, dataStrings,
                        null, (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case NVSTR:
                // This kind carries a single slot, so only the first element of each array is
                // sent, which agrees with data_sizePack returning 1 for NVSTR.
                Client.getInstance().setPersistentString(deviceId, indexStr[0], formatStrs[0], dataStrings[0],
                        null, (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case NVSTRS:
                Client.getInstance().setPersistentShortString(deviceId, indexStr, formatStrs, dataStrings,
                        null, (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
        }
    }

    public void receiveData(DeviceId deviceId, List<DeviceId> slave, Binding.OnReceive onReceive,
                            short[] indexes, byte[] indexStr) {

        // No resend is passed, so when the device is not yet known this read is dropped; the
        // search still adds the device to slave, and a later call finds it there.
        deviceId = ironSlave(deviceId, slave, DeviceType.MEGA_BOARD, null);
        if (deviceId == null) return;
        if (indexes == null) indexes = new short[]{(short) index};
        if (indexStr == null) indexStr = new byte[]{(byte) index};

        // Each case places its packet in a different argument position of receiveData_serv, which
        // uses that position to tell the source type.
        switch (sourceType) {
            case RNUM:
                Client.getInstance().getTransientNumber(deviceId, indexes,
                        t -> receiveData_serv(onReceive, t, null, null, null, null, null, null, null, null),
                        (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case NVNUM:
                Client.getInstance().getPersistentNumber(deviceId, indexes,
                        t -> receiveData_serv(onReceive, null, t, null, null, null, null, null, null, null),
                        (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case EECONST:
                // Unlike the other cases, no error handler is passed to this request.
                Client.getInstance().getEEConstants(deviceId, indexes,
                        t -> receiveData_serv(onReceive, null, null, t, null, null, null, null, null, null),
                        null);
                break;
            case RSTR:
                Client.getInstance().getTransientString(deviceId, indexStr,
                        t -> receiveData_serv(onReceive, null, null, null, t, null, null, null, null, null),
                        (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case RSTRS:
                Client.getInstance().getTransientShortString(deviceId, indexStr,
                        t -> receiveData_serv(onReceive, null, null, null, null, t, null, null, null, null),
                        (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case NVSTR:
                Client.getInstance().getPersistentString(deviceId, indexStr[0],
                        t -> receiveData_serv(onReceive, null, null, null, null, null, t, null, null, null),
                        (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case NVSTRS:
                Client.getInstance().getPersistentShortString(deviceId, indexStr,
                        t -> receiveData_serv(onReceive, null, null, null, null, null, null, t, null, null),
                        (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case CNUM:
                Client.getInstance().getCNUM(deviceId, indexes,
                        t -> receiveData_serv(onReceive, null, null, null, null, null, null, null, t, null),
                        (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
            case CSTR:
                Client.getInstance().getCSTR(deviceId, indexStr,
                        t -> receiveData_serv(onReceive, null, null, null, null, null, null, null, null, t),
                        (code, message) -> this.w.onErrorMessage.sendErr(message));
                break;
        }
    }

    /**
     * Expects one packet argument to be non-null; the chain below checks them in a fixed order,
     * with CNUM first, and the first non-null packet decides the source type.
     */
    private void receiveData_serv(Binding.OnReceive onReceive, TransientNumberPacket tNumP,
                                  PersistentNumberPacket pNumP, EEConstantsPacket eeCP, TransientStringPacket tSP,
                                  TransientShortStringPacket tSSP, PersistentStringPacket pSP, PersistentShortStringPacket pSSP,
                                  CNumberPacket cNumP, CStrPacket cSP) {
        MacAddress macAddress;
        Binding.eSourceType sourceType;
        // Starting with empty arrays lets the length checks below run for whichever group, numbers
        // or strings, the packet did not fill.
        short[] index = new short[0];
        int[] dataNum = new int[0];
        byte[] indexStr = new byte[0];
        String[] dataString = new String[0];
        byte[] formatStr = new byte[0];

        if (cNumP != null) {
            sourceType = Binding.eSourceType.CNUM;
            macAddress = cNumP.getMacAddress();
            index = cNumP.getIndexes();
            dataNum = cNumP.getValues();
        } else if (tNumP != null) {
            sourceType = Binding.eSourceType.RNUM;
            macAddress = tNumP.getMacAddress();
            index = tNumP.getIndexes();
            dataNum = tNumP.getValues();
        } else if (pNumP != null) {
            sourceType = Binding.eSourceType.NVNUM;
            macAddress = pNumP.getMacAddress();
            index = pNumP.getIndexes();
            dataNum = pNumP.getValues();
        } else if (eeCP != null && eeCP.index != null) {
            sourceType = Binding.eSourceType.EECONST;
            macAddress = eeCP.getMacAddress();
            index = eeCP.index;
            dataNum = new int[index.length];
            for (int i = 0; i < index.length; i++) dataNum[i] = eeCP.getConstants()[index[i]];
        } else if (cSP != null) {
            sourceType = Binding.eSourceType.CSTR;
            macAddress = cSP.getMacAddress();
            indexStr = cSP.getIdx();
            formatStr = cSP.getProfile();
            dataString = cSP.getStrings();
        } else if (tSP != null) {
            sourceType = Binding.eSourceType.RSTR;
            macAddress = tSP.getMacAddress();
            indexStr = tSP.getIdx();
            formatStr = tSP.getProfile();
            dataString = tSP.getStrings();
        } else if (tSSP != null) {
            sourceType = Binding.eSourceType.RSTRS;
            macAddress = tSSP.getMacAddress();
            indexStr = tSSP.getIdx();
            formatStr = tSSP.getProfile();
            dataString = tSSP.getStrings();
        } else if (pSP != null) {
            sourceType = Binding.eSourceType.NVSTR;
            macAddress = pSP.getMacAddress();
            // The persistent string packet holds one slot, so each field is wrapped in a
            // one-element array to match the other string kinds.
            indexStr = new byte[]{pSP.getIdx()};
            formatStr = new byte[]{pSP.getProfile()};
            dataString = new String[]{pSP.getString()};
        } else if (pSSP != null) {
            sourceType = Binding.eSourceType.NVSTRS;
            macAddress = pSSP.getMacAddress();
            indexStr = pSSP.getIdx();
            formatStr = pSSP.getProfile();
            dataString = pSSP.getStrings();
        } else return;

        // A reply without a MAC address is not reported.
        if (macAddress != null) {
            int size;
            // cut the arrays at the first -1 index, which ends the valid entries
            if (index.length != 0 && dataNum.length != 0
                    && index.length == dataNum.length) {
                // Example: index {3, 4, -1, 9} stops at size 2, leaving {3, 4} with the matching
                // first two values; with no -1 the arrays keep their full length.
                for (size = 0; size < index.length; size++) if (index[size] == -1) break;
                short[] index_temp = new short[size];
                int[] dataNum_temp = new int[size];
                System.arraycopy(index, 0, index_temp, 0, index_temp.length);
                System.arraycopy(dataNum, 0, dataNum_temp, 0, dataNum_temp.length);
                index = index_temp;
                dataNum = dataNum_temp;
            }
            // The string arrays are trimmed only when all three have the same non-zero length;
            // otherwise they pass through unchanged.
            if (indexStr.length != 0 && formatStr.length != 0
                    && dataString.length != 0 && indexStr.length == formatStr.length
                    && formatStr.length == dataString.length) {
                for (size = 0; size < indexStr.length; size++) if (indexStr[size] == -1) break;
                byte[] indexStr_temp = new byte[size];
                String[] dataString_temp = new String[size];
                byte[] formatStr_temp = new byte[size];
                System.arraycopy(indexStr, 0, indexStr_temp, 0, indexStr_temp.length);
                System.arraycopy(dataString, 0, dataString_temp, 0, dataString_temp.length);
                System.arraycopy(formatStr, 0, formatStr_temp, 0, formatStr_temp.length);
                indexStr = indexStr_temp;
                dataString = dataString_temp;
                formatStr = formatStr_temp;
            }
            // Empty arrays become null, so for a number packet the receiver gets null indexStr,
            // dataString and formatStr, and for a string packet null index and dataNum.
            if (index.length == 0) index = null;
            if (dataNum.length == 0) dataNum = null;
            if (indexStr.length == 0) indexStr = null;
            if (dataString.length == 0) dataString = null;
            if (formatStr.length == 0) formatStr = null;
            onReceive.receive(macAddress, index, dataNum, indexStr, dataString, formatStr, sourceType);
        }
    }


    /**
     * Returns a fixed count for each source type and 0 for NONE.
     */
    public int data_sizePack() {
        switch (sourceType) {
            case RNUM:
                return 128;
            case NVNUM:
                return 128;
            case EECONST:
                return 32;
            case RSTR:
                return 8;
            case RSTRS:
                return 32;
            case NVSTR:
                return 1;
            case NVSTRS:
                return 8;
            case CNUM:
                return 128;
            case CSTR:
                return 8;
            }
        return 0;
    }

    // The same sending again, with the caller's values, once the device is found
    private Runnable resend(DeviceId deviceId, List<DeviceId> slave, short[] indexes, int[] dataNums,
                            byte[] indexStr, byte[] formatStrs, String[] dataStrings) {
        // Calling sendData again runs ironSlave again, which now finds the device that the search
        // callback added to slave.
        return () -> sendData(deviceId, slave, indexes, dataNums, indexStr, formatStrs, dataStrings);
    }

    // Returns the known slave with this MAC address; if none is known yet, starts a search
    // (then runs resend, if given, when the device answers) and returns null
    private DeviceId ironSlave(DeviceId deviceId, List<DeviceId> slave, DeviceType type, Runnable resend) {
        if (macAddress != null) {
            // Linear scan comparing MAC addresses; the first match in list order is used.
            for (DeviceId did : slave) if (did.getMacAddress().equals(macAddress)) return did;
            Client.getInstance().search(type, r -> {
                // Every search reply reaches this callback, and replies from other MAC addresses
                // are ignored.
                if (!macAddress.equals(r.getMacAddress())) return;
                // Adding the found device to the caller's list lets later sends and receives take
                // the lookup path instead of searching.
                slave.add(new DeviceId(type, r.getIpAddress(), macAddress, r.getName()));
                if (resend != null) resend.run();
            }, (e, m) -> this.w.onErrorMessage.sendErr(m), () -> {
            });
        } else return deviceId;
        // Reached only after a search was started, so null here means the target is pending, not
        // missing.
        return null;
    }

    public int getDataNum() {
        return dataNum;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    /**
     * Uses w, so it must run after w is set; getElement assigns w before calling it.
     */
    private void setSubscription() {
        if (subscription.contains("SEND")) {
            w.broadcastingSubscription.sendSubscription.add(this);
        }
        if (subscription.contains("RECEIVE")) {
            w.broadcastingSubscription.receiveSubscription.add(this);
        }
    }

    /**
     * True only for the four numeric kinds; the string kinds and NONE return false.
     */
    public boolean isInteger() {
        switch (sourceType) {
            case RNUM:
                return true;
            case NVNUM:
                return true;
            case EECONST:
                return true;
            case CNUM:
                return true;
        }
        return false;
    }


    /**
     * Also stores w; MAC and subscription are written only when set, so a later getElement keeps
     * their defaults when the attributes are absent.
     */
    @Override
    public void setElement(Document doc, Element root, W w) {
        this.w = w;
        if (sourceType != Binding.eSourceType.NONE) {
            if (macAddress != null)
                root.setAttribute("Binding_MacAddress_" + clkElement_num, macAddress.toString());

            if (!subscription.equals(""))
                root.setAttribute("Binding_Subscription_" + clkElement_num, subscription);

            root.setAttribute("Binding_SourceType_" + clkElement_num, sourceType.toString());
            root.setAttribute("Binding_Index_" + clkElement_num, String.valueOf(index));
            root.setAttribute("Binding_FormatStr_" + clkElement_num, String.valueOf(formatStr));
        }
    }

    @Override
    public void getElement(Node node, W w) {
        this.w = w;
        // The MAC is taken only if MacAddress.isAddress accepts the text; otherwise the current
        // macAddress stays.
        Node attr = node.getAttributes().getNamedItem("Binding_MacAddress_" + clkElement_num);
        if (attr != null && attr.getNodeValue() != null && MacAddress.isAddress(attr.getNodeValue())) {
            macAddress = MacAddress.parse(attr.getNodeValue());
        }
        Node attrSubscription = node.getAttributes().getNamedItem("Binding_Subscription_" + clkElement_num);
        if (attrSubscription != null && attrSubscription.getNodeValue() != null) {
            subscription = attrSubscription.getNodeValue();
        }
        // Registration happens before the source type is read, so it depends only on the
        // subscription text.
        setSubscription();
        Node attrSourceType = node.getAttributes().getNamedItem("Binding_SourceType_" + clkElement_num);
        Node attrIndex = node.getAttributes().getNamedItem("Binding_Index_" + clkElement_num);
        // Source type and index are read only as a pair; if either attribute is absent, both
        // fields keep their current values.
        if (attrSourceType != null && attrIndex != null
                && attrSourceType.getNodeValue() != null && attrIndex.getNodeValue() != null) {
            try {
                sourceType = sourceType.find(attrSourceType.getNodeValue());
                index = Integer.parseInt(attrIndex.getNodeValue());
                // Read only after the source type and index were found.
                Node attrFormatStr = node.getAttributes().getNamedItem("Binding_FormatStr_" + clkElement_num);
                if (attrFormatStr.getNodeValue() != null)
                    formatStr = Integer.parseInt(attrFormatStr.getNodeValue());
            } catch (NumberFormatException ignored) {
                sourceType = Binding.eSourceType.NONE;
            }
        }
    }
}
