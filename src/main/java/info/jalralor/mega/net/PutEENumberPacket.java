package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

@BinarySerializable
public class PutEENumberPacket extends EENumberPacket {

    /**
     * Конструктор пакета для передачи значений ячеек
     * с сохранением на энергонезависимый носитель.
     *
     * @param address адреса ячеек
     * @param values значения ячеек
     */
    public PutEENumberPacket(short[] address, int[] values) {
        super(address, values);

        // Marks this packet as ETH_SET_EENUM; Java requires the super call to run first.
        setPacketType(PacketType.ETH_SET_EENUM);
    }
}
