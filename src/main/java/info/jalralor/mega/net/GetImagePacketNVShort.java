package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.Arrays;

/**
 * Пакет запроса одного или нескольких изображений.
 */
@BinarySerializable
public class GetImagePacketNVShort extends Packet {

	@Serialize(offset = 0, itemCount = 8)
	private byte[] imageIndexes;

	public GetImagePacketNVShort(byte[]	indexes) {
		assert indexes.length<8;
		imageIndexes = new byte[8];
		Arrays.fill(imageIndexes, InvalidItemIndex.BYTE_VALUE);    
		System.arraycopy(indexes, 0, imageIndexes, 0, indexes.length);
		setPacketType(PacketType.GET_NVSBIN);
	}
	
	/**
	 * Индексы изображений.
	 */
	public byte[] getImageIndexes() { return imageIndexes; }
}
