package info.jalralor.binaryserializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Помечает поле, которое сохраняется в бинарном виде.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Serialize {
    /**
     * Порядок поля среди полей его класса (поля предков идут первыми).
     */
    public int offset();

    /**
     * Фиксированное число элементов массива; недостающие дополняются нулями.
     */
    public int itemCount() default 0;

    /**
     * Фиксированная длина строки в байтах (windows-1251, дополняется нулями).
     */
    public int maxLength() default 0;
}
