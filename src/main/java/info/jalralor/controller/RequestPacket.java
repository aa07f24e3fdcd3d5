package info.jalralor.controller;

import info.jalralor.mega.net.DeviceType;
import info.jalralor.mega.net.MacAddress;

import java.io.IOException;

/**
 * Пакет-запрос к контроллеру. Заголовок: тип пакета (1 байт), тип устройства (1 байт),
 * MAC-адрес устройства (6 байт); за ним тело, которое дописывают наследники.
 */
public abstract class RequestPacket {

	private final RequestPacketType packetType;
	private final DeviceType deviceType;
	private final MacAddress macAddress;

	protected RequestPacket(RequestPacketType packetType, DeviceType deviceType, MacAddress macAddress) {
		this.packetType = packetType;
		this.deviceType = deviceType;
		this.macAddress = macAddress;
	}

	/**
	 * Записывает заголовок пакета. Наследники дописывают в результат тело.
	 */
	protected PacketBodyStream makeOutputStream() throws IOException {
		PacketBodyStream result = new PacketBodyStream();
		// The header order is fixed, 8 bytes with a 6-byte MAC, and each id keeps only its low
		// byte. Subclasses call super first and append the body after it.
		result.putByte(packetType.getId());
		result.putByte(deviceType.getId());
		result.putBytes(macAddress.getBytes());
		return result;
	}

	/** Байты пакета для отправки. */
	public byte[] getBytes() throws IOException {
		// Builds the bytes anew on every call.
		return makeOutputStream().toByteArray();
	}
}
