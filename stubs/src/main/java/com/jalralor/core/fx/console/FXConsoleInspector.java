// Простая замена основной библиотеки производителя, написанная по её вызовам в программе.
package com.jalralor.core.fx.console;

import javafx.scene.Scene;

/**
 * Консоль отладки. Замена только запоминает аргументы командной строки
 * и ничего не делает с главной сценой.
 */
public class FXConsoleInspector {

    public void fastAnalyzeArgs(String[] args) {
        this.args = args;
    }

    public void bindMainScene(Scene scene) {
    }

    private String[] args;
}
