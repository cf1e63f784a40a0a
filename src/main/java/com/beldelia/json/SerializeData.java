/*
 * Serializes a Data record into one JSON object by reflection, with one adapter instance per
 * record class. The constructor walks the class hierarchy once to collect getter methods with
 * their Gson adapters, and it renders configured fixed entries to JSON text. After that, write
 * only invokes the getters and streams their results. write emits, in order: raw bytes for the
 * plain base types, fixed entries, calculated entries, the reflected getter values, and, for
 * performance records, the dictionary-driven CICS transaction fields. Those CICS field definitions
 * are cached in a map shared by all threads, keyed by CICS instance, and also per thread for the
 * last dictionary seen. They are rebuilt when the dictionary object changes.
 */
package com.beldelia.json;

import com.beldelia.json.internal.CalculatedValue;
import com.beldelia.json.internal.Configuration;
import com.beldelia.smf.Data;
import com.beldelia.smf.FieldNotPresentException;
import com.beldelia.smf.NotAvailableException;
import com.beldelia.smf.SmfData;
import com.beldelia.smf.cics.CicsInstanceId;
import com.beldelia.smf.cics.monitoring.CicsClock;
import com.beldelia.smf.cics.monitoring.Dictionary;
import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.MultiCountField;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

final class SerializeData extends TypeAdapter<Data> {

    /**
     * Shared zero-length argument array passed to every reflective getter call.
     */
    private static final Object[] emptyArgs = new Object[0];
    /**
     * A getter whose name ends with this suffix replaces the getter of the same name without it.
     */
    private static final String bigIntegerSuffix = "AsBigInteger";

    private static final SerializeByteArray byteArraySerializer = new SerializeByteArray();

    /**
     * Key is the JSON name and value is the already serialized JSON text, written verbatim with
     * jsonValue; null when the class has no fixed entries.
     */
    private Map<String, String> fixedEntries = null;
    /**
     * Computed against each record at write time; null when none are configured.
     */
    private Set<Entry<String, CalculatedValue<?>>> calculatedEntries = null;

    private Class<?> clazz;
    /**
     * Maps each JSON field name to its getter, in output order; filled once by buildMethodList and
     * only read afterwards.
     */
    private Map<String, ClassMethod> methods;

    private Gson gson;
    /**
     * Shared by all threads using this adapter; every access happens inside a block synchronized
     * on the map itself.
     */
    private Map<CicsInstanceId, CicsTxSerializationInfo> cicstxInfo = new HashMap<>();
    /**
     * Each thread remembers the last CICS info it used, so consecutive records with the same
     * dictionary skip the shared map and its lock.
     */
    private ThreadLocal<CicsTxSerializationInfo> lastCicsInfo = new ThreadLocal<>();

    private Configuration config;
    private TypeAdapter<String> stringTypeAdapter;
    private TypeAdapter<Long> longTypeAdapter;
    private TypeAdapter<BigInteger> bigIntegerTypeAdapter;
    private TypeAdapter<CicsClock> cicsClockTypeAdapter;
    private TypeAdapter<ZonedDateTime> zonedDateTimeTypeAdapter;
    private TypeAdapter<List<BigInteger>> multiCountTypeAdapter;
    private TypeAdapter<CicsTxEntry> verboseTxAdapter;

    <T> SerializeData(Gson gson, TypeToken<T> typeToken, Configuration config) {
        this.gson = gson;
        this.config = config;
        stringTypeAdapter = gson.getAdapter(String.class);
        longTypeAdapter = gson.getAdapter(Long.class);
        bigIntegerTypeAdapter = gson.getAdapter(BigInteger.class);
        cicsClockTypeAdapter = gson.getAdapter(CicsClock.class);
        zonedDateTimeTypeAdapter = gson.getAdapter(ZonedDateTime.class);
        verboseTxAdapter = gson.getAdapter(CicsTxEntry.class);
        // The anonymous TypeToken keeps the BigInteger element type of the list that multi-count
        // fields produce.
        multiCountTypeAdapter = gson.getAdapter(new TypeToken<List<BigInteger>>() {});

        // Raw class of the requested type; all reflection and configuration lookups in the
        // constructor key on it.
        clazz = typeToken.getRawType();
        // Built first: it adds the "sectionType" fixed entry that the copy below takes.
        methods = buildMethodList(clazz, gson, config);

        // Each fixed value is turned into JSON text once here with gson.toJson, not again for each
        // record.
        if (config.fixedEntriesForClass(clazz) != null) {
            fixedEntries = new LinkedHashMap<>();
            for (Entry<String, Object> entry : config.fixedEntriesForClass(clazz)) {
                fixedEntries.put(entry.getKey(), gson.toJson(entry.getValue()));
            }
        }
        calculatedEntries = config.calculatedValuesForClass(clazz);
    }

    @Override
    public void write(JsonWriter out, Data src) throws IOException {

        if (src == null) {
            out.nullValue();
            return;
        }

        out.beginObject();
        // These tests use equals, so only adapters built for exactly SmfData or exactly Data write
        // the raw bytes as data; adapters for subclasses do not.
        if (SmfData.class.equals(clazz)) {
            out.name("data");
            byteArraySerializer.write(out, src.getBytes());
        }
        if (Data.class.equals(clazz)) {
            out.name("data");
            byteArraySerializer.write(out, src.getBytes());
        }
        if (fixedEntries != null) {
            for (Entry<String, String> entry : fixedEntries.entrySet()) {
                out.name(entry.getKey()).jsonValue(entry.getValue());
            }
        }

        if (calculatedEntries != null) {
            for (Entry<String, CalculatedValue<?>> entry : calculatedEntries) {
                out.name(entry.getKey());
                // The value is recomputed from the record on each write. A null result is written
                // as JSON null rather than skipped, and a non-null one is written with the adapter
                // for its runtime class.
                Object o = entry.getValue().calculate(src);
                if (o==null) {
                    out.nullValue();
                } else {
                    @SuppressWarnings("unchecked")
                    TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(o.getClass());
                    adapter.write(out, o);
                }
            }
        }

        for (Entry<String, ClassMethod> methodEntry : methods.entrySet()) {
            ClassMethod classMethod = methodEntry.getValue();
            Method method = classMethod.getMethod();
            try {
                // Each getter is called through reflection with no arguments. Failures are handled
                // per field below, so one failing getter does not abort the whole record.
                Object value = method.invoke(src, emptyArgs);
                if (value == src) { continue; }      // ignore entry that points to itself (data)
                // Iterables bypass the value filter: they are written only when they have at least
                // one element. A null iterable falls through to the normal inclusion test.
                if (value != null && classMethod.isIterable()) {    // don't include empty iterables
                    if (((Iterable<?>)value).iterator().hasNext()) {
                        out.name(methodEntry.getKey());
                        ((TypeAdapter<Object>) classMethod.getAdapter()).write(out, value);
                    }
                } else if (classMethod.isAlwaysInclude() ||
                        config.includeValue(value)) {
                    // Reached when the getter is marked always include or the configured filter
                    // accepts the value, which may be null.
                    out.name(methodEntry.getKey());
                    ((TypeAdapter<Object>) classMethod.getAdapter()).write(out, value);
                } else {
                    // Exclude value, so don't write anything
                }
            } catch (InvocationTargetException e) { 
                // Check the root cause if this is one that we want to trap
                if (e.getCause() != null) {
                    // Exact class comparison: either of these two exceptions from the getter makes
                    // the field silently absent, while subclasses of them are not matched and are
                    // written as text.
                    if (e.getCause().getClass().equals(FieldNotPresentException.class)) { continue; }
                    if (e.getCause().getClass().equals(NotAvailableException.class)) { continue; }
                    // Any other getter failure is written as the exception's text under the field
                    // name, so the surrounding JSON stays well formed.
                    out.name(methodEntry.getKey()).value(e.getCause().toString());
                } else if (e.getTargetException() != null) {
                    if (e.getTargetException().getClass().equals(FieldNotPresentException.class)) { continue; }
                    if (e.getTargetException().getClass().equals(NotAvailableException.class)) { continue; }
                    out.name(methodEntry.getKey()).value(e.getTargetException().toString());
                } else {
                    out.name(methodEntry.getKey()).value(e.toString());
                }
            } catch (FieldNotPresentException e) { 
            } catch (NotAvailableException e) {
            } catch (IllegalAccessException e) {
                // Reflection failures are likewise recorded as text for that field rather than
                // thrown.
                out.name(methodEntry.getKey()).value(e.toString());
            } catch (IllegalArgumentException e) {
                out.name(methodEntry.getKey()).value(e.toString());
            } catch (SecurityException e) {
                out.name(methodEntry.getKey()).value(e.toString());
            }
        }

        // CICS transaction fields are appended inside the same object, after the reflected getters
        // and before the object is closed.
        if (src instanceof PerformanceRecord) {
            serializeCicsTx((PerformanceRecord) src, out);
        }
        out.endObject();

    }

    @Override
    public Data read(JsonReader in) throws IOException {
        // Deserialization is not supported; this adapter only produces output.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the getter entries for the class and its collected superclasses, with superclass
     * getters first. It may also register a sectionType fixed entry in config as a side effect.
     */
    private static Map<String, ClassMethod> buildMethodList(Class<?> clazz, Gson gson, Configuration config) {

        Map<String, ClassMethod> methods = new LinkedHashMap<>();
        if (config.includeSectionTypeName()) {
            config.addFixedEntryForClass(clazz, "sectionType", clazz.getSimpleName());
        }

        List<Class<?>> hierarchy = new ArrayList<>();
        hierarchy.add(clazz);
        // Stops below the first of Object, SmfData or Data, so getters declared on those base
        // classes are never collected.
        while (clazz.getSuperclass() != Object.class &&
               clazz.getSuperclass() != SmfData.class &&
               clazz.getSuperclass() != Data.class) {
            clazz = clazz.getSuperclass();
            hierarchy.add(clazz);
        }
        // Reversed so the topmost collected superclass is processed first and its fields lead the
        // output.
        Collections.reverse(hierarchy);

        for (Class<?> c : hierarchy) {

            // getDeclaredMethods returns only the methods declared on c itself, so each class in
            // the hierarchy contributes just its own getters.
            List<Method> allMethods = Arrays.asList(c.getDeclaredMethods());

            // Value methods are the included getters that return neither an Iterable nor a Data
            // type, sorted by name; when two methods share a name, the first one after sorting is
            // kept.
            Map<String, ClassMethod> valueMethods = allMethods.stream()
                    .filter(x -> config.includeMethod(c, x))
                    .filter(x -> !Iterable.class.isAssignableFrom(x.getReturnType()))       // only non-iterable
                    .filter(x -> !SmfData.class.isAssignableFrom(x.getReturnType()))
                    .filter(x -> !Data.class.isAssignableFrom(x.getReturnType()))
                    .map(x -> new ClassMethod(x, gson.getAdapter(x.getReturnType()), config.alwaysInclude(c, x.getName())))
                    .sorted((a, b) -> a.getName().compareTo(b.getName()))
                    .collect(Collectors.toMap(ClassMethod::getName, Function.identity(), (first, second) -> first, LinkedHashMap::new));
            // Built before the suffix renaming below, so a suffixed method still counts as present
            // in valueMethods and is not added here a second time. What remains here are the
            // iterable and nested Data getters, which come after the scalar ones.
            Map<String, ClassMethod> otherMethods = allMethods.stream()
                    .filter(x -> config.includeMethod(c, x))
                    .filter(x -> !valueMethods.containsKey(x.getName()))                  // only methods not already in valueMethods
                    .map(x -> new ClassMethod(x, gson.getAdapter(x.getReturnType()), config.alwaysInclude(c, x.getName())))
                    .sorted((a, b) -> a.getName().compareTo(b.getName()))
                    .collect(Collectors.toMap(ClassMethod::getName, Function.identity(), (first, second) -> first, LinkedHashMap::new));

            // collect the names first so valueMethods can be modified in the loop
            List<String> bigIntegerNames = valueMethods.keySet().stream()
                    .filter(entry -> entry.endsWith(bigIntegerSuffix))
                    .collect(Collectors.toList());
            // Example: with both count and countAsBigInteger present, key count now invokes
            // countAsBigInteger and the suffixed key is dropped; put on an existing LinkedHashMap
            // key keeps count at its sorted position. A suffixed getter without a plain partner
            // keeps its own name.
            for (String bigIntegerName : bigIntegerNames) {
                String nonBigIntegerName = bigIntegerName.substring(0, bigIntegerName.length()-bigIntegerSuffix.length());
                if (valueMethods.containsKey(nonBigIntegerName)) {
                    valueMethods.put(nonBigIntegerName, valueMethods.get(bigIntegerName));
                    valueMethods.remove(bigIntegerName);
                }
            }

            // A subclass getter with the same name as a superclass one replaces it but keeps the
            // superclass entry's position in the map.
            methods.putAll(valueMethods);
            methods.putAll(otherMethods);

            // do any aliases
            for (Entry<String, String> alias : config.getAliasByClass(c).entrySet()) {
                // Aliases for c can rename getters of c or of any superclass already collected.
                // The renamed entry is appended at the end of the map rather than left in place,
                // and a clash with an existing name throws.
                if (methods.containsKey(alias.getKey())) {
                    if (methods.containsKey(alias.getValue())) {
                        throw new IllegalArgumentException("Alias newname already exists: " + c.getName() + " " + alias.getValue());
                    }
                    methods.put(alias.getValue(), methods.get(alias.getKey()));
                    methods.remove(alias.getKey());
                }
            }

        }

        return methods;

    }

    private void serializeCicsTx(PerformanceRecord perf, JsonWriter out) throws IOException {

        CicsTxSerializationInfo cicsInfo = lastCicsInfo.get();
        // Dictionaries are compared by identity: a different Dictionary object, even one with
        // equal content, triggers a lookup.
        if (cicsInfo == null || perf.getDictionary() != cicsInfo.getDictionary()) {
            synchronized (cicstxInfo) {
                // Under the lock, the shared map is keyed by CICS instance. The definition list is
                // rebuilt when it is missing or was made from another dictionary object, and the
                // new list replaces the old one.
                cicsInfo = cicstxInfo.get(perf.getCicsInstanceId());
                if (cicsInfo == null || cicsInfo.getDictionary() != perf.getDictionary()) {
                    cicsInfo = new CicsTxSerializationInfo(
                            perf.getDictionary(),
                            buildCicsEntryList(perf.getDictionary()));
                    cicstxInfo.put(perf.getCicsInstanceId(), cicsInfo);
                }
            }
            // Cached for this thread, so the next record with the same dictionary takes the
            // unlocked path.
            lastCicsInfo.set(cicsInfo);
        } 

        // An empty list, from a null dictionary or one whose entries were all excluded, yields a
        // single information field instead of any values.
        if (cicsInfo.getTxEntries().size() == 0) {
            out.name("information").value("No Dictionary");
        } else {

            if (config.cicsTxVerbose()) {

                // Verbose mode builds an entry object for every definition, keeps those that pass
                // the filter, and writes them as one values array.
                List<CicsTxEntry> stats = new ArrayList<>(cicsInfo.entryCount());
                for (CicsTxEntryDefinition entry : cicsInfo.getTxEntries()) {
                    CicsTxEntry txEntry = entry.verboseEntry(perf);
                    if (entry.alwaysInclude() ||
                            config.includeValue(txEntry.value())) {
                        stats.add(txEntry);
                    }
                }
                out.name("values");
                out.beginArray();
                for (CicsTxEntry entry : stats) {
                    verboseTxAdapter.write(out, entry);
                }
                out.endArray();

            } else {

                // Compact mode writes each field directly into the record object under its JSON
                // name.
                for (CicsTxEntryDefinition entry : cicsInfo.getTxEntries()) {
                    Object value = entry.getFieldValue(perf);
                    // A null field value is always written as JSON null, even where the filter
                    // would exclude it.
                    if (value == null) {
                        out.name(entry.getJsonName());
                        out.nullValue();
                    } else if (entry.alwaysInclude() ||
                            config.includeValue(value)) {
                        out.name(entry.getJsonName());
                        // Known value types use adapters fetched in the constructor. Multi-count
                        // fields are recognised by their field type and cast to a list of
                        // BigInteger, and anything else uses the adapter for its runtime class.
                        if (value instanceof BigInteger) {
                            bigIntegerTypeAdapter.write(out, (BigInteger)value);
                        } else if (value instanceof String) {
                            stringTypeAdapter.write(out, (String)value);
                        } else if (value instanceof CicsClock) {
                            cicsClockTypeAdapter.write(out, (CicsClock) value);
                        } else if (value instanceof ZonedDateTime) {
                            zonedDateTimeTypeAdapter.write(out, (ZonedDateTime)value);
                        } else if (entry.getField() instanceof MultiCountField) {
                            multiCountTypeAdapter.write(out, (List<BigInteger>)value);
                        } else {
                            @SuppressWarnings("unchecked")
                            TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(value.getClass());
                            adapter.write(out, value);
                        }
                    } else {
                        // Exclude value, so don't write anything
                    }
                }   
            }
        }

    }   

    private List<CicsTxEntryDefinition> buildCicsEntryList(Dictionary dictionary) {
        List<CicsTxEntryDefinition> txEntries = new ArrayList<>();
        // A null dictionary gives an empty list, which serializeCicsTx reports as No Dictionary.
        if (dictionary != null) {
            for (DictionaryEntry entry : dictionary.entries()) {
                // Each entry is matched both by its cmodhead and by cmodhead joined to entryId
                // with an underscore, so configuration can name either a whole heading or one
                // numbered entry.
                boolean always = config.alwaysInclude(PerformanceRecord.class, entry.cmodhead()) ||
                        config.alwaysInclude(PerformanceRecord.class, entry.cmodhead() + "_" + entry.entryId());
                boolean exclude = config.excludeName(PerformanceRecord.class, entry.cmodhead()) ||
                        config.excludeName(PerformanceRecord.class, entry.cmodhead() + "_" + entry.entryId()); 
                // Always include wins over any exclusion. Otherwise the entry must be neither
                // excluded by name nor in an excluded group named by its cmodname.
                if (always ||
                        (!exclude && !config.excludeCicsGroup(entry.cmodname()))) {
                    txEntries.add(new CicsTxEntryDefinition(entry, always));
                }
            }
        }
        return txEntries;
    }

}
