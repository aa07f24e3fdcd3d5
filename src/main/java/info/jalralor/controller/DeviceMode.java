/*
 * Device modes with numeric ids, plus an id-to-mode lookup filled once when the enum loads.
 */
package info.jalralor.controller;

import java.util.HashMap;

public enum DeviceMode {
	NORMAL(0), GAME(1), THIRD_MODE(2);
	
	private static final HashMap<Long, DeviceMode> mAssoc;
	static {
		mAssoc = new HashMap<Long, DeviceMode>();
		for (DeviceMode m : DeviceMode.values()) {
			mAssoc.put(m.getId(), m);
		}
	}
	
	private long mId;
			
	private DeviceMode (long id) {
		mId = id;
	}
	
	public long getId() {
		return mId;
	}
	
	/**
	 * Returns null for an id with no mode, such as 3.
	 */
	public static DeviceMode getModeById(long id) {
		return mAssoc.get(id);
	}

}
