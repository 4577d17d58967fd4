/*
 * Produces a sequence lazily: the first get() returns the start value, and each later call applies
 * genNext to the previous result.
 */
package pl.mp.chestxray.helpers;

public class Generator<T> {
	private final T startValue;
	private final Stream.Function<T, T> genNext;
	private T value;

	public Generator(T start, Stream.Function<T, T> genNext) {
		this.startValue = start;
		this.genNext = genNext;
	}

	public T get() {
		// A null current value means start over, so a null start value or a null from genNext
		// makes the next call return the start value again.
		if (value == null) {
			return value = startValue;
		} else {
			return value = genNext.apply(value);
		}
	}
}
