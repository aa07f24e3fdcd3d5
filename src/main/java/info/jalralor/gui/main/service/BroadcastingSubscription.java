/*
 * Moves values between bound text fields and a device. sendSubscription copies each field's text
 * into its BindingObject and sends the values; receiveSubscription requests them and writes the
 * replies back into the fields. Both pass a subscription list through sortMAC, which splits it by
 * target MAC address, then sortSourceType, which splits it by source type, then send, which cuts
 * each group into packets no larger than data_sizePack. Bindings with no MAC address target the
 * device in w.deviceId.
 */
package info.jalralor.gui.main.service;

import info.jalralor.gui.main.W;
import info.jalralor.gui.w.service.impose.Binding;
import info.jalralor.gui.w.service.impose.iron.BindingObject;
import info.jalralor.mega.net.MacAddress;

import java.util.ArrayList;
import java.util.List;

public class BroadcastingSubscription {

    private W w;

    public List<BindingObject> sendSubscription=new ArrayList<>();
    public List<BindingObject> receiveSubscription=new ArrayList<>();

    public BroadcastingSubscription(W w){
        this.w=w;
    }

    public void sendSubscription(){

        for (BindingObject bo:sendSubscription){
            // A field that does not parse reports an error and keeps its previous number, which is
            // still sent.
            if (bo.isInteger()){
                try {
                    bo.setDataNum(Integer.parseInt(bo.text.getText(findIndex(bo))));
                }catch (NumberFormatException e){
                    w.onErrorMessage.sendErr("В поле для чисел есть недопустимые символы");
                }
            }else{
                bo.setDataString(bo.text.getText(findIndex(bo)));
            }
        }

        sortMAC(sendSubscription,true,null);
    }

    public void receiveSubscription(){

        // Each reply is matched against the whole receive list by source type and sender MAC; a
        // binding without its own MAC accepts replies from w.deviceId's address.
        Binding.OnReceive onReceive=(macAddress,index,data_num,index_str,data_str,format_str,sourceType)->{

            for (BindingObject bo:receiveSubscription){
                if (bo.sourceType.equals(sourceType)){
                    if (bo.macAddress==null&&w.deviceId.getMacAddress().equals(macAddress)){
                        findAndSet(bo,index,data_num,index_str,data_str,format_str);
                    }else if(bo.macAddress!=null&&bo.macAddress.equals(macAddress)){
                        findAndSet(bo,index,data_num,index_str,data_str,format_str);
                    }
                }
            }

        };

        sortMAC(receiveSubscription,false,onReceive);
    }

    /**
     * Takes indexes from the short array, else from the byte array, and updates bo and its text
     * from the first position whose index equals bo.index; formatStr is applied only when it is
     * given.
     */
    private void findAndSet(BindingObject bo,short[] indexes,int[] dataNum,byte[] indexStr,String[] dataString,byte[] formatStr){

        if (indexes==null&&indexStr==null){
            return;
        }

        int[] index=new int[(indexes==null?indexStr.length:indexes.length)];
        for (int i=0;i<index.length;i++){
            index[i]=(indexes==null? indexStr[i] :indexes[i]);
        }

        for (int i=0;i<index.length;i++){
            if (bo.index==index[i]){
                if (bo.isInteger()){
                    bo.dataNum=dataNum[i];
                    bo.text.setText(findIndex(bo),String.valueOf(dataNum[i]));
                }else{
                    if (formatStr!=null){
                        bo.formatStr=formatStr[i];
                    }
                    bo.dataString=dataString[i];
                    bo.text.setText(findIndex(bo),dataString[i]);
                }
                break;
            }
        }

    }

    /**
     * Position of bo.clkElement in bo.text.object, or the list size when it is absent.
     */
    private int findIndex(BindingObject bo){

        int index=0;
        while (index<bo.text.object.size()) {
            if (bo.text.object.get(index).equals(bo.clkElement)) {
                break;
            }
            index++;
        }

        return index;
    }

    /**
     * Distinct MAC addresses are collected in first-seen order, and an extra last pass (i equal to
     * their count) gathers the bindings with no MAC. For bindings on A, B, A and none, the groups
     * sent are [A,A], [B], [none].
     */
    private void sortMAC(List<BindingObject> subscription,boolean set,Binding.OnReceive onReceive){
        ArrayList<MacAddress> macAddresses=new ArrayList<>();
        for (BindingObject bo:subscription){
            if (bo.macAddress!=null){
                boolean no_findMac=true;
                for (MacAddress ma:macAddresses){
                    if (bo.macAddress.equals(ma)){
                        no_findMac=false;
                    }
                }
                if (no_findMac){
                    macAddresses.add(bo.macAddress);
                }
            }
        }

        for (int i=0;i<macAddresses.size()+1;i++){
            ArrayList<BindingObject> boMass=new ArrayList<>();

            for (BindingObject bo:subscription){
                if (i==macAddresses.size()){
                    if (bo.macAddress==null) {
                        boMass.add(bo);
                    }
                }else{
                    if (!(bo.macAddress==null)) {
                        if (bo.macAddress.equals(macAddresses.get(i))) {
                            boMass.add(bo);
                        }
                    }
                }
            }

            sortSourceType(set,boMass,onReceive);

        }

    }

    private void sortSourceType(boolean set,ArrayList<BindingObject> listBo,Binding.OnReceive onReceive){
        // One bucket per eSourceType constant, indexed by ordinal, so groups go out in enum order
        // and send skips the empty ones.
        ArrayList<BindingObject> boMass[]=new ArrayList[Binding.eSourceType.values().length];

        for (int i=0;i<boMass.length;i++){
            boMass[i]=new ArrayList<>();
        }

        for (BindingObject bo:listBo){
            boMass[bo.sourceType.ordinal()].add(bo);
        }

        for (ArrayList<BindingObject> ALboMass:boMass){
            send(set,ALboMass,onReceive);
        }

    }


    /**
     * Packet size and number/string mode come from the first binding, so a group is taken as
     * uniform. listBo is a fresh list built by the callers, so removing sent items leaves the
     * subscription lists intact. With 10 integer bindings and data_sizePack 4, packets carry 4, 4
     * and 2.
     */
    private void send(boolean set,ArrayList<BindingObject> listBo,Binding.OnReceive onReceive){
        if (listBo.size()==0){
            return;
        }

        if (listBo.get(0).isInteger()){
            do {

                int size=(listBo.size()<listBo.get(0).data_sizePack())?listBo.size():listBo.get(0).data_sizePack();

                short[] index=new short[size];
                int[] dataNum=new int[size];

                for (int i=0;i<size;i++){
                    index[i]=(short) listBo.get(i).index;
                    dataNum[i]=listBo.get(i).dataNum;
                }

                // Each chunk either sends values or calls receiveData with onReceive for those
                // indexes, both addressed to Binding.slave.
                if (set) {
                    listBo.get(0).sendData(w.deviceId, Binding.slave, index, dataNum, null, null, null);
                }else{
                    listBo.get(0).receiveData(w.deviceId, Binding.slave,onReceive, index, null);
                }

                for (int i=(size-1);i>=0;i--){
                    listBo.remove(i);
                }

            }while (listBo.size()!=0);
        }else{

            do {

                int size=(listBo.size()<listBo.get(0).data_sizePack())?listBo.size():listBo.get(0).data_sizePack();

                // A lone string goes out with all index and data arrays null; larger chunks carry
                // byte indexes, formats and strings.
                if (size==1){

                    if (set) {
                        listBo.get(0).sendData(w.deviceId, Binding.slave, null, null, null, null, null);
                    }else{
                        listBo.get(0).receiveData(w.deviceId, Binding.slave,onReceive,null, null);
                    }

                    listBo.remove(0);
                }else{

                    byte[] index=new byte[size];
                    byte[] formatStr=new byte[size];
                    String[] dataString=new String[size];

                    for (int i=0;i<size;i++){
                        index[i]=(byte) listBo.get(i).index;
                        formatStr[i]=(byte) listBo.get(i).formatStr;
                        dataString[i]=listBo.get(i).dataString;
                    }

                    if (set) {
                        listBo.get(0).sendData(w.deviceId, Binding.slave, null, null, index, formatStr, dataString);
                    }else{
                        listBo.get(0).receiveData(w.deviceId, Binding.slave,onReceive,null, index);
                    }

                    for (int i=(size-1);i>=0;i--){
                        listBo.remove(i);
                    }

                }


            }while (listBo.size()!=0);

        }
    }
}
