package info.jalralor.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * This class defines the section size for each flashing target:
 * 0x20000 for image and font, 0x10000 for config.
 */
public enum FlashingTarget {
	IMAGE (0,0x20000), 
	FONT (1,0x20000), 
	CONFIG (2,0x10000);
	
	final int id;
	final int targetSize;
	private static final Map<Integer, FlashingTarget> map = new HashMap<Integer, FlashingTarget>();
	
	static {		
		for (FlashingTarget c : values()) {
			map.put(c.id, c);
		}
	}
	
	private FlashingTarget(int id, int size) {
		this.id = id;
		this.targetSize = size;
	}
	
	public int getSectionSize () {
		return targetSize;
	}
	
	/**
	 * Returns null for an id outside 0..2.
	 */
	static FlashingTarget getById(int id) {
		return map.get(id);
	}
}
