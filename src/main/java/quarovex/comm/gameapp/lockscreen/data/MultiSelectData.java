/*
 * Pairs any object with a checked flag for multi-select lists.
 */
package quarovex.comm.gameapp.lockscreen.data;

public class MultiSelectData<T> {
	public boolean checked;
	public T object;
	
	public MultiSelectData() {
	}
	
	/**
	 * Starts unchecked by passing false to the two-argument constructor.
	 */
	public MultiSelectData(T object) {
		this(false, object);
	}

	public MultiSelectData(boolean checked, T object) {
		super();
		this.checked = checked;
		this.object = object;
	}
}
