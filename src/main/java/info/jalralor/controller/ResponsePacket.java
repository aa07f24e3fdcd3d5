package info.jalralor.controller;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Пакет-ответ контроллера. Конструктор читает заголовок: тип пакета (1 байт), тип устройства
 * (1 байт), MAC-адрес устройства (6 байт); тело читают наследники.
 */
public abstract class ResponsePacket {

	private static final int MAC_ADDRESS_SIZE = 6;

	private int packetTypeId;

	protected ResponsePacket(LittleEndianDataInputStream data) throws Exceptions.InvalidPacket {
		try {
			// Stored unchecked; subclasses call checkPacketType. The whole header is consumed, so
			// subclass reads start at the body.
			packetTypeId = data.readUnsignedByte();
			// Тип устройства и MAC-адрес отправителя здесь не нужны.
			data.readUnsignedByte();
			data.readFully(new byte[MAC_ADDRESS_SIZE]);
		}
		catch (IOException exc) {
			// Throws InvalidPacket, so no instance is created from a short header.
			handleIOException(exc, logger);
		}
	}

	/**
	 * Проверяет, что получен пакет ожидаемого типа.
	 */
	protected void checkPacketType(ResponsePacketType expected, Logger log) throws Exceptions.InvalidPacket {
		if (packetTypeId != expected.getId()) {
			// Example: "ожидался тип DATE_TIME_SETTINGS (1), получен 2".
			String msg = "ожидался тип " + expected + " (" + expected.getId() + "), получен " + packetTypeId;
			log.error("Неверный тип пакета: {}", msg);
			throw new Exceptions.InvalidPacket(msg);
		}
	}

	/**
	 * Ошибка чтения (например, пакет короче ожидаемого) означает неверный пакет.
	 */
	protected void handleIOException(IOException exc, Logger log) throws Exceptions.InvalidPacket {
		// Always throws. It takes the caller's logger so the log entry names the subclass.
		log.error("Ошибка чтения пакета", exc);
		throw new Exceptions.InvalidPacket("ошибка чтения: " + exc, exc);
	}

	private static final Logger logger = LoggerFactory.getLogger(ResponsePacket.class);
}
