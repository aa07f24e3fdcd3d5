/*
 * Immutable holder for one discovered board that keeps its type, IP address, MAC address and name
 * exactly as given, with no checks, so null arguments are stored as they are.
 */
package info.jalralor.mega.net;

/**
 * Найденное табло: тип, адрес, MAC и имя.
 */
public class DeviceId {
    private final DeviceType type;
    private final IpAddress ipAddress;
    private final MacAddress macAddress;
    private final String name;

    public DeviceId(DeviceType type, IpAddress ipAddress, MacAddress macAddress, String name) {
        this.type = type;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.name = name;
    }

    public DeviceType getType() {
        return type;
    }

    public IpAddress getIpAddress() {
        return ipAddress;
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Prints the name, then the IP and MAC in parentheses; a null part prints as null.
        return name + " (" + ipAddress + ", " + macAddress + ")";
    }
}
