package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

import java.util.List;

@BinarySerializable
public class ImagePacketShort extends ImagePacketNVShort {

	public static final int IMAGES_COUNT = 32;
	public static final int IMAGE_LENGTH = 32;

	public ImagePacketShort(byte[] newIndexes, List<byte[]> images) {
		super(newIndexes, images);
	}
}
