/*
 * Requests images by index as a fixed block of ImagePacketShort.IMAGES_COUNT bytes, with unused
 * slots holding InvalidItemIndex.BYTE_VALUE.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.Arrays;

@BinarySerializable
public class GetImagePacketShort extends Packet {

	@Serialize(offset = 0, itemCount = ImagePacketShort.IMAGES_COUNT)
	private byte[] imageIndexes;

	public GetImagePacketShort(byte[]	indexes) {
		assert indexes.length<ImagePacketShort.IMAGES_COUNT;
		imageIndexes = new byte[ImagePacketShort.IMAGES_COUNT];
		Arrays.fill(imageIndexes, InvalidItemIndex.BYTE_VALUE);
		// The indexes fill the leading slots in the given order, and the remaining slots keep the
		// invalid marker.
		System.arraycopy(indexes, 0, imageIndexes, 0, indexes.length);
		setPacketType(PacketType.GET_RSBIN);
	}
	
	/**
	 * Индексы изображений.
	 */
	public byte[] getImageIndexes() { return imageIndexes; }
}
