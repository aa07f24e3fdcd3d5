package info.jalralor.config.cluster;

import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.IpAddress;
import info.jalralor.mega.net.MacAddress;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Кластеры табло, которые синхронизируются вместе. Описываются необязательным файлом clusters.txt
 * в рабочем каталоге: одна строка - один кластер, узлы через пробел в виде MAC@ip:порт,
 * строки, начинающиеся с '#', - комментарии.
 */
public class Clusters {

    public static synchronized Clusters getInstance() {
        if (instance == null) {
            instance = new Clusters();
        }
        return instance;
    }

    /**
     * @param d табло
     * @return узлы кластера, в который входит табло, или одно это табло, если кластер не описан
     */
    public List<DeviceId> getClusterOrThisNode(DeviceId d) {
        // Read on every call, so edits apply without a restart. A missing or unreadable file means
        // no cluster.
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(FILE_NAME), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return Collections.singletonList(d);
        }

        String thisMac = d.getMacAddress().toString();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] nodes = line.split("\\s+");
            boolean found = false;
            for (String node : nodes) {
                // Compared case-insensitively with the text of this device's MacAddress, so the
                // file must use the same notation.
                if (node.split("@")[0].equalsIgnoreCase(thisMac)) {
                    found = true;
                    break;
                }
            }
            // The first line naming this device wins; later lines are not checked.
            if (!found) {
                continue;
            }

            List<DeviceId> result = new ArrayList<>();
            for (String node : nodes) {
                String[] parts = node.split("@");
                if (parts[0].equalsIgnoreCase(thisMac)) {
                    // This device keeps the caller's DeviceId, and its address in the file is
                    // ignored. Other nodes take this device's type and must be written as
                    // MAC@ip:port.
                    result.add(d);
                } else {
                    result.add(new DeviceId(d.getType(), IpAddress.parse(parts[1]), MacAddress.parse(parts[0]), parts[0]));
                }
            }
            return result;
        }
        return Collections.singletonList(d);
    }

    private Clusters() {
    }

    private static final String FILE_NAME = "clusters.txt";

    private static Clusters instance;
}
