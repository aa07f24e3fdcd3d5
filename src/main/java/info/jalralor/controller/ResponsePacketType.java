package info.jalralor.controller;

/**
 * Типы пакетов-ответов контроллера.
 */
public enum ResponsePacketType {
	/** Дата и время */
	DATE_TIME_SETTINGS(0x01),

	/** Настройки бегущей строки */
	CREEPING_LINE_SETTINGS(0x02);

	private final int mId;

	private ResponsePacketType(int id) {
		mId = id;
	}

	public int getId() {
		// Compared with the first header byte, which is read unsigned (0..255).
		return mId;
	}
}
