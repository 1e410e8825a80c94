package com.norrebex.vo.framework.service;

import com.norrebex.vo.framework.utils.Convert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base for mappers that parse a JSON response and build a value object through _map. The static
 * helpers turn JSONObject.NULL into Java null.
 */
public abstract class JSONMapper implements ServiceCallResponseMapper {
	/**
	 * Tries to parse the input string assuming it has a valid embedded date
	 * format. If the result is not a date, null is returned.
	 */
	protected final static Date _getDateFromDecoratedJSONString(String embeddedDate) {
		Long milliseconds = Convert.getDateNumber(embeddedDate);
		
		// A null from Convert.getDateNumber yields a null date instead of an exception.
		if(milliseconds == null) {
			return null;
		}
				
		return new Date(milliseconds);
	}
	public static Date safeDate(JSONObject object, String key) {	
		// optString always returns a String, empty for a missing key, so a missing, null or
		// malformed value all end as a failed parse and a null result.
		Object tmp = object.optString(key);
		if (tmp == JSONObject.NULL) {
			return null;			
		}
		
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		// Values need milliseconds and a numeric zone offset.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
		try {
			return format.parse((String) tmp);
		}
		catch (Exception e) {
			return null;
		}			
	}
    
    public static Object safeObject(JSONObject object, String key) {
        Object tmp = object.opt(key);
        
        if (tmp == JSONObject.NULL) {
        	tmp = null;
        }
        
        return tmp;
    }
    
    public static Object safeObject(JSONArray array, int index) {
    	 Object tmp = array.opt(index);
         
         if (tmp == JSONObject.NULL) {
         	tmp = null;
         }
         
         return tmp;
    }

	public static JSONObject safeJSONObject(JSONObject object, String key) {
		// optJSONObject returns null for a missing key or a value that is not an object.
		Object tmp = object.optJSONObject(key);

		if (tmp == JSONObject.NULL) {
			tmp = null;
		}

		return (JSONObject) tmp;
	}

	public static JSONObject safeJSONObject(JSONArray array, int position) {
		Object tmp = array.optJSONObject(position);

		if (tmp == JSONObject.NULL) {
			tmp = null;
		}

		return (JSONObject) tmp;
	}

	public static JSONArray safeJSONArray(JSONObject object, String key) {
	    Object tmp = object.optJSONArray(key);

	    if (tmp == JSONObject.NULL) {
		    tmp = null;
	    }

	    return (JSONArray) tmp;
	}

	public static JSONArray safeJSONArray(JSONArray object, int index) {
		Object tmp = object.optJSONArray(index);

		if (tmp == JSONObject.NULL) {
			tmp = null;
		}

		return (JSONArray) tmp;
	}

	/**
	 * Only a missing key or JSON null gives null. A non-string value such as a number throws
	 * ClassCastException.
	 */
	public static String safeString(JSONObject object, String key) {
        Object tmp = object.opt(key);
        
        if (tmp == JSONObject.NULL) {
        	tmp = null;
        }
        
        return (String) tmp;
    }

	public static String safeString(JSONArray object, int key) {
		Object tmp = object.opt(key);

		if (tmp == JSONObject.NULL) {
			tmp = null;
		}

		return (String) tmp;
	}
    
    public static Boolean safeBoolean(JSONObject object, String key) {
        // Missing or non-boolean values give false. org.json also accepts the strings "true" and
        // "false".
        return object.optBoolean(key, false);
    }

	public static Boolean unsafeBoolean(JSONObject object, String key) {
		// A missing key or JSON null gives null. A non-boolean value throws ClassCastException.
		Object value =	object.opt(key);
		Boolean returnValue = null;
		if(value != JSONObject.NULL){
			returnValue = (Boolean) value;
		}
		return	returnValue;
	}

    public static Boolean safeBoolean(JSONArray object, int position) {
        return object.optBoolean(position, false);
    }

    public static Boolean unsafeBoolean(JSONArray object, int key) {
        Object tmp = object.opt(key);

        if (tmp == JSONObject.NULL) {
            tmp = null;
        }

        return (Boolean) tmp;
    }

	/**
	 * null or JSONObject.NULL gives an empty, mutable map.
	 */
	public static Map<String,Object> jsonToMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<>();
		if (object == null) return map;
		if (object != JSONObject.NULL) map = toMap(object);

		return map;
	}

	/**
	 * Nested arrays and objects are converted recursively. JSON null values stay JSONObject.NULL
	 * in the map.
	 */
	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<>();

		Iterator keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = (String) keysItr.next();
			Object value = object.get(key);

			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			map.put(key, value);
		}
		return map;
	}

	public static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<>();
		for(int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}

	public static Date safeDecoratedDate(JSONObject objectToTest, String key) {
		Object tmp = objectToTest.opt(key);
		
        if (tmp == JSONObject.NULL) {
        	return null;
        }
		
		return _getDateFromDecoratedJSONString((String) tmp);
	}
	
	public static Date unsafeDecoratedDate(JSONObject objectToTest, String key) {
		Object tmp = objectToTest.opt(key);
		// Unlike safeDecoratedDate, a JSON null here throws ClassCastException.
		return _getDateFromDecoratedJSONString((String) tmp);
	}
	
	/**
	 * There is no coercion, so a number sent as a string throws ClassCastException.
	 */
	public static Number safeNumber(JSONObject object, String key) {
        Object tmp = object.opt(key);
        
        if (tmp == JSONObject.NULL) {
        	tmp = null;
        }
        
        return (Number) tmp;
    }
	
	public static Number safeNumber(JSONArray array, int index) {
        Object tmp = array.opt(index);
        
        if (tmp == JSONObject.NULL) {
        	tmp = null;
        }
        
        return (Number) tmp;
    }
	
	/**
	 * Parses the JSON string into an object (JSONArray or JSONObject) or
	 * returns null if the resulting object was null.
	 * 
	 * @param json
	 *            - The JSON string to parse.
	 * @return The resulting object (JSONArray or JSONObject) or null.
	 * @throws Exception
	 */
	protected Object _parseJSON(String json) throws Exception {
		JSONTokener tokenizer = new JSONTokener(json);

		// Only the first value is parsed and trailing text is ignored. An empty string throws
		// JSONException.
		return tokenizer.nextValue();
	}

	/**
	 * Abstract map function.
	 */
	protected abstract Object _map(Object source) throws Exception;

	/**
	 * Maps the JSON singular object into a VO.
	 * 
	 * Allows for a null value to be mapped.
	 * 
	 * @param source
	 *            - The JSON object.
	 * @return The desired VO.
	 * @throws Exception
	 */
	public final Object map(Object source) throws Exception {

		// _map never receives null through this entry point.
		if (source == null) {
			return null;
		}

		return _map(source);
	}

	/**
	 * Maps the JSON string into a VO.
	 * 
	 * @param json
	 *            - The JSON string.
	 * @return The desired VO.
	 * @throws Exception
	 */
	public Object mapJSON(String json) throws Exception {

		Object pojo = _parseJSON(json);
		// The literal null parses to JSONObject.NULL, not Java null, so it passes this check and
		// reaches _map.
		if (pojo == null) {

			return null;
		}

		return _map(pojo);
	}

	/**
	 * Converts a JSON array into a concrete generic collection
	 * 
	 * @param array
	 *            - The JSON array to parse.
	 * @param collection
	 *            - The generic collection to load.
	 * @param type
	 *            - The type of data we will be returning.
	 * @throws Exception
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void convertJSONArray(JSONArray array, Collection collection, Class type, boolean includeNulls) throws Exception {
		convertJSONArray(array, collection, type, null, includeNulls);
	}

	/**
	 * Converts a JSON array into a concrete generic collection
	 * 
	 * @param array
	 *            - The JSON array to parse.
	 * @param collection
	 *            - The generic collection to load.
	 * @param type
	 *            - The type of data we will be returning.
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void convertJSONArray(JSONArray array, Collection collection, Class type, JSONMapper nestedMapper, boolean includeNulls) throws Exception {
		// A null array, collection or type leaves the collection unchanged without error.
		if (array == null) {
			return;
		}

		if (collection == null) {
			return;
		}

		if (type == null) {
			return;
		}

		// Each element is cast to type, so a mismatch throws partway through and leaves the
		// earlier elements already added.
		for (int index = 0; index < array.length(); ++index) {
			Object tmp = safeObject(array, index);
			if (includeNulls && tmp == null) {
				collection.add(null);
			} else if (tmp != null) {
				if (nestedMapper != null) {
					collection.add(type.cast(nestedMapper._map(tmp)));
				} else {
					collection.add(type.cast(tmp));
				}
			}
		}
	}	
}
