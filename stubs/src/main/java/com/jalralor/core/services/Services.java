// Простая замена основной библиотеки производителя, написанная по её вызовам в программе.
package com.jalralor.core.services;

import java.util.HashMap;
import java.util.Map;

/**
 * Реестр служб: по одному экземпляру на класс, созданному конструктором без параметров.
 */
public class Services {

    public static synchronized <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Не удалось создать службу " + type.getName(), e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }

    private Services() {
    }

    private static final Map<Class<?>, Object> services = new HashMap<>();
}
