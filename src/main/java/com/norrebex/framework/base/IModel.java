/*
 * Declares a keyed property store with value type V; setters, removers and clear each have an
 * overload taking a notify flag, beside an auto-notify switch.
 */
package com.norrebex.framework.base;

public interface IModel<V> {
	/**
	 * Interface fields are constants; Model's no-argument constructor passes this true value as
	 * its caseless setting.
	 */
	boolean DEFAULT_CASE_MODE = true; 
	void setProperty(String key, V value, boolean notify);
	void setProperty(String key, V value);
	V getProperty(String key);
	boolean hasProperty(String key);
	V removeProperty(String key);
	V removeProperty(String key, boolean notify);
	void clear();
	void clear(boolean notify);
	boolean isAutoNotify();
	void setAutoNotify(boolean aAutoNotify);
}
