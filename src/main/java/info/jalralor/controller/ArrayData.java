package info.jalralor.controller;

/**
 * Массив целых значений, передаваемый контроллеру.
 */
public abstract class ArrayData {

	private final int[] values;

	protected ArrayData(int[] value) {
		// Copied, so this instance never shares storage with the caller's array or with the other
		// instance.
		values = value.clone();
	}

	protected ArrayData(ArrayData other) {
		values = other.values.clone();
	}

	public int getValue(int index) {
		return values[index];
	}

	public void setValue(int index, int value) {
		values[index] = value;
	}

	/** Записывает значения в тело пакета. */
	abstract void write(PacketBodyStream dataStream);

	/** Число значений в массиве. */
	protected abstract int getSize();
}
