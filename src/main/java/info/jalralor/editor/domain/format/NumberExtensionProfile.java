/*
 * Lists the processing profiles for numeric fields, each with an integer code and a Russian hint.
 */
package info.jalralor.editor.domain.format;

/**
 *  Профили обработки числовых полей.
 */
public enum NumberExtensionProfile {
    PROFILE_NONE(0,"Отсутствует обработка"),
    PROFILE_SIMPLE_POINT(1,"Обработка для числовых полей"),
    PROFILE_MATRIX(2,"Обработка для матричных полей"),
    PROFILE_MATRIX_LEADING_ZEROES(3,"Обработка для матричных полей с 0 впереди")
    ;
    /**
     * Codes 0 to 3 follow declaration order, so each code equals the constant's ordinal().
     */
    public int code;
    public String hint;
    NumberExtensionProfile(int code,String hint ){
        this.code = code;
        this.hint = hint;
    }
}
