/*
 * A fixed block of 64 ints exchanged with the controller. The stream constructor reads 64
 * little-endian ints in index order, and write emits the same 64 slots back in that same order.
 */
package info.jalralor.controller;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;

public class UserData extends ArrayData {
	
	public static final boolean IS_EXTENDED_BOARD = true;
		
	public static final int SIZE = 64;
	
	public UserData(int[] value) {		
		super(value);		
	}

	UserData(LittleEndianDataInputStream in) throws IOException {
		// Allocates all 64 slots first so that setValue can fill them in stream order.
		super(new int[SIZE]);
		for (int i = 0; i < SIZE; i++) {
			setValue(i, in.readInt());
		}
	}
	
	UserData(UserData other) {		
		super(other);				
	}
	
	@Override
	void write(PacketBodyStream dataStream) {
		for (int i = 0; i < SIZE; i++) {
			dataStream.putInt(getValue(i));	
		}
	}

	@Override
	protected int getSize() {
		return SIZE;
	}	
	
}
