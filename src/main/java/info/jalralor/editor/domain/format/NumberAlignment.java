package info.jalralor.editor.domain.format;

/**
 *  Типы выравнивания числовых полей.
 */
public enum NumberAlignment {
    /**
     *  Без выравнивания.
     */
    ALIGN_NONE(0,"Нет выравнивания"),
    /**
     * Выравнивание слева.
     */
    ALIGN_LEFT(1,"Выравнивание слева"),
    /**
     * Выравнивание по центру.
     */
    ALIGN_CENTER(2,"Выравнивание по центру"),
    /**
     * Выравнивание справа.
     */

    ALIGN_RIGHT(3,"Выравнивание справа")
    ;
    /**
     * Here code equals ordinal() for every constant, so reordering or inserting constants breaks
     * that match.
     */
    public int code;
    public String hint;
    NumberAlignment(int code,String hint ){
        this.code = code;
        this.hint = hint;
    }

}
