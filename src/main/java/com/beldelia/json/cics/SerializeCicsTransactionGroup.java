package com.beldelia.json.cics;

import com.beldelia.json.internal.CicsSummaryEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serialize a {@link CicsTransactionGroup}; writes as an object with the
 * summary entries as its properties. Includes a "count" property with the
 * group's count.
 * 
 */
public final class SerializeCicsTransactionGroup implements JsonSerializer<CicsTransactionGroup> {
	@Override
	public JsonElement serialize(CicsTransactionGroup src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject result = new JsonObject();
		// Written first, so it leads the output; a summary entry named "count" would replace it.
		result.add("count", new JsonPrimitive(src.getCount()));
		for (CicsSummaryEntry entry : src.getSummary()) {
			// Each entry's name is its key; entries sharing a name keep only the last.
			result.add(entry.getName(), context.serialize(entry));
		}
		return result;
	}
}
