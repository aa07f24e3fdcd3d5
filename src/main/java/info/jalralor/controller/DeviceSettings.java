/*
 * Holds a device type and MAC address in final fields set once by the constructor; the getters
 * return those same references.
 */
package info.jalralor.controller;

import info.jalralor.mega.net.DeviceType;
import info.jalralor.mega.net.MacAddress;

/**
 * Тип и MAC-адрес устройства, которому адресуются пакеты.
 */
public class DeviceSettings {

	private final DeviceType type;
	private final MacAddress macAddress;

	public DeviceSettings(DeviceType type, MacAddress macAddress) {
		this.type = type;
		this.macAddress = macAddress;
	}

	public DeviceType getType() {
		return type;
	}

	public MacAddress getMACAddress() {
		return macAddress;
	}
}
