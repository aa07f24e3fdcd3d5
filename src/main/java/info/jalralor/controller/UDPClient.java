package info.jalralor.controller;

/**
 * Обмен пакетами с контроллером по UDP.
 */
public class UDPClient {
	/** Программа работает с табло МЕГА: их пакеты содержат дополнительное поле после заголовка. */
	static final boolean IS_MEGA = true;
}
