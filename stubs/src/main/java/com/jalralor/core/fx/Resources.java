// Простая замена основной библиотеки производителя, написанная по её вызовам в программе.
package com.jalralor.core.fx;

import java.io.InputStream;
import java.net.URL;
import java.util.function.Function;

/**
 * Доступ к ресурсам программы по имени.
 */
public class Resources {

    public Resources(Function<String, URL> urlResolver, Function<String, InputStream> streamResolver) {
        this.urlResolver = urlResolver;
        this.streamResolver = streamResolver;
    }

    public URL get(String name) {
        return urlResolver.apply(name);
    }

    private final Function<String, URL> urlResolver;
    private final Function<String, InputStream> streamResolver;
}
