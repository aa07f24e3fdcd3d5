package info.jalralor.binaryserializer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Помечает метод, который отвечает за создание объекта заданного класса
 * из его целочисленного представления.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface FromInteger {
}
