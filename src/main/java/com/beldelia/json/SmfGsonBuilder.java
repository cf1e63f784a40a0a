package com.beldelia.json;

import com.beldelia.json.cics.CicsTransactionGroup;
import com.beldelia.json.cics.SerializeCicsTransactionGroup;
import com.beldelia.json.internal.CicsSummaryEntry;
import com.beldelia.json.internal.Configuration;
import com.beldelia.json.util.CompositeEntry;
import com.beldelia.json.util.HashKey;
import com.beldelia.smf.Data;
import com.beldelia.smf.cics.monitoring.fields.MonitoringField;
import com.beldelia.smf.summary.Top;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Builder for a {@link Gson} that writes SMF records, CICS performance records, CICS transaction
 * summaries, {@link HashKey}, {@link CompositeEntry} and {@link Top} as JSON. The settings
 * choose which values are written and how.
 */
public class SmfGsonBuilder {

	private Configuration config = new Configuration();

	/**
	 * Set whether zero values are written. Default true.
	 * @param value false to leave out zero numbers and clocks
	 * @return this instance
	 */
	public SmfGsonBuilder includeZeros(boolean value) {
		config.includeZeros(value);
		return this;
	}

	/**
	 * Set whether empty strings are written. Default true.
	 * @param value false to leave out empty strings
	 * @return this instance
	 */
	public SmfGsonBuilder includeEmptyStrings(boolean value) {
		config.includeEmptyStrings(value);
		return this;
	}

	/**
	 * Set whether flags that are not set are written. Default true.
	 * @param value false to leave out false flags
	 * @return this instance
	 */
	public SmfGsonBuilder includeUnsetFlags(boolean value) {
		config.includeUnsetFlags(value);
		return this;
	}

	/**
	 * Set whether deprecated getters are written. Default false.
	 * @param value true to include deprecated getters
	 * @return this instance
	 */
	public SmfGsonBuilder includeDeprecated(boolean value) {
		config.includeDeprecated(value);
		return this;
	}

	/**
	 * Set whether getters ending in "RawValue" are written. Default false.
	 * @param value true to include raw values
	 * @return this instance
	 */
	public SmfGsonBuilder includeRawDataValues(boolean value) {
		config.includeRawDataValues(value);
		return this;
	}

	/**
	 * Set whether each object gets a "sectionType" entry with its class name. Default false.
	 * @param value true to include the section type
	 * @return this instance
	 */
	public SmfGsonBuilder includeSectionTypeName(boolean value) {
		config.includeSectionTypeName(value);
		return this;
	}

	/**
	 * Set whether getters returning a Duration are written. Default false.
	 * @param value true to include durations
	 * @return this instance
	 */
	public SmfGsonBuilder includeDurationAsDuration(boolean value) {
		config.includeDurationAsDuration(value);
		return this;
	}

	/**
	 * Set whether getters ending in "Seconds" are written. Default true.
	 * @param value false to leave out seconds
	 * @return this instance
	 */
	public SmfGsonBuilder includeDurationAsSeconds(boolean value) {
		config.includeDurationAsSeconds(value);
		return this;
	}

	/**
	 * Set whether times are written as epoch seconds instead of ISO 8601 text. Default false.
	 * @param value true for epoch seconds
	 * @return this instance
	 */
	public SmfGsonBuilder timesAsEpochSeconds(boolean value) {
		config.timesAsEpochSeconds(value);
		return this;
	}

	/**
	 * Set whether CICS summary times are written without an exponent. Default false.
	 * @param value true to avoid scientific notation
	 * @return this instance
	 */
	public SmfGsonBuilder setAvoidScientificNotation(boolean value) {
		config.setAvoidScientificNotation(value);
		return this;
	}

	/**
	 * Write floating point numbers with exactly this many decimal places.
	 * @param places the number of decimal places
	 * @return this instance
	 */
	public SmfGsonBuilder setDecimalPlaces(int places) {
		config.setDecimalPlaces(places);
		return this;
	}

	/**
	 * Set whether CICS performance record fields are written as a "values" array of
	 * cmodName, ident, cmodHead and value. Default false.
	 * @param value true for the verbose form
	 * @return this instance
	 */
	public SmfGsonBuilder cicsVerbose(boolean value) {
		config.cicsVerbose(value);
		return this;
	}

	/**
	 * Exclude a CICS monitoring field group, e.g. DFHTERM.
	 * @param name the group name
	 * @return this instance
	 */
	public SmfGsonBuilder cicsAddExcludeGroup(String name) {
		config.cicsAddExcludeGroup(name);
		return this;
	}

	/**
	 * Exclude a getter by name from every class.
	 * @param name the method name
	 * @return this instance
	 */
	public SmfGsonBuilder addExcludeMethod(String name) {
		config.addExcludeMethod(name);
		return this;
	}

	/**
	 * Exclude a getter or CICS field by name from one class.
	 * @param type the class
	 * @param name the method or field name
	 * @return this instance
	 */
	public SmfGsonBuilder addExcludeMethod(Class<?> type, String name) {
		config.addExcludeMethod(type, name);
		return this;
	}

	/**
	 * Exclude a CICS monitoring field.
	 * @param field the monitoring field
	 * @return this instance
	 */
	public SmfGsonBuilder addExcludeField(MonitoringField field) {
		config.addExcludeField(field);
		return this;
	}

	/**
	 * Always write a getter of every class, overriding exclusions.
	 * @param name the method name
	 * @return this instance
	 */
	public SmfGsonBuilder alwaysIncludeMethod(String name) {
		config.alwaysIncludeMethod(name);
		return this;
	}

	/**
	 * Always write a CICS monitoring field, overriding exclusions.
	 * @param field the monitoring field
	 * @return this instance
	 */
	public SmfGsonBuilder alwaysIncludeMethod(MonitoringField field) {
		config.alwaysIncludeMethod(field);
		return this;
	}

	/**
	 * Always write a getter or CICS field of one class, overriding exclusions.
	 * @param type the class
	 * @param name the method or field name
	 * @return this instance
	 */
	public SmfGsonBuilder alwaysIncludeMethodForClass(Class<?> type, String name) {
		config.alwaysIncludeMethodForClass(type, name);
		return this;
	}

	/**
	 * Write a getter of a class under another name.
	 * @param type the class
	 * @param fromName the method name
	 * @param toName the name to write
	 * @return this instance
	 */
	public SmfGsonBuilder addAliasForClass(Class<?> type, String fromName, String toName) {
		config.addAliasForClass(type, fromName, toName);
		return this;
	}

	/**
	 * Write a fixed value in every object of a class.
	 * @param type the class
	 * @param key the name to write
	 * @param value the value
	 * @return this instance
	 */
	public SmfGsonBuilder addFixedEntryForClass(Class<?> type, String key, Object value) {
		config.addFixedEntryForClass(type, key, value);
		return this;
	}

	/**
	 * Write a value calculated from each object of a class.
	 * @param <T> the class type
	 * @param type the class
	 * @param key the name to write
	 * @param function calculates the value from the object
	 * @return this instance
	 */
	public <T> SmfGsonBuilder addCalculatedEntryForClass(Class<T> type, String key, Function<T, Object> function) {
		config.addCalculatedEntryForClass(type, key, function);
		return this;
	}

	/**
	 * Create a Gson with the current settings. Later changes to this builder do not reach it.
	 * 
	 * @return the Gson
	 */
	public Gson createGson() {
		Configuration c = config.clone();
		SerializeDouble doubles = new SerializeDouble(c.getDecimalPlaces());
		SerializeFloat floats = new SerializeFloat(c.getDecimalPlaces());
		JsonSerializer<Object> asText = (src, type, context) -> new JsonPrimitive(src.toString());
		return new GsonBuilder()
				.registerTypeAdapterFactory(factory(Data.class, (gson, type) -> new SerializeData(gson, type, c)))
				.registerTypeAdapterFactory(factory(CicsSummaryEntry.class, (gson, type) -> new SerializeCicsSummaryEntry(gson, c)))
				.registerTypeAdapterFactory(factory(HashKey.class, (gson, type) -> new SerializeHashKey(c, gson)))
				.registerTypeAdapterFactory(factory(Top.class, (gson, type) -> new SerializeTopN(gson)))
				.registerTypeAdapter(CompositeEntry.class, new SerializeCompositeEntry())
				.registerTypeAdapter(CicsTransactionGroup.class, new SerializeCicsTransactionGroup())
				.registerTypeAdapter(Double.class, doubles)
				.registerTypeAdapter(double.class, doubles)
				.registerTypeAdapter(Float.class, floats)
				.registerTypeAdapter(float.class, floats)
				.registerTypeAdapter(Instant.class, new SerializeInstant(c.timesAsEpochSeconds()))
				.registerTypeAdapter(ZonedDateTime.class,
						(JsonSerializer<ZonedDateTime>) (src, type, context) -> context.serialize(src.toInstant()))
				.registerTypeAdapter(LocalDateTime.class, asText)
				.registerTypeAdapter(Duration.class, asText)
				.serializeNulls()
				.create();
	}

	/**
	 * A factory that makes an adapter for the class and each class under it.
	 */
	private static TypeAdapterFactory factory(Class<?> base, BiFunction<Gson, TypeToken<?>, TypeAdapter<?>> adapter) {
		return new TypeAdapterFactory() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
				return base.isAssignableFrom(type.getRawType()) ? (TypeAdapter<T>) adapter.apply(gson, type) : null;
			}
		};
	}
}
