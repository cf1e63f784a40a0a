package com.beldelia.json;

import com.beldelia.smf.summary.Top;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Serialize any {@link Top} generic type as a JSON array,
 * writing each element of #toList() with its own adapter.
 */
final class SerializeTopN extends TypeAdapter<Top<?>> {

	Gson gson;

	SerializeTopN(Gson gson) {
		this.gson = gson;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void write(JsonWriter out, Top<?> value) throws IOException {
		if(value == null) {
			out.nullValue();
			return;
		}
		// write as a JSON array
		out.beginArray();
		// Elements are written in toList() order.
		for(Object o : value.toList()) {
			// Null elements become JSON null because getClass() on null would throw.
			if(o == null) {
				out.nullValue();
			} else {
				// Each element is written with the adapter for its runtime class, so mixed element
				// types each get their own serialization.
				TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(o.getClass());
				adapter.write(out, o);
			}
		}
		out.endArray();
	}

	@Override
	public Top<?> read(JsonReader in) throws IOException {
		throw new UnsupportedOperationException();
	}
}
