/*
 * Stores properties in a HashMap and reports changes through java.util.Observable: a set or remove
 * that changes the map marks the model changed and, when notify is on, passes the key to
 * observers, while clear passes no argument. Overloads without a notify flag use the auto-notify
 * setting, true by default. Map access is synchronized on the map itself.
 */
package com.norrebex.framework.base;

import com.norrebex.vo.framework.utils.Compare;

import java.util.HashMap;
import java.util.Observable;

public class Model<V> extends Observable implements IModel<V> {
	
	@SuppressWarnings("unused")
	private static final String TAG = "Model";
	
	private HashMap<String, V> m_valueMap = new HashMap<String, V>();
	private boolean m_autoNotify = true;
	public final boolean caseless;
	public Model() {
		this(IModel.DEFAULT_CASE_MODE);
	}
	
	public Model(boolean aInCaseless) {
		super();
		caseless = aInCaseless;
	}
	
	public final boolean isAutoNotify() {
		return m_autoNotify;
	}
	
	public final void setAutoNotify(boolean aAutoNotify) {
		m_autoNotify = aAutoNotify;
	}

	@Override
	public final void setProperty(String aInKey, V aInValue, boolean aInUpdate) {
		boolean isModified;
		final String key = aInKey;
		synchronized (m_valueMap) {
			// Compare.isEqual decides whether the value differs; an equal value leaves the map
			// untouched and sends no notification.
			isModified = !Compare.isEqual(m_valueMap.get(key), aInValue);
			if (isModified) {
				this.m_valueMap.put(key, aInValue);
			}
		}
		if (isModified) {
			// setChanged runs even when aInUpdate is false, so the changed flag stays set and the
			// next notifyObservers call from any method reaches observers.
			setChanged();
			if (aInUpdate) {
				notifyObservers(key);
			}
		}
	}
	
	@Override
	public final void setProperty(String aInKey, V aInValue) {
		this.setProperty(aInKey, aInValue, m_autoNotify);
	}
	
	@Override
	public final boolean hasProperty(String aInKey) {
		synchronized (m_valueMap) {
			return this.m_valueMap.containsKey(aInKey);
		}
	}
	
	@Override
	public final V getProperty(String aInKey) {
		synchronized (m_valueMap) {
			return this.m_valueMap.get(aInKey);
		}
	}

	@Override
	public final V removeProperty(String aInKey, boolean aInUpdate) {
		boolean isRemoved;
		V removedValue = null;
		final String key = aInKey;
		synchronized (m_valueMap) {
			// containsKey is checked first because a key mapped to null still counts as present;
			// removing it returns null yet still marks a change.
			isRemoved = this.m_valueMap.containsKey(key);
			if (isRemoved) {
				removedValue = this.m_valueMap.remove(key);
			}
		}
		if (isRemoved) {
			setChanged();
			if (aInUpdate) {
				notifyObservers(key);
			}
		}
		return removedValue;
	}
	
	
	@Override
	public final V removeProperty(String aInKey) {
		return this.removeProperty(aInKey, m_autoNotify);
	}
	
	@Override
	public final void clear(boolean aInUpdate) {
		boolean isRemoved;
		synchronized (m_valueMap) {
			// An empty map changes nothing and notifies no one; unlike the other methods,
			// observers here are called while the map lock is still held.
			if (m_valueMap.size() > 0) {
				m_valueMap.clear();
				isRemoved =  true;
			}
			else {
				isRemoved = false;
			}
			if (isRemoved) {
				setChanged();
				if (aInUpdate) {
					notifyObservers();
				}
			}
		}
	}
	
	@Override
	public final void clear() {
		this.clear(m_autoNotify);
	}
}
