package info.jalralor.config.bankboard;

import java.util.ArrayList;
import java.util.List;

/**
 * Настройки одного табло из файла конфигурации: названия валют, число разрядов курса
 * и наличие бегущей строки.
 */
public class DeviceConfig {

    DeviceConfig(List<String> currencyNames, int digitCount, boolean haveCreepingLine) {
        // Copied, so later changes to the caller's list do not affect this config.
        this.currencyNames = new ArrayList<>(currencyNames);
        this.digitCount = digitCount;
        this.haveCreepingLine = haveCreepingLine;
    }

    public int getCurrencyNamesCount() {
        return currencyNames.size();
    }

    /**
     * The index must be in 0..getCurrencyNamesCount()-1. ConfigManager never stores an empty list.
     */
    public String getCurrencyName(int index) {
        return currencyNames.get(index);
    }

    /**
     * @return число разрядов курса (4 или 5)
     */
    public int getDigitCount() {
        return digitCount;
    }

    public boolean getHaveCreepingLine() {
        return haveCreepingLine;
    }

    private final List<String> currencyNames;
    private final int digitCount;
    private final boolean haveCreepingLine;
}
