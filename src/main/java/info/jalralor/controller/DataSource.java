package info.jalralor.controller;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Ids 14, 15 and 16 appear twice: the stop-board constants reuse the image ids.
 */
public enum DataSource implements Serializable {
	/***	Обычные объекты **/
	
	/** Ничего */
	NONE(0, 1, 1, "Не определен"),

	/** Часы */ 
	RTC(1, 1, 4, "Часы"),

	/** Температура */
	TEMPERATURE(2, 1, 4, "Температура"),

	/** Освещенность */
	ILLUMINATION(3, 1, 4, "Освещенность"),

	/** Давление */
	PRESSURE(4, 1, 4, "Давление"),

	/** Влажность */
	HUMIDITY(5, 1, 4, "Влажность"),	
	
	/** Уровень радиации */
	RADIATION(6, 1, 4, "Радиация"),
	
	/** Энерогонезависимая строка **/
	PERSISTENT_STRING(7, 2, 1024, "Энергонез. строка"),    	
	
	/** Операционная строка **/
	TRANSIENT_STRING(8, 32, 128, "Опер. строка"),    	
	
	/** Постоянная строка **/
	CONST_STRING(9, 32, 128, "Пост. строка"), 
	
	/** Персистентное число **/
	PERSISTENT_INT(10, 256, 4, "Энергонез. число"),
	
	/** Операционное число **/
	TRANSIENT_INT(11, 256, 4, "Опер. число"),
	
	/** Постоянное число **/
	CONST_INT(12, 256, 4, "Пост. число"),
	
	/** Таймер **/
	TIMER(13, 64, 4, "Таймер"),
	
	/** Персистентное изображение **/
	PERSISTENT_IMAGE(14, 2, 1024, "Энергонеp. изобр."),
	
	/** Операционное изображение **/
	TRANSIENT_IMAGE(15, 32, 128, "Опер. изобр."),   
	
	/** Постоянное изображение **/
	CONST_IMAGE(16, 32, 128, "Пост. изобр."),
	
	
	/*** Остановочные табло ***/
	
	/** Строка для остановочного табло */
	STOP_LINE(14, 1, 32, "Ост. табло: строка"),
	
	/** Описание для остановочного табло */
	STOP_ROUTE(15, 10, 32, "Ост. табло: описание"),
	
	/** Название остановки */
	STOP_STOP_NAME(16, 1, 32, "Ост. табло: название"),
	
	/** Время прибытия автобуса в минутах */
	STOP_TIME_REMAINIG_TIME(17, 10, 32, "Ост. табло: время в минутах"),
	
	/** Время прибытия автобуса в строке */
	STOP_TIME_REMAINING_STRING(18, 10, 32, "Ост. табло: время строкой"),    	
	
	/** Изображение */
	STOP_LOGO(19, 1, 16, "Ост. табло: изображение"); 	
	

	/** Идентификатор условия */
	private int mId;

	/** Число объектов, описываемых условием */
	private int mItemCount;

	/** Предельное количество байт в значении одного объекта */
	private int mSize;
	private String mDescr;

	private static final Map<Integer, DataSource> map;

	static {
		map = new HashMap<Integer, DataSource>();
		for (DataSource d : DataSource.values()) {
			// putIfAbsent keeps the first constant declared with an id, so getById(14) returns
			// PERSISTENT_IMAGE, not STOP_LINE. Reordering the constants changes lookups.
			map.putIfAbsent(d.getId(), d);
		}
	}

	private DataSource(int id, int itemCount, int size, String descr) {
		mId = id;
		mItemCount = itemCount;
		// mItemCount times mSize is the byte limit for all objects of a source: TRANSIENT_STRING
		// allows 32 × 128 = 4096.
		mSize = size;
		mDescr = descr;
	}
	
	public int getId() {   		
		return mId;
	}

	public int getItemCount() {
		return mItemCount;
	}

	public int getSize() {
		return mSize;
	}

	@Override
	public String toString() {
		// Returns the display text; getName gives the constant name.
		return mDescr;
	}
	
	public String getName() {
		// Enum.toString returns the constant name, bypassing the override above.
		return super.toString();
	}
	
	/**
	 * An unknown id throws ClassNotFoundException without a message.
	 */
	public static DataSource getById(int id) throws ClassNotFoundException {   		
		DataSource result = map.get(id);
		if (result == null) {
			throw new ClassNotFoundException();
		}       
		return result;
	}	
}
