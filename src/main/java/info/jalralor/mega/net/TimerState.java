/*
 * Byte codes for timer states, 0 for stopped and 1 for running, compared with TimerConfig's state
 * byte.
 */
package info.jalralor.mega.net;

/**
 * Состояния таймера.
 */
public enum TimerState {
    STOPPED((byte) 0),
    RUNNING((byte) 1);

    private final byte value;

    TimerState(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
