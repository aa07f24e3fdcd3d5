package info.jalralor.controller;

/**
 * Исключительные ситуации при обмене пакетами с контроллером.
 */
public abstract class Exceptions {
	/**
	 * Пакет, полученный от контроллера, не может быть разобран.
	 */
	public static class InvalidPacket extends Exception {
		private static final String DESCRIPTION = "Неверный пакет";

		public InvalidPacket(String msg) {
			// The "Неверный пакет" prefix is added here, so callers pass only the detail.
			super(DESCRIPTION + ": " + msg);
		}

		public InvalidPacket(String msg, Exception e) {
			super(DESCRIPTION + ": " + msg, e);
		}
	}
}
