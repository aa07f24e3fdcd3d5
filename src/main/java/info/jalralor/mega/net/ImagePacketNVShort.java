/*
 * Carries up to 8 images of 128 bytes each in one flat 1024-byte buffer. Image i is stored at
 * offset i * 128 and its index in indexes[i]. Unused index slots hold InvalidItemIndex.BYTE_VALUE,
 * which getImages treats as the end of the list.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@BinarySerializable
public class ImagePacketNVShort extends Packet {

	public static final int IMAGES_COUNT = 8;
	public static final int IMAGE_LENGTH = 128;

	/**
	 * Пустой пакет: все индексы недействительны, данные изображений заполнены
	 * нулями.
	 */
	public ImagePacketNVShort() {
		indexes = new byte[IMAGES_COUNT];
		Arrays.fill(indexes, InvalidItemIndex.BYTE_VALUE);
		imageData = new byte[IMAGES_COUNT * IMAGE_LENGTH];
		Arrays.fill(imageData, (byte) 0);
		setPacketType(PacketType.ANS_NVSBIN);
	}

	public ImagePacketNVShort(byte[] newIndexes, List<byte[]> images) {
		indexes = new byte[IMAGES_COUNT];
		Arrays.fill(indexes, InvalidItemIndex.BYTE_VALUE);
		imageData = new byte[IMAGES_COUNT * IMAGE_LENGTH];
		Arrays.fill(imageData, (byte) 0);
		setPacketType(PacketType.ANS_NVSBIN);

		assert newIndexes.length == images.size();

		System.arraycopy(newIndexes, 0, indexes, 0, newIndexes.length);
		for (int i = 0; i < images.size(); ++i) {
			byte[] data = images.get(i);
			assert data.length <= IMAGE_LENGTH;
			// A shorter image leaves the rest of its 128-byte block zero. For example, a 100-byte
			// second image fills bytes 128 to 227 and leaves bytes 228 to 255 zero.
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
		// Stops at the first invalid index, so images after a gap are not returned. Each result is
		// a full 128-byte copy that includes any trailing zero padding.
		for (int i = 0; i < indexes.length && indexes[i] != InvalidItemIndex.BYTE_VALUE; ++i) {
			byte[] image = new byte[IMAGE_LENGTH];
			Arrays.fill(image, (byte) 0);
			System.arraycopy(imageData, i * IMAGE_LENGTH,
					image, 0,
					IMAGE_LENGTH);
			images.add(image);
		}
		
		return images;
	}

}
