package com.beldelia.json;

import com.beldelia.json.util.CompositeEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Serialize a {@link CompositeEntry}; write as an object
 * with elements as its properties.
 * When the source element does not have a name and serializes to an object,
 * the properties of that object are written directly into the result object.
 * Named elements are written as properties with their names. 
 * Other unnamed elements are given an "unnamed_n" name which does not
 * conflict with the names of the named elements.
 *
 */
final class SerializeCompositeEntry implements JsonSerializer<CompositeEntry> {
	@Override
	public JsonElement serialize(CompositeEntry src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject result = new JsonObject();
		int nextUnnamed = 1;
		List<String> existingNames = null;

		for (CompositeEntry.Element entry : src.getElements()) {
			JsonElement element = context.serialize(entry.getObject());
			// Only unnamed elements that serialize to objects are flattened; a named object stays
			// nested under its name. A repeated key replaces the earlier value.
			if (element.isJsonObject() && entry.getName() == null) {
				for(Map.Entry<String, JsonElement> item: element.getAsJsonObject().entrySet()) {
					result.add(item.getKey(), item.getValue());
				}
			} else {
				if (entry.getName() != null) {
					result.add(entry.getName(), element);
				} else {
					// Built once, and only when an unnamed element that is not an object appears.
					if (existingNames == null) {
						existingNames = getExistingNames(src);
					}
	
					String name = null;
	
					// nextUnnamed keeps counting across elements and skips taken names; if an
					// element is named "unnamed_1", the first unnamed one becomes "unnamed_2".
					while (name == null || existingNames.contains(name)) {
						name = "unnamed_" + Integer.toString(nextUnnamed);
						nextUnnamed++;
					}
					result.add(name, element);
				}
			}
		}
		return result;
	}
	
	private List<String> getExistingNames(CompositeEntry src) {
		return src.getElements().stream().filter(x -> x.getName()!=null).map(x -> x.getName()).collect(Collectors.toList());
	}

}
