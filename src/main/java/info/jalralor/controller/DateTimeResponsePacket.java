/*
 * Reads the controller's date-time reply. The base class consumes the header, the type is checked,
 * and then one little-endian 64-bit value is taken as the timestamp.
 */
package info.jalralor.controller;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Пакет с датой и временем, загружаемый из контроллера.
 */
public class DateTimeResponsePacket extends ResponsePacket {
	
	private long dateTime;

	DateTimeResponsePacket(LittleEndianDataInputStream data) throws Exceptions.InvalidPacket {
		super(data);
		
		checkPacketType(ResponsePacketType.DATE_TIME_SETTINGS, logger);
		try {
			// In the IS_MEGA layout a 32-bit field precedes the timestamp and is read only to skip
			// past it.
			if (UDPClient.IS_MEGA) {
				data.readInt();
			}
			// The mask keeps just the low 31 bits of the 64-bit value. For example, 0x180000001
			// becomes 1.
			dateTime = data.readLong() & 0x7fffffffL;
		}
		catch (IOException exc) {
			handleIOException(exc, logger);
		}
	}

	public long getDateTime() {
		return dateTime;
	}

	private static final Logger logger = LoggerFactory.getLogger(DateTimeResponsePacket.class);
}
