/*
 * Writes a HashKey as a JSON object of its named values, keeping only those the Configuration
 * accepts. Entries are filtered first, so a key whose values are all dropped becomes JSON null
 * rather than an empty object; each kept non-null value is written by the Gson adapter for its
 * runtime class. Reading is unsupported.
 */
package com.beldelia.json;

import com.beldelia.json.internal.Configuration;
import com.beldelia.json.util.HashKey;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Use custom serialization - 
 * write HashKey as a plain JSON object of its named values.
 */
final class SerializeHashKey extends TypeAdapter<HashKey> {

	private Gson gson;
	
	private Configuration config;
	
	public SerializeHashKey(Configuration config, Gson gson) {
		this.config = config;
		this.gson = gson;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void write(JsonWriter out, HashKey value) throws IOException {
		if(value == null) {
			out.nullValue();
			return;
		}
		
		// build list of non-empty values
		List<Map.Entry<String,Object>> todo = new ArrayList<Map.Entry<String,Object>>();
		for(Map.Entry<String,Object> entry : value.getNamedValues().entrySet()) {
			// An always-included key for HashKey keeps its entry even when includeValue would
			// reject the value.
			if(config.includeValue(entry.getValue()) || config.alwaysInclude(HashKey.class,  entry.getKey())) {
				todo.add(entry);
			}
		}
		// if all values are empty, write null
		if(todo.size() == 0) {
			// Null, not {}, when the filter left nothing.
			out.nullValue();
			return;
		}
		// write JSON
		out.beginObject();
		for(Map.Entry<String,Object> entry : todo) {
			out.name(entry.getKey());
			if(entry.getValue() == null) {
				// A null value that passed the filter is still written explicitly.
				out.nullValue();
			} else {
				// Values are typed Object, so the adapter is looked up by runtime class; this cast
				// is the unchecked one suppressed above.
				TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(entry.getValue().getClass());
				adapter.write(out, entry.getValue());
			}
		}
		out.endObject();
	}

	@Override
	public HashKey read(JsonReader in) throws IOException {
		throw new UnsupportedOperationException();
	}

}
