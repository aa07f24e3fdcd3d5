package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Пакет с данными, передаваемыми устройству из приложения.
 */
@BinarySerializable
public class UserDataPacket extends Packet {
    /**
     * Адрес.
     */
    @Serialize(offset = 0)
    private final int addr;

    /**
     * Размер данных.
     */
    @Serialize(offset = 1)
    private final int size;

    /**
     * Данные.
     */
    @Serialize(offset = 2, itemCount = 1024)
    private final byte[] data;

    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.ETH_USR_DATA);
    }

    /**
     * Конструктор пакета.
     *
     * @param addr адрес
     * @param size размер данных
     * @param data массив данных
     */
    UserDataPacket(int addr, int size, byte[] data) {
        this.addr = addr;
        this.size = size;
        // The caller's array is kept by reference, so later changes to it alter the packet.
        this.data = data;
        setPacketType(PacketType.ETH_USR_DATA);
    }

    /**
     * This form leaves the packet type unset and allocates the full 1024-byte buffer that matches
     * itemCount.
     */
    UserDataPacket() {
        addr = 0;
        size = 0;
        data = new byte[1024];
    }

    public int getAddr() {
        return addr;
    }

    public int getSize() {
        return size;
    }

    public byte[] getData() {
        return data;
    }
}
