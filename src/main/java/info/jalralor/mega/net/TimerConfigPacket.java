/*
 * Packet with timer indexes paired slot by slot with TimerConfig entries, both held in fixed
 * 32-slot arrays. It is constructed with TIMER_CONFIG, and postCreate rejects other decoded types.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.Arrays;

/**
 * Пакет с настройками одного или нескольких таймеров.
 */
@BinarySerializable
public class TimerConfigPacket extends Packet {

    public static final int INDEX_COUNT = 32;

    @Serialize(offset = 0, itemCount = INDEX_COUNT)
    private final short[] idx;

    @Serialize(offset = 1, itemCount = INDEX_COUNT)
    private final TimerConfig[] configs;

    public TimerConfigPacket(short[] idx, TimerConfig[] configs) {
        this.idx = new short[INDEX_COUNT];
        // Unused index slots hold InvalidItemIndex.SHORT_VALUE. More than 32 indexes make
        // arraycopy throw.
        Arrays.fill(this.idx, InvalidItemIndex.SHORT_VALUE);
        System.arraycopy(idx, 0, this.idx, 0, idx.length);
        // copyOf fills slots past the given configs with null and drops any entries past 32.
        this.configs = Arrays.copyOf(configs, INDEX_COUNT);
        setPacketType(PacketType.TIMER_CONFIG);
    }

    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.TIMER_CONFIG);
    }

    public short[] getIndexes() {
        return idx;
    }

    public TimerConfig[] getConfigs() {
        return configs;
    }
}
