// Stand-in for androidx.databinding.BaseObservable (databinding-runtime), which is not served here.
// The served databinding-common has Observable and @Bindable only. This plain version keeps the
// listener list and calls the callbacks on notifyPropertyChanged / notifyChange, as the runtime does.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class BaseObservable implements Observable {

	// transient: not a table column, not serialised
	private transient List<OnPropertyChangedCallback> callbacks;

	public BaseObservable() {
	}

	@Override
	public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
		if (callbacks == null) {
			callbacks = new ArrayList<>();
		}
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	@Override
	public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
		if (callbacks != null) {
			callbacks.remove(callback);
		}
	}

	/**
	 * Notifies listeners that all properties of this instance have changed (field id 0 = BR._all).
	 */
	public void notifyChange() {
		notifyPropertyChanged(0);
	}

	/**
	 * Notifies listeners that the property with the given BR field id has changed.
	 */
	public void notifyPropertyChanged(int fieldId) {
		List<OnPropertyChangedCallback> copy;
		synchronized (this) {
			if (callbacks == null || callbacks.isEmpty()) {
				return;
			}
			copy = new ArrayList<>(callbacks);
		}
		for (OnPropertyChangedCallback callback : copy) {
			callback.onPropertyChanged(this, fieldId);
		}
	}
}
