/*
 * Loads and saves a device's screen layout as XML. get scans the working directory for a file
 * whose companion .key file holds its SHA-256 text and whose root MAC attribute equals the
 * device's address, then rebuilds w's panes from the root's children. If no file matches, it
 * downloads the layout from the device's user data in 1024-byte chunks via getData, writes the
 * file and its key to disk, and calls get again. create writes the current panes and their key the
 * same way, so sha_256 links all three.
 */
package info.jalralor.gui.main.service;

import info.jalralor.gui.main.W;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.UserDataPacket;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ServiceConfiguration {

    /**
     * Collects downloaded chunks across getData callbacks; it is reset before each download.
     */
    private String str="";
    /**
     * False while a download is running, so get does not start a second one.
     */
    public boolean loadTablo=true;

    /**
     * Attribute names of the configuration root; MAX is only a count, so its ordinal (1) is the
     * number of config values create expects.
     */
    public enum configString {
        MAC,
        MAX
    };

    public boolean get(DeviceId deviceId,W w){
        w.clearAll();

        boolean otv=false;

        File file=new File(".");

        File[] files = file.listFiles();
        if (files==null){
            return false;
        }
        for (File f:files){
            if (f!=null) {
                if (f.exists()) {
                    try {

                        // Every directory entry is tried; one without a readable '.key' companion,
                        // including the key files themselves, fails here and the catch skips it.
                        FileInputStream fin = new FileInputStream(f.getAbsolutePath()+".key");
                        byte[] buffer = new byte[fin.available()];

                        fin.read(buffer, 0, fin.available());
                        fin.close();

                        String str = new String(buffer, 0, buffer.length, "UTF-8");

                        if (!str.equals(sha_256(f))){
                            otv=false;
                            continue;
                        }

                        // DOCTYPE запрещён, чтобы файл с табло не мог подгрузить внешние сущности
                        DocumentBuilderFactory parserFactory = DocumentBuilderFactory.newInstance();
                        parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        Element root = parserFactory.newDocumentBuilder().parse(f).getDocumentElement();

                        if (root.getAttribute(configString.MAC.toString()).equals(deviceId.getMacAddress().toString())){
                            otv=true;

                            // Selections are reset and each pane's contents removed before the
                            // lists are cleared and rebuilt from the root's child nodes; the first
                            // matching file ends the scan.
                            w.wPane.clkElement=0;
                            w.wText.clkElement=0;

                            for (int i=0;i<w.wPane.size();i++){
                                w.wPane.operationInPane.delInPane(null,i);
                            }

                            w.wPane.clear();
                            w.wText.clear();

                            NodeList panes =root.getChildNodes();

                            for (int i=0;i<panes.getLength();i++){
                                w.wPane.getElement(panes.item(i),w);
                            }

                            break;
                        }

                    }catch (ParserConfigurationException|SAXException|NoSuchAlgorithmException |IOException e){
                        otv=false;
                    }

                }
            }
        }

        // A download starts only if none is running; the failure is still reported below while it
        // runs.
        if (!otv&&loadTablo){
            loadTablo=false;

            str="";
            Client.getInstance().getUserData(deviceId,0,p->getData(p,w),null);






        }

        if (!otv){
            w.onErrorMessage.sendErr("Загрузка данных о табло не удалась");
        }

        return otv;
    }

    public boolean create(String filename, String[] config, W w){

        boolean otv=false;

        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);

            Document doc = factory.newDocumentBuilder().newDocument();
            Element conf = doc.createElement("configuration");

            doc.appendChild(conf);


            // Only a config array with exactly one value, the MAC address, is written; any other
            // length returns false without creating a file.
            if (config.length==configString.MAX.ordinal()){

                for (int i=0;i<config.length;i++){

                    conf.setAttribute(configString.values()[i].toString(), config[configString.values()[i].ordinal()]);

                }


                // setElement is given no index, so clkElement is stepped over every pane to write
                // each one under the root.
                w.wPane.clkElement=0;
                w.wText.clkElement=0;
                while (w.wPane.clkElement<w.wPane.size()) {
                    w.wPane.setElement(doc,conf,w);
                    w.wPane.clkElement++;
                }

                File file = new File(filename);

                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.transform(new DOMSource(doc), new StreamResult(file));

                // The key is written after the XML so its hash covers the finished file.
                FileWriter save = new FileWriter(filename+".key",false);
                save.append(sha_256(file));
                save.flush();
                save.close();

                otv = true;

            }


        }catch (NoSuchAlgorithmException| IOException | ParserConfigurationException | TransformerException e){
            otv=false;
        }




        return otv;
    }

    private void getData(UserDataPacket p,W w){

        if (p.getSize()==0){
            return;
        }

        // Counts the bytes left from this address. With a 2500-byte total, the chunks at 0 and
        // 1024 take the whole data array and the one at 2048 takes 452 bytes; another chunk is
        // requested while addr+1024 is below the total.
        int size=p.getSize()-p.getAddr();

        str+=new String(p.getData(),0,(size>1024)? p.getData().length :size);

        if (p.getAddr()+1024<p.getSize()){
            Client.getInstance().getUserData(w.deviceId,p.getAddr()+1024,pak->getData(pak,w),null);
        }else{
            try {

                // The name is built from the MAC with ':' replaced by '-', and the file is saved
                // in the working directory, where get's scan will find it.
                String namefile=w.deviceId.getMacAddress().toString().replace(":", "-")+ "_load.xml";


                FileWriter save = new FileWriter(namefile,false);
                save.append(str);
                save.flush();
                save.close();

                save = new FileWriter(namefile+".key",false);
                save.append(sha_256(new File(namefile)));
                save.flush();
                save.close();

                // The flag is restored before get runs again, so a later failed get can start a
                // fresh download.
                loadTablo=true;

                w.onErrorMessage.sendErr("Информация с табло загружена!");

                get(w.deviceId,w);

            } catch (NoSuchAlgorithmException | IOException e) {
                loadTablo=true;
                w.onErrorMessage.sendErr("Загрузка данных о табло не удалась");
            }
        }

    }


    /**
     * Reads the file in 1024-byte blocks into a SHA-256 digest and returns it as text; get
     * compares this text with the .key contents.
     */
    private String sha_256(File f)throws NoSuchAlgorithmException, IOException{

        StringBuilder sb=new StringBuilder();

        MessageDigest md = MessageDigest.getInstance("SHA-256");
        FileInputStream fis = new FileInputStream(f);
        byte[] dataBytes = new byte[1024];

        int nread = 0;


        while ((nread = fis.read(dataBytes)) > 0){
            md.update(dataBytes, 0, nread);
        };
        fis.close();



        byte[] mdBytes = md.digest();

        int add = 2;


            for (byte mdByte : mdBytes){
                sb.append( ( Integer.toString( (mdByte&0x000000FF) + 256, 16 ) + add ).substring(1));
                add+=3;
            }



        return sb.toString();
    }

}
