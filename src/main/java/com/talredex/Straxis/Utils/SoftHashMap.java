/*
 * Maps each key to a SoftReference wrapper that remembers its key and is registered with a queue.
 * When the GC clears a value, its wrapper goes onto the queue; put and size drain the queue and
 * drop entries whose current wrapper was cleared, and get drops a cleared entry when it finds one.
 * Every public method synchronizes on the map object.
 */
package com.talredex.Straxis.Utils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A map whose values are held softly: the GC may drop them when memory runs low, and a dropped
 * value reads as null.
 */
public class SoftHashMap {

	private final Map<Object, SoftValue> map = new HashMap<Object, SoftValue>();
	private final ReferenceQueue<Object> queue = new ReferenceQueue<Object>();

	private static class SoftValue extends SoftReference<Object> {
		final Object key;

		SoftValue(Object value, Object key, ReferenceQueue<Object> queue) {
			super(value, queue);
			this.key = key;
		}
	}

	private void removeCleared() {
		SoftValue ref;
		// The identity check keeps a newer value that was put under the same key after the old one
		// was cleared.
		while ((ref = (SoftValue) queue.poll()) != null)
			if (map.get(ref.key) == ref)
				map.remove(ref.key);
	}

	public synchronized Object get(Object key) {
		SoftValue ref = map.get(key);
		if (ref == null)
			return null;
		Object value = ref.get();
		if (value == null)
			map.remove(key);
		return value;
	}

	/** The value whose key has this hashCode. */
	public synchronized Object get(int keyHash) {
		// Scans every entry, so the cost grows with size; the first key with a matching hash wins,
		// and a cleared value reads as null.
		for (Map.Entry<Object, SoftValue> entry : map.entrySet()) {
			if (entry.getKey() != null && entry.getKey().hashCode() == keyHash)
				return entry.getValue().get();
		}
		return null;
	}

	public synchronized Object put(Object key, Object value) {
		removeCleared();
		SoftValue old = map.put(key, new SoftValue(value, key, queue));
		// The previous value, or null when there was none or it was already cleared.
		return old == null ? null : old.get();
	}

	public synchronized void clear() {
		map.clear();
		// Draining the queue releases wrappers whose entries are already gone.
		while (queue.poll() != null)
			;
	}

	public synchronized int size() {
		removeCleared();
		return map.size();
	}
}
