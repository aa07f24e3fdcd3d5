/*
 * Carries up to 32 images of 32 bytes each in one flat 1024-byte buffer, with image i at offset i
 * * 32 and its index in indexes[i]. Unused slots keep InvalidItemIndex.BYTE_VALUE and zeroed data,
 * because new Java arrays start zeroed.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@BinarySerializable
public class ImagePacketShort extends Packet {

	public static final int IMAGES_COUNT = 32;
	public static final int IMAGE_LENGTH = 32;

	public ImagePacketShort(byte[] newIndexes, List<byte[]> images) {
		indexes = new byte[IMAGES_COUNT];
		Arrays.fill(indexes, InvalidItemIndex.BYTE_VALUE);
		imageData = new byte[IMAGES_COUNT * IMAGE_LENGTH];
		setPacketType(PacketType.ANS_RSBIN);

		assert newIndexes.length == images.size();

		System.arraycopy(newIndexes, 0, indexes, 0, newIndexes.length);
		for (int i = 0; i < images.size(); ++i) {
			byte[] data = images.get(i);
			assert data.length <= IMAGE_LENGTH;
			System.arraycopy(data, 0, imageData, i * IMAGE_LENGTH, data.length);
		}
	}

	@Serialize(offset = 0, itemCount = IMAGES_COUNT)
	private byte[] indexes;

	@Serialize(offset = 1, itemCount = IMAGES_COUNT)
	private byte[] profile;

	@Serialize(offset = 2, itemCount = IMAGES_COUNT * IMAGE_LENGTH)
	private byte[] imageData;

	public byte[] getIndexes() { return indexes; }

	public List<byte[]> getImages() {
		ArrayList<byte[]> images = new ArrayList<>();
		// Reads slots in order until the first invalid index. For example, indexes 4 and 9
		// followed by an invalid marker yield two copies: bytes 0 to 31 and bytes 32 to 63.
		for (int i = 0; i < indexes.length && indexes[i] != InvalidItemIndex.BYTE_VALUE; ++i) {
			images.add(Arrays.copyOfRange(imageData, i * IMAGE_LENGTH, (i + 1) * IMAGE_LENGTH));
		}
		return images;
	}
}
