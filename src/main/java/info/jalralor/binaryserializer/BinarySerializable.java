package info.jalralor.binaryserializer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Помечает класс, объекты которого могут быть сериализованы в бинарном виде.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BinarySerializable {
    /**
     * Возвращает число байт, необходимое для сохранения объектов данного класса.
     */
    public int byteCount() default 0;
}
