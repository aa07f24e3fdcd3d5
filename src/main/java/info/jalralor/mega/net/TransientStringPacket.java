package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

/**
 * Пакет с выгружаемыми текстовыми строками.
 */
@BinarySerializable
public class TransientStringPacket extends Packet {

    /**
     * Индексы элеметов в буфере на устройстве.
     */
    @Serialize(offset = 0, itemCount = INDEX_COUNT)
    private final byte[] idx;

    /**
     * Профили элементов.
     */
    @Serialize(offset = 1, itemCount = INDEX_COUNT)
    private final byte[] profile;

    /**
     * Строки.
     */
    @Serialize(offset = 2, maxLength = 128, itemCount = INDEX_COUNT)
    private final String[] strings;

    /**
     * Количество объектов, которые можно передать разом. 
     */
    public static final int INDEX_COUNT = 8;

    /**
     * Инициализация пакета.
     * 
     * @param idx индексы элеметов в буфере на устройстве
     * @param profile профили элементов
     * @param strings строки
     */
    public TransientStringPacket(byte[] idx, byte[] profile, String[] strings) {
        // Asserts run only with -ea. Without them, mismatched lengths or more than 8 items fail in
        // arraycopy instead.
        assert idx.length == profile.length;
        assert profile.length == strings.length;
        assert strings.length <= INDEX_COUNT;
        
        int len = idx.length;
        int nEmpty = INDEX_COUNT - len;
        this.idx = new byte[INDEX_COUNT];
        System.arraycopy(idx, 0, this.idx, 0, len);
        // Padding slots get the invalid index. Their profile stays 0 and their string stays null.
        for (int i = 0; i < nEmpty; i++) this.idx[len + i] = InvalidItemIndex.BYTE_VALUE;

        this.profile = new byte[INDEX_COUNT];
        System.arraycopy(profile, 0, this.profile, 0, len);
        this.strings = new String[INDEX_COUNT];
        System.arraycopy(strings, 0, this.strings, 0, len);

        setPacketType(PacketType.TRANSIENT_STRING);
    }

    /**
     * Конструктор для десереализации.
     */
    public TransientStringPacket() {
        this.idx = null;
        this.profile = null;
        this.strings = null;
    }

    
    private void postCreate() throws InvalidPacketException {
        //Нужно проверить значение поля type, хранящееся в базовом классе. 
        checkType(PacketType.TRANSIENT_STRING);        
    }
    
    /**
     * Возвращает индексы элементов в буфере на устройстве.
     * 
     * @return индексы элементов в буфере на устройстве.
     */
    public byte[] getIdx() {
        // Returns the packet's own array with all 8 slots, padding included.
        return idx;
    }

    /**
     * Возвращает профили элементов.
     * 
     * @return профили элементов.
     */
    public byte[] getProfile() {
        return profile;
    }

    /**
     * Возвращает переданные текстовые строки.
     * 
     * @return переданные текстовые строки.
     */
    public String[] getStrings() {
        return strings;
    }
}
