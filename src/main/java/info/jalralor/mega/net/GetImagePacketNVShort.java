/*
 * Requests images by index using the slot layout of ImagePacketNVShort. It always sends
 * IMAGES_COUNT index bytes, with unused slots set to InvalidItemIndex.BYTE_VALUE.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.Arrays;

/**
 * Пакет запроса одного или нескольких изображений.
 */
@BinarySerializable
public class GetImagePacketNVShort extends Packet {

	@Serialize(offset = 0, itemCount = ImagePacketNVShort.IMAGES_COUNT)
	private byte[] imageIndexes;

	public GetImagePacketNVShort(byte[]	indexes) {
		// The assertion requires fewer indexes than slots. For example, {2, 5} is sent as 2, 5 and
		// six invalid markers.
		assert indexes.length<ImagePacketNVShort.IMAGES_COUNT;
		imageIndexes = new byte[ImagePacketNVShort.IMAGES_COUNT];
		Arrays.fill(imageIndexes, InvalidItemIndex.BYTE_VALUE);    
		System.arraycopy(indexes, 0, imageIndexes, 0, indexes.length);
		setPacketType(PacketType.GET_NVSBIN);
	}
	
	/**
	 * Индексы изображений.
	 */
	public byte[] getImageIndexes() { return imageIndexes; }
}
