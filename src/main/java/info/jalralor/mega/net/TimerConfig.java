/*
 * Serializable record of one timer: current, start and stop values, then a short of flags and two
 * single bytes. All fields are fixed at construction and read through getters. isRunning derives
 * the run state from the state byte.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Настройки и состояние одного таймера; значения в сотых долях секунды.
 */
@BinarySerializable
public class TimerConfig {

    /**
     * The offsets set the wire order: three ints, then flags, state and fields.
     */
    @Serialize(offset = 0)
    private final int currentValue;

    @Serialize(offset = 1)
    private final int startValue;

    @Serialize(offset = 2)
    private final int stopValue;

    @Serialize(offset = 3)
    private final short flags;

    @Serialize(offset = 4)
    private final byte state;

    @Serialize(offset = 5)
    private final byte fields;

    public TimerConfig(int currentValue, int startValue, int stopValue, short flags, byte state, byte fields) {
        this.currentValue = currentValue;
        this.startValue = startValue;
        this.stopValue = stopValue;
        this.flags = flags;
        this.state = state;
        this.fields = fields;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public int getStartValue() {
        return startValue;
    }

    public int getStopValue() {
        return stopValue;
    }

    public short getFlags() {
        return flags;
    }

    public byte getState() {
        return state;
    }

    public byte getFields() {
        return fields;
    }

    public boolean isRunning() {
        // True only when the state byte is 1. Zero and any unknown code report false.
        return state == TimerState.RUNNING.getValue();
    }
}
