/*
 * Parses the controller's reply to a creeping-line settings request. The base class first consumes
 * the header from the stream. The packet type is then checked, and two little-endian 32-bit fields
 * are read, status before mode.
 */
package info.jalralor.controller;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreepingLineSettingsResponsePacket extends ResponsePacket {

	private long status;
	private long mode;
	
	public CreepingLineSettingsResponsePacket(LittleEndianDataInputStream data) throws Exceptions.InvalidPacket {
		super(data);

		checkPacketType(ResponsePacketType.CREEPING_LINE_SETTINGS, logger);
		try {
			// The 0x7fffffffL mask drops the sign bit, so each value lies in 0..2147483647. For
			// example, a raw -1 is stored as 2147483647.
			status = data.readInt() & 0x7fffffffL;
			mode = data.readInt() & 0x7fffffffL;
		}
		catch (IOException exc) {
			handleIOException(exc, logger);
		}
	}
	
	public long getStatus() {
		return status;
	}

	public long getMode() {
		return mode;
	}

	private static final Logger logger = LoggerFactory.getLogger(CreepingLineSettingsResponsePacket.class);
}
