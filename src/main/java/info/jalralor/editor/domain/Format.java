/*
 * Lists the display formats, each with a unique id from 0 to 71, a Russian label and a stored
 * value, and says which formats each Datasource offers. Most values are written out literally. The
 * NUM_MATRIX constants get theirs from constructFormat, which packs a NumberExtensionProfile code
 * and two digit counts into one byte. A static block runs once after all constants exist and fills
 * two maps, one from data source to its allowed format array and one from id to format.
 * getAvailableFormatsForDatasource and getById only read these maps and throw when a key is
 * absent.
 */
package info.jalralor.editor.domain;

import info.jalralor.editor.domain.format.NumberAlignment;
import info.jalralor.editor.domain.format.NumberExtensionProfile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public enum Format implements Serializable {
    NONE(0, "Не определен", 0),
    RTC_TIME(1, "Время", 1),
    RTC_DATE(2, "Дата", 2),
    RTC_HH_MM(3, "ЧЧ:ММ", 3),
    RTC_HH_MM_SS(4, "ЧЧ:ММ:СС", 4),
    RTC_MM_SS(5, "ММ:СС", 5),
    RTC_HH(6, "ЧЧ", 6),
    RTC_MM(7, "ММ", 7),
    RTC_SS(8, "СС", 8),
    RTC_DD_MN(9, "ДД:МС", 9),
    RTC_DD_MN_YY(10, "ДД:МС:ГГ", 10),
    RTC_DD_MN_YYYY(11, "ДД:МС:ГГГГ", 11),
    RTC_YY(12, "ГГ", 12),
    RTC_YYYY(13, "ГГГГ", 13),
    RTC_MN(14, "МС", 14),
    RTC_DD(15, "ДД", 15),
    RTC_DOW(16, "ДН", 16),
    RTC_DOW_MN_DD(17, "ДН:МС:ДД", 17),
    RTC_DOW_MN_DD_YY(18, "ДН:ММ:ДД:ГГ", 18),
    RTC_DOW_MN_DD_YYYY(19, "ДН:ММ:ДД:ГГГГ", 19),

    STR_LEFT(20, "Строка по лев. краю", 1),
    STR_CENTER(21, "Строка по центру", 2),
    STR_RIGHT(22, "Строка по прав. краю", 3),
    STR_LSCROLL(23, "Строка по лев. краю с прокр.", 4),
    STR_CSCROLL(24, "Строка по центру с прокр.", 5),
    STR_RSCROLL(25, "Строка по прав. краю с прокр.", 6),
    STR_LOW_SPEED(26, "Бегущая строка с низ. скор.", 7),
    STR_MEDIUM_SPEED(27, "Бегущая строка со сред. скор.", 8),
    STR_HIGH_SPEED(28, "Бегущая строка с выс. скор.", 9),
    STR_CUSTOM_SPEED(29, "Бегущая строка с заданной скор.", 10),

    I_8_L(30, ".8 по лев. краю", 65),
    I_88_L(31, ".88 по лев. краю", 66),
    I_888_L(32, ".888 по лев. краю", 67),
    I_8888_L(33, ".8888 по лев. краю", 68),
    I_8_C(34, ".8 по центру", 81),
    I_88_C(35, ".88 по центру", 82),
    I_888_C(36, ".888 по центру", 83),
    I_8888_C(37, ".8888 по центру", 84),
    I_8_R(38, ".8 по прав. краю", 97),
    I_88_R(39, ".88 по прав. краю", 98),
    I_888_R(40, ".888 по прав. краю", 99),
    I_8888_R(41, ".8888 по прав. краю", 100),

    INT_LEFT(42, "Число по лев. краю", 1),
    INT_CENTER(43, "Число по центру", 2),
    INT_RIGHT(44, "Число по прав. краю", 3),
    INT_RIGHT_ZERO(45, "Число по прав. краю с вед. нулями", 4),
    AUTO(46, "Автоматически", 1),
    ILLUMINATION_ADC(47, "Освещенность, абс. значение", 1),
    ILLUMINATION_REL(48, "Освещенность, день/сумерки/ночь", 2),
    TIMER_SS(49, "Таймер, СС", 1),
    TIMER_SS_MS(50, "Таймер, СС:МС", 2),
    TIMER_MM_SS(51, "Таймер, ММ:СС", 3),
    TIMER_MM_SS_MS(52, "Таймер, ММ:СС:МС", 4),
    TIMER_HH_MM_SS(53, "Таймер, ЧЧ:ММ:СС", 5),
    TIMER_HH_MM_SS_MS(54, "Таймер, ЧЧ:ММ:СС:МС", 6),
    INT_DAY_COUNTER(55, "Счетчик дней", 5),
    INT_DAY_COUNTER_FWD(56, "Счетчик дней, возр.", 6),
    INT_DAY_COUNTER_BKW(57, "Счетчик дней, убыв.", 7),
    INT_EXT_POINT(58, "Число с точкой", 1),
    INT_EXT_VAL(59, "Число", 2),
    INT_EXT_VAL_Z(60, "Число с ведущими нулями", 3),
    EECONST_SHOWTIME(61, "Время отображения", 1),
    EECONST_PASS(62, "Скрытый пароль", 2),
    EECONST_PASSV(63, "Видимый пароль", 3),
    
    
    /**
     * Packed as (profile.code & 3) << 6 | (2 & 7) << 3 | (2 & 7), so the two digit counts of 88.88
     * give low bits 16 | 2 = 18 under the profile bits.
     */
    NUM_MATRIX_ZEROES_88_88(64, "Матрица, нули, формат 88.88",
                            constructFormat(NumberExtensionProfile.PROFILE_MATRIX_LEADING_ZEROES, 2, 2)),

    NUM_MATRIX_ZEROES_888_88(65, "Матрица, нули, формат 888.88",
                             constructFormat(NumberExtensionProfile.PROFILE_MATRIX_LEADING_ZEROES, 3, 2)),
    
    NUM_MATRIX_ZEROES_88_888(66, "Матрица, нули, формат 88.888",
                             constructFormat(NumberExtensionProfile.PROFILE_MATRIX_LEADING_ZEROES, 2, 3)),

    NUM_MATRIX_ZEROES_888_888(67, "Матрица, нули, формат 888.888",
                              constructFormat(NumberExtensionProfile.PROFILE_MATRIX_LEADING_ZEROES, 3, 3)),
    
    /**
     * Same packing with PROFILE_MATRIX, so this group differs from the leading-zero group only in
     * bits 6 and 7.
     */
    NUM_MATRIX_88_88(68, "Матрица, формат 88.88",
                     constructFormat(NumberExtensionProfile.PROFILE_MATRIX, 2, 2)),

    /**
     * Example: counts 3 and 2 give low bits (3 << 3) | 2 = 24 | 2 = 26.
     */
    NUM_MATRIX_888_88(69, "Матрица, формат 888.88",
                      constructFormat(NumberExtensionProfile.PROFILE_MATRIX, 3, 2)),
    
    NUM_MATRIX_88_888(70, "Матрица, формат 88.888",
                      constructFormat(NumberExtensionProfile.PROFILE_MATRIX, 2, 3)),

    NUM_MATRIX_888_888(71, "Матрица, формат 888.888",
                       constructFormat(NumberExtensionProfile.PROFILE_MATRIX, 3, 3));


    // Размер формата, байт
    public static final int SIZE = 1;

    private String mRepr;
    /**
     * Not unique: RTC_TIME, STR_LEFT, INT_LEFT and AUTO all hold 1, so lookups use mId, not this.
     */
    private int mValue;
    private int mId;

    Format(int id, String repr, int value) {
        this.mId = id;
        this.mRepr = repr;
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mRepr;
    }

    /**
     * Enum's own toString, the constant name such as "RTC_TIME", because toString here returns the
     * label.
     */
    public String getName() {
        return super.toString();
    }

    public int getId() {
        return mId;
    }

    /**
     * The stored array itself is returned, not a copy, so writing into a returned array changes
     * what later callers get.
     */
    private static final Map<Datasource, Format[]> formatMappings = new HashMap<Datasource, Format[]>();


    /**
     * A null or unmapped source throws. EECONST and the three COLOR_ image sources get no entry in
     * the static block, so they reach the throw.
     */
    public static Format[] getAvailableFormatsForDatasource(Datasource d) {
        Format[] result = formatMappings.get(d);
        if (result == null) {
            throw new RuntimeException("Format list is not specified for " + d);
        } else {
            return result;
        }
    }

    private static final Map<Integer, Format> map = new HashMap<Integer, Format>();

    static {

        // This runs after every constant is built, so the arrays below hold the final instances.
        formatMappings.put(Datasource.NONE, new Format[]{Format.NONE});

        Format[] rtcFormats = {
            RTC_TIME,
            RTC_DATE,
            RTC_HH_MM,
            RTC_HH_MM_SS,
            RTC_MM_SS,
            RTC_HH,
            RTC_MM,
            RTC_SS,
            RTC_DD_MN,
            RTC_DD_MN_YY,
            RTC_DD_MN_YYYY,
            RTC_YY,
            RTC_YYYY,
            RTC_MN,
            RTC_DD,
            RTC_DOW,
            RTC_DOW_MN_DD,
            RTC_DOW_MN_DD_YY,
            RTC_DOW_MN_DD_YYYY
        };
        formatMappings.put(Datasource.RTC, rtcFormats);


        Format[] timerFormats = { TIMER_SS, TIMER_SS_MS, TIMER_MM_SS, TIMER_MM_SS_MS, TIMER_HH_MM_SS, TIMER_HH_MM_SS_MS };
        formatMappings.put(Datasource.TIMER, timerFormats);

        Format[] stringFormats = {
            STR_LEFT, STR_CENTER, STR_RIGHT, STR_LSCROLL, STR_CSCROLL, STR_RSCROLL,
            STR_LOW_SPEED, STR_MEDIUM_SPEED, STR_HIGH_SPEED, STR_CUSTOM_SPEED
        };
        // The matrix entries list 88.888 before 888.88, unlike their id order, and callers see
        // formats in this array's order.
        Format[] integerFormats = {
            I_8_L, I_88_L, I_888_L, I_8888_L, I_8_C, I_88_C, I_888_C, I_8888_C, I_8_R, I_88_R,
            I_888_R, I_8888_R, INT_LEFT, INT_CENTER, INT_RIGHT, INT_RIGHT_ZERO,
            INT_DAY_COUNTER, INT_DAY_COUNTER_FWD, INT_DAY_COUNTER_BKW,

            NUM_MATRIX_ZEROES_88_88, NUM_MATRIX_ZEROES_88_888, NUM_MATRIX_ZEROES_888_88, NUM_MATRIX_ZEROES_888_888,
            NUM_MATRIX_88_88, NUM_MATRIX_88_888, NUM_MATRIX_888_88, NUM_MATRIX_888_888
        };
        // The three string sources share one array object, and so do the three integer sources
        // below.
        formatMappings.put(Datasource.PERSISTENT_STRING, stringFormats);
        formatMappings.put(Datasource.TRANSIENT_STRING, stringFormats);
        formatMappings.put(Datasource.CONST_STRING, stringFormats);
        formatMappings.put(Datasource.PERSISTENT_INT, integerFormats);
        formatMappings.put(Datasource.TRANSIENT_INT, integerFormats);
        formatMappings.put(Datasource.CONST_INT, integerFormats);

        // Sensor sources other than ILLUMINATION offer only AUTO.
        Format[] autoFormat = new Format[] { Format.AUTO };
        formatMappings.put(Datasource.TEMPERATURE, autoFormat);
        formatMappings.put(Datasource.PRESSURE, autoFormat);
        formatMappings.put(Datasource.HUMIDITY, autoFormat);
        formatMappings.put(Datasource.RADIATION, autoFormat);

        formatMappings.put(Datasource.ILLUMINATION, new Format[]{ ILLUMINATION_ADC, ILLUMINATION_REL });

        // The three non-color image sources offer only NONE, the same format used for
        // Datasource.NONE.
        Format[] imgFormat = new Format[] { NONE };
        formatMappings.put(Datasource.CONST_IMAGE, imgFormat);
        formatMappings.put(Datasource.TRANSIENT_IMAGE, imgFormat);
        formatMappings.put(Datasource.PERSISTENT_IMAGE, imgFormat);


        // Ids are distinct, so each format adds its own key.
        for (Format f : values()) {
            map.put(f.getId(), f);
        }
    }

    /**
     * Example: getById(64) returns NUM_MATRIX_ZEROES_88_88, and an id below 0 or above 71 throws.
     */
    public static Format getById(int id) throws ClassNotFoundException {
        Format result = map.get(id);
        if (result == null) {
            throw new ClassNotFoundException();
        } else {
            return result;
        }
    }

    
    /**
     * Other layout: the profile goes in bits 6 and 7, the alignment code in bits 4 and 5, and
     * fmtLo in bits 0 to 3. Example: alignment code 1 and fmtLo 5 give (1 << 4) | 5 = 21 in the
     * low bits.
     */
    static int constructFormat(NumberExtensionProfile profile,
                               NumberAlignment fmtHi, int fmtLo) {
        return
            ((profile.code & 0x3) << 6)
         |  ((fmtHi.code & 0x3) << 4)
         |  (fmtLo & 0xf);
    }

    /**
     * Each argument is masked into its own field, so fmtHi 9 becomes 1 and nothing spills into the
     * profile bits. The result stays within 0 to 255. Example: counts 3 and 3 give (3 << 3) | 3 =
     * 27 before the profile bits are added.
     */
    static int constructFormat(NumberExtensionProfile profile, int fmtHi, int fmtLo) {
        return
            ((profile.code & 0x3) << 6) |
            ((fmtHi & 0x7) << 3) |
            ((fmtLo & 0x7));
    }

}
