/*
 * One-byte wire codes for device kinds. The serializer converts through getId and fromId, and
 * MEGA_BOARD with code 1 is the only constant.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.FromInteger;
import info.jalralor.binaryserializer.ToInteger;

/**
 * Типы устройств.
 */
@BinarySerializable(byteCount = 1)
public enum DeviceType {
    MEGA_BOARD(1);

    private final int id;

    DeviceType(int id) {
        this.id = id;
    }

    @ToInteger
    public int getId() {
        return id;
    }

    @FromInteger
    public static DeviceType fromId(int id) {
        for (DeviceType t : values())
            if (t.id == id)
                return t;
        // Any code with no matching constant, for example 0 or 2, throws instead of returning
        // null.
        throw new IllegalArgumentException("Неизвестный тип устройства: " + id);
    }
}
