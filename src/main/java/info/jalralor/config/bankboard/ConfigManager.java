/*
 * Loads the display configuration once, when getManager first creates the instance, into a map
 * from MAC address to DeviceConfig that getConfig looks up. load parses the XML, checks the root
 * tag and validates device elements in order; the first invalid one aborts the load. Any load
 * failure is logged and empties the map, so every later lookup throws DeviceNotFound.
 */
package info.jalralor.config.bankboard;

import info.jalralor.mega.net.MacAddress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Читает конфигурацию табло из файла bankboard.xml в рабочем каталоге.
 * <pre>
 * &lt;bankboard&gt;
 *     &lt;device mac="02:00:00:00:00:01" digits="4" creepingLine="true"&gt;
 *         &lt;currency&gt;Доллар США&lt;/currency&gt;
 *         &lt;currency&gt;Евро&lt;/currency&gt;
 *     &lt;/device&gt;
 * &lt;/bankboard&gt;
 * </pre>
 * Если файл прочитать не удалось или в нём есть ошибка, ни одно табло не считается настроенным.
 */
public class ConfigManager {

    /**
     * Creation happens under the class lock, so the file is read by the call that creates the
     * instance and later calls reuse it.
     */
    public static synchronized ConfigManager getManager() {
        if (manager == null) {
            manager = new ConfigManager();
        }
        return manager;
    }

    /**
     * @param mac MAC-адрес табло
     * @return настройки табло
     * @throws Exceptions.DeviceNotFound если табло нет в файле конфигурации
     */
    public DeviceConfig getConfig(MacAddress mac) throws Exceptions.DeviceNotFound {
        DeviceConfig c = configs.get(mac);
        if (c == null) {
            throw new Exceptions.DeviceNotFound(String.valueOf(mac));
        }
        return c;
    }

    private ConfigManager() {
        try {
            load(new File(FILE_NAME));
        } catch (Exceptions.Base e) {
            logger.error(e.getMessage());
            // Devices stored before the failing one are discarded too, leaving no device
            // configured.
            configs.clear();
        }
    }

    private void load(File file) throws Exceptions.ConfigurationParsingFailed, Exceptions.WrongDeviceSettings {
        Element root;
        try {
            // DOCTYPE запрещён, чтобы файл конфигурации не мог подгрузить внешние сущности
            DocumentBuilderFactory parserFactory = DocumentBuilderFactory.newInstance();
            // A parser that does not support this feature throws ParserConfigurationException,
            // which ends up as ConfigurationParsingFailed.
            parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = parserFactory.newDocumentBuilder().parse(file).getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new Exceptions.ConfigurationParsingFailed(e);
        }
        if (!ROOT_TAG.equals(root.getTagName())) {
            throw new Exceptions.ConfigurationParsingFailed("корневой элемент должен называться " + ROOT_TAG);
        }

        // Matches device elements at any depth under the root, not only its direct children.
        NodeList devices = root.getElementsByTagName(DEVICE_TAG);
        for (int i = 0; i < devices.getLength(); ++i) {
            Element device = (Element) devices.item(i);

            MacAddress mac;
            try {
                // A missing mac attribute reads as an empty string and goes through the same parse
                // and error path.
                mac = MacAddress.parse(device.getAttribute(MAC_ATTR));
            } catch (IllegalArgumentException e) {
                throw new Exceptions.WrongDeviceSettings("неверный MAC-адрес \"" + device.getAttribute(MAC_ATTR) + "\"");
            }

            int digits;
            try {
                // A missing or non-numeric value becomes 0 so the range check rejects it; spaces
                // are trimmed, so " 5 " is accepted and "6" is not.
                digits = Integer.parseInt(device.getAttribute(DIGITS_ATTR).trim());
            } catch (NumberFormatException e) {
                digits = 0;
            }
            if (digits != 4 && digits != 5) {
                throw new Exceptions.WrongDeviceSettings(mac + ": число разрядов должно быть 4 или 5");
            }

            // Only the text true, in any letter case, turns the line on; a missing attribute means
            // false.
            boolean creepingLine = Boolean.parseBoolean(device.getAttribute(CREEPING_LINE_ATTR).trim());

            List<String> currencies = new ArrayList<>();
            NodeList children = device.getChildNodes();
            for (int j = 0; j < children.getLength(); ++j) {
                Node n = children.item(j);
                // Only direct child elements named currency count, in document order; names are
                // trimmed and may end up empty.
                if (n.getNodeType() == Node.ELEMENT_NODE && CURRENCY_TAG.equals(n.getNodeName())) {
                    currencies.add(n.getTextContent().trim());
                }
            }
            if (currencies.isEmpty()) {
                throw new Exceptions.WrongDeviceSettings(mac + ": не указано ни одной валюты");
            }

            // put replaces an entry with an equal key, so a repeated MAC keeps the later device.
            configs.put(mac, new DeviceConfig(currencies, digits, creepingLine));
        }
    }

    private static final String FILE_NAME = "bankboard.xml";
    private static final String ROOT_TAG = "bankboard";
    private static final String DEVICE_TAG = "device";
    private static final String CURRENCY_TAG = "currency";
    private static final String MAC_ATTR = "mac";
    private static final String DIGITS_ATTR = "digits";
    private static final String CREEPING_LINE_ATTR = "creepingLine";

    private static ConfigManager manager;

    /**
     * Written only while the constructor runs; afterwards getConfig only reads it.
     */
    private final Map<MacAddress, DeviceConfig> configs = new HashMap<>();

    private static final Logger logger = LoggerFactory.getLogger(ConfigManager.class);
}
