package info.jalralor.controller;

/**
 * Типы пакетов-запросов к контроллеру.
 */
public enum RequestPacketType {
	/** Включение и выключение отладочного журнала */
	START_DEBUG_LOGGING(0x20);

	private final int mId;

	private RequestPacketType(int id) {
		mId = id;
	}

	public int getId() {
		// Written as one header byte, so ids must fit 0..255.
		return mId;
	}
}
