/*
 * Lists the data sources as enum constants, each carrying a numeric id, an item count, a size and
 * a Russian label. toString gives the label and getName the constant name. A static id-to-constant
 * map is filled from values() once, when the class loads. getById reads that map, and
 * editableDataSources hands out a fixed subset.
 */
package info.jalralor.editor.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public enum Datasource implements Serializable {
    NONE(0, 1, 1, "Не определен"),
    RTC(1, 1, 4, "Часы"),
    TEMPERATURE(2, 1, 4,"Температура"),
    ILLUMINATION(3, 1, 4, "Освещенность"),
    PRESSURE(4, 1, 4, "Давление"),
    HUMIDITY(5, 1, 4, "Влажность"),
    RADIATION(6, 1, 4, "Радиация"),

    PERSISTENT_STRING(7, 2, 1024, "Энергонез. строка"),
    TRANSIENT_STRING(8, 32, 128, "Опер. строка"),
    CONST_STRING(9, 32, 128, "Пост. строка"),
    PERSISTENT_INT(10, 256, 4, "Энергонез. число"),
    TRANSIENT_INT(11, 256, 4, "Опер. число"),
    CONST_INT(12, 256, 4, "Пост. число"),
    TIMER(13, 64, 4, "Таймер"),
    PERSISTENT_IMAGE(14, 2, 1024, "Энергонез. изобр."),
    TRANSIENT_IMAGE(15, 32, 128, "Опер. изобр."),
    CONST_IMAGE(16,32, 128, "Пост. изобр."),
    EECONST(17,16, 2, "Константа"),
    COLOR_PERSISTENT_IMAGE(18, 2, 1024, "Цвет. энергонез. изобр."),
    COLOR_TRANSIENT_IMAGE(19, 32, 128, "Цвет. опер. изобр."),
    COLOR_CONST_IMAGE(20, 32, 128, "Цвет. конст. изобр.");

    private int mId;
    private int mItemCount;
    private int mSize;
    private String mDescr;

    /**
     * Values are stored as given, e.g. PERSISTENT_STRING keeps item count 2 and size 1024.
     */
    Datasource(int id, int itemCount, int size, String descr) {
        mId = id;
        mItemCount = itemCount;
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
        return mDescr;
    }

    /**
     * Enum's own toString, the constant name such as "RTC", because toString here returns the
     * label.
     */
    public String getName() {
        return super.toString();
    }


    /**
     * Ids run 0 to 20 without repeats, so each constant gets its own key and none is overwritten.
     */
    private static final Map<Integer, Datasource> map = new HashMap<Integer, Datasource>();

    static {
        for (Datasource d : values()) {
            map.put(d.getId(), d);
        }
    }

    /**
     * Example: getById(7) returns PERSISTENT_STRING, while getById(21) finds no entry and throws.
     */
    public static Datasource getById(int id) throws ClassNotFoundException {
        Datasource result = map.get(id);
        if (result == null) {
            throw new ClassNotFoundException();
        } else {
            return result;
        }
    }

    /**
     * A new array is built on each call. NONE, the five sensors other than RTC, CONST_STRING,
     * CONST_INT and CONST_IMAGE are not in it.
     */
    public static Datasource[] editableDataSources()
    {
        return new Datasource[]{
            RTC, PERSISTENT_STRING, TRANSIENT_STRING, PERSISTENT_INT, TRANSIENT_INT, TIMER,
            PERSISTENT_IMAGE, TRANSIENT_IMAGE, EECONST, COLOR_PERSISTENT_IMAGE,
            COLOR_TRANSIENT_IMAGE, COLOR_CONST_IMAGE
        };
    }

}
