/*
 * Builds a request that switches debug logging on or off, addressed by the type and MAC address
 * taken from DeviceSettings.
 */
package info.jalralor.controller;

import java.io.IOException;

public class DebugRequestPacket extends RequestPacket {
		
	private final boolean enableLogging;

	public DebugRequestPacket(DeviceSettings ds, boolean enable) {
		super(RequestPacketType.START_DEBUG_LOGGING, ds.getType(), ds.getMACAddress());
		enableLogging = enable;
	}
	
	@Override
	protected PacketBodyStream makeOutputStream() throws IOException {
		PacketBodyStream result = super.makeOutputStream();
		// The IS_MEGA layout expects a zero 32-bit word before the flag. The flag is then appended
		// as 1 or 0 after the superclass's content.
		if (UDPClient.IS_MEGA) {
			result.putInt(0L);
		}
		result.putInt(enableLogging ? 1L : 0L);
		return result;
	}

	public boolean isEnableLogging() {
		return enableLogging;
	}

}
