package com.beldelia.json.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An immutable key made of named values, e.g. a transaction name and a user id, for grouping
 * records in a map. Keys with the same named values are equal and have the same hash code.
 */
public final class HashKey {

	private final Map<String, Object> namedValues;

	private HashKey(Map<String, Object> namedValues) {
		this.namedValues = Collections.unmodifiableMap(namedValues);
	}

	/**
	 * Create a key with one named value.
	 * 
	 * @param name the name
	 * @param value the value
	 * @return the new key
	 */
	public static HashKey of(String name, Object value) {
		Map<String, Object> values = new LinkedHashMap<>();
		values.put(name, value);
		return new HashKey(values);
	}

	/**
	 * Create a key with the named values of this one and one more.
	 * 
	 * @param name the name
	 * @param value the value
	 * @return the new key; this one is unchanged
	 */
	public HashKey and(String name, Object value) {
		Map<String, Object> values = new LinkedHashMap<>(namedValues);
		values.put(name, value);
		return new HashKey(values);
	}

	/**
	 * Get the named values, in the order they were added.
	 * 
	 * @return an unmodifiable map of the values by name
	 */
	public Map<String, Object> getNamedValues() {
		return namedValues;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof HashKey && namedValues.equals(((HashKey) other).namedValues);
	}

	@Override
	public int hashCode() {
		return namedValues.hashCode();
	}
}
