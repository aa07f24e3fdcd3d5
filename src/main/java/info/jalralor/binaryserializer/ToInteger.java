package info.jalralor.binaryserializer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Помечает метод, который отвечает за создание целочисленного представления объекта заданного класса.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ToInteger {

}
