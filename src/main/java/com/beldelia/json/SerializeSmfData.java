/*
 * Serializes SmfData objects to JSON as a Gson type adapter; reading back is not supported. The
 * constructor resolves the needed adapters and builds an ordered map from JSON name to getter by
 * walking the class hierarchy. It also pre-renders the configured fixed entries to JSON text and
 * fetches the calculated values. write emits, in order: the raw bytes (for plain SmfData only),
 * the fixed entries, the calculated values, the getter results, and for PerformanceRecord the CICS
 * transaction fields. Those transaction field lists are cached per CICS instance id in a shared
 * synchronized map, with a thread-local shortcut to the last list used.
 */
package com.beldelia.json;

import com.beldelia.json.internal.CalculatedValue;
import com.beldelia.json.internal.Configuration;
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

final class SerializeSmfData extends TypeAdapter<SmfData>{

    /**
     * Passed to invoke, because every collected getter is called with no arguments.
     */
    private static final Object[] emptyArgs = new Object[] {};
    /**
     * Name ending that marks the BigInteger variant of a getter; its length of 12 is stripped to
     * find the plain name.
     */
    private static final String bigIntegerSuffix = "AsBigInteger";
    private static final SerializeByteArray byteArraySerializer = new SerializeByteArray();
    
    private Gson gson;
	/**
	 * JSON property name to getter and adapter, iterated in insertion order so output order is
	 * fixed at construction.
	 */
	private Map<String, ClassMethod> methods;
	private Class<?> clazz;
	
	/**
	 * Property name to already serialized JSON text; stays null when the configuration has no
	 * fixed entries for the class.
	 */
	private Map<String, String> fixedEntries = null;
	private Set<Entry<String, CalculatedValue<?>>> calculatedEntries = null;
	
	/**
	 * Shared by all threads using this adapter, so every access is inside synchronized on this
	 * map.
	 */
	private Map<CicsInstanceId, CicsTxSerializationInfo> cicstxInfo  = new HashMap<>();
	/**
	 * Lets a thread skip the lock while successive records carry the same Dictionary instance.
	 */
	private ThreadLocal<CicsTxSerializationInfo> lastCicsInfo = new ThreadLocal<CicsTxSerializationInfo>();
	
	private Configuration config;
	
	private TypeAdapter<String> stringTypeAdapter;
	private TypeAdapter<Long> longTypeAdapter;
	private TypeAdapter<BigInteger> bigIntegerTypeAdapter;
	private TypeAdapter<CicsClock> cicsClockTypeAdapter;
	private TypeAdapter<ZonedDateTime> zonedDateTimeTypeAdapter;
	private TypeAdapter<List<BigInteger>> multiCountTypeAdapter;
	private TypeAdapter<CicsTxEntry> verboseTxAdapter;
	
    <T> SerializeSmfData(Gson gson, TypeToken<T> type, Configuration config)
	{
    	this.gson = gson;
    	this.config = config;
    	
    	// Looked up once here so serializeCicsTx can reuse them for each field without a Gson
    	// lookup.
    	this.stringTypeAdapter = gson.getAdapter(String.class);
    	this.longTypeAdapter = gson.getAdapter(Long.class);
    	this.bigIntegerTypeAdapter = gson.getAdapter(BigInteger.class);
    	this.cicsClockTypeAdapter = gson.getAdapter(CicsClock.class);
    	this.zonedDateTimeTypeAdapter = gson.getAdapter(ZonedDateTime.class);
    	this.verboseTxAdapter = gson.getAdapter(CicsTxEntry.class);
    	this.multiCountTypeAdapter = gson.getAdapter(new TypeToken<List<BigInteger>>() {});
    	
		this.clazz = type.getRawType();
		// Built first: it adds the "sectionType" fixed entry that the copy below takes.
		methods = buildMethodList(clazz, gson, config);
		
		if (config.fixedEntriesForClass(clazz) != null)
		{
			fixedEntries = new LinkedHashMap<>();
			for (Entry<String,Object> entry : config.fixedEntriesForClass(clazz))
			{
				// Each value is rendered to JSON text once, so write can emit it with jsonValue
				// for every record.
				fixedEntries.put(entry.getKey(), gson.toJson(entry.getValue()));
			}
		}

		// May be null; write checks for that before iterating.
		calculatedEntries  = config.calculatedValuesForClass(clazz);
	}
	
    public void write(JsonWriter out, SmfData src) throws IOException
    {
		if (src == null) 
		{
			out.nullValue();
		}
		else {
			out.beginObject();

			// Exact class match, so the raw bytes are written only when the adapter is for SmfData
			// itself, not a subclass.
			if (SmfData.class.equals(clazz))
			{
				out.name("data");
				byteArraySerializer.write(out, src.getBytes());
			}
			if (fixedEntries != null)
			{
				for (Entry<String, String> entry : fixedEntries.entrySet())
				{
					out.name(entry.getKey()).jsonValue(entry.getValue());
				}
			}
			if (calculatedEntries != null)
			{
				for (Entry<String, CalculatedValue<?>> entry : calculatedEntries)
				{
					out.name(entry.getKey());
					Object calculated = entry.getValue().calculate(src);
					// A null calculated value is still written, as an explicit JSON null, unlike
					// getter values, which may be filtered.
					if (calculated == null)
					{
						out.nullValue();
					}
					else
					{
						@SuppressWarnings("unchecked")
						TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(calculated.getClass());
						adapter.write(out, calculated);
					}
				}
			}
			
			for (Entry<String, ClassMethod> methodEntry : methods.entrySet())
			{
					Method method = methodEntry.getValue().getMethod();
					try
					{	
						// The declared method is looked up again as a public method of clazz; if
						// none is found, the NoSuchMethodException message becomes the property
						// value.
						Object value = clazz.getMethod(method.getName(), method.getParameterTypes()).invoke(src,emptyArgs);
						// Non-null Iterables are written only when non-empty, ignoring
						// alwaysInclude and includeValue; a null Iterable falls through to the
						// branch below.
						if (value != null && Iterable.class.isAssignableFrom(method.getReturnType()))
						{
							if (((Iterable<?>)value).iterator().hasNext())
							{
								out.name(methodEntry.getKey());
								@SuppressWarnings("unchecked")
								TypeAdapter<Object> adapter = (TypeAdapter<Object>) methodEntry.getValue().getAdapter();
								adapter.write(out, value);
							}
						}
						else
						{
							// The value may be null here; whether null is written is left to
							// includeValue unless the getter is marked alwaysInclude.
							if (methodEntry.getValue().isAlwaysInclude() || config.includeValue(value))
							{
								out.name(methodEntry.getKey());
								@SuppressWarnings("unchecked")
								TypeAdapter<Object> adapter = (TypeAdapter<Object>) methodEntry.getValue().getAdapter();
								adapter.write(out, value);
							}
						}
					}
					catch (InvocationTargetException e)
		            {
						// The two absence exceptions are matched by exact class, so a subclass of
						// either is written out as text rather than omitted.
						if (e.getCause() != null)
						{
							if ( !(e.getCause().getClass().equals(FieldNotPresentException.class) || e.getCause().getClass().equals(NotAvailableException.class)) )
							{
								out.name(methodEntry.getKey()).value(e.getCause().toString());
							}
						}
						else if (e.getTargetException() != null)
						{
							if ( !(e.getTargetException().getClass().equals(FieldNotPresentException.class) || e.getTargetException().getClass().equals(NotAvailableException.class)) )
							{
								out.name(methodEntry.getKey()).value(e.getTargetException().toString());
							}
						}
						else
						{
							out.name(methodEntry.getKey()).value(e.toString());
						}
		            }
					catch (FieldNotPresentException e)
					{
			    		// don't add field to output
					}
		    		catch (NotAvailableException e) {
			    		// don't add field to output
					}
					catch (IllegalAccessException e)
                	{
						// Reflection failures are written as the property's string value, so the
						// object stays well formed and the next getter is still tried.
						out.name(methodEntry.getKey()).value(e.toString());
                	}
					catch (IllegalArgumentException e)
                	{
						out.name(methodEntry.getKey()).value(e.toString());
                	}
					catch (NoSuchMethodException e)
                	{
						out.name(methodEntry.getKey()).value(e.toString());
                	}
					catch (SecurityException e)
                	{
						out.name(methodEntry.getKey()).value(e.toString());
                	}
			}
			// Transaction fields come after all getter properties, inside the same JSON object.
			if (src instanceof PerformanceRecord)
			{
				serializeCicsTx((PerformanceRecord)src, out);
			}
			out.endObject();
		}
    }
    
    public SmfData read(JsonReader in) throws IOException {
        // Only serialization is supported.
        throw new UnsupportedOperationException();
    }

	/**
	 * Besides building the map, this may add the sectionType fixed entry to the configuration,
	 * which the constructor's copy depends on.
	 */
	private static Map<String, ClassMethod> buildMethodList(Class<?> clazz, 
															Gson gson,
															Configuration config)
	{
		Map<String, ClassMethod> methods =  new LinkedHashMap<String, ClassMethod>();  

        if (config.includeSectionTypeName())
        {
        	config.addFixedEntryForClass(clazz, "sectionType", clazz.getSimpleName());
        }
        // walk up hierarchy building list of class types(not including Object or SmfData)
 		List<Class<?>> hierarchy = new ArrayList<Class<?>>();
 		hierarchy.add(clazz);
 		// Stops below Object or SmfData; for A extends B extends SmfData the list is [A, B],
 		// reversed to [B, A] so ancestor properties come first. If clazz is SmfData itself, it is
 		// the only entry.
 		while (clazz.getSuperclass() != Object.class && clazz.getSuperclass() != SmfData.class)
 		{
 			clazz = clazz.getSuperclass();
 			hierarchy.add(clazz);
 		}
 		// reverse list so that leaf class is last
 		Collections.reverse(hierarchy);

 		// walk hierarchy
 		for (Class<?> c : hierarchy)
 		{
            // Declared methods of any visibility; config.includeMethod alone decides which ones
            // become properties.
            final List<Method> allMethods = Arrays.asList(c.getDeclaredMethods());

    		// get methods in this class that have values and sort them
            Map<String, ClassMethod> valueMethods = 
	            		allMethods.stream()
	            		.filter(x -> config.includeMethod(c, x))
	            		.filter(x -> !Iterable.class.isAssignableFrom(x.getReturnType()))
	            		.filter(x -> !SmfData.class.isAssignableFrom(x.getReturnType()))
	            		.map(x -> new ClassMethod(x, gson.getAdapter((Class<?>)x.getReturnType()), config.alwaysInclude(c, x.getName())) )
	    	        	.sorted((a,b) -> a.getName().compareTo(b.getName()))
	    	            .collect(Collectors.toMap(ClassMethod::getName, Function.identity(), (a,b) -> a, LinkedHashMap::new));
            
    		// get the remaining methods in this class (lists and subobjects) and sort them
            Map<String, ClassMethod> otherMethods = 
            		allMethods.stream()
	            		.filter(x -> config.includeMethod(c, x))
	            		.filter(x -> !valueMethods.containsKey(x.getName()) )
	            		.map(x -> new ClassMethod(x, gson.getAdapter((Class<?>)x.getReturnType()), config.alwaysInclude(c, x.getName())) )
	    	        	.sorted((a,b) -> a.getName().compareTo(b.getName()))
	    	            .collect(Collectors.toMap(ClassMethod::getName, Function.identity(), (a,b) -> a, LinkedHashMap::new));
            
 	        // The version with AsBigInteger on the end is probably more helpful
	        // If both versions exist, use the BigInteger method under the plain name
	        List<String> bigIntegerNames = valueMethods.keySet().stream()
											.filter(entry -> entry.endsWith(bigIntegerSuffix) )
											.collect(Collectors.toList());
											
	        // For example, keys "fooAsBigInteger" and "foo" become one key "foo" that calls the
	        // BigInteger getter and keeps foo's position; a suffixed name without a plain partner
	        // stays as it is.
	        for (String bigIntegerName : bigIntegerNames)
	        {
	        	String nonBigIntegerName = bigIntegerName.substring(0,  bigIntegerName.length()-bigIntegerSuffix.length());
	            if (valueMethods.containsKey(nonBigIntegerName))
	            {
	            	valueMethods.put(nonBigIntegerName, valueMethods.get(bigIntegerName));
	            	valueMethods.remove(bigIntegerName);
	            }
	        }
            
            // Add these class methods to the list
            methods.putAll(valueMethods);
            // Within each class, scalar values precede lists and sub-objects. A name already
            // present from an ancestor keeps its earlier position but takes this class's method.
            methods.putAll(otherMethods);
            
            // apply aliases
	        for (Entry<String, String> alias : config.getAliasByClass(c).entrySet())
	    	{
				// Aliases run against the whole accumulated map, so a class can rename ancestor
				// properties; names not present are ignored.
				if ( methods.containsKey(alias.getKey()) )
				{
					if (! methods.containsKey(alias.getValue()) )
					{
						// Put then remove moves the renamed property to the end of the order.
						methods.put(alias.getValue(), methods.get(alias.getKey()));
						methods.remove(alias.getKey());
					}
					else
					{
						// Renaming onto an existing name would silently drop a property, so
						// construction fails instead.
						throw new IllegalArgumentException("Alias newname already exists: "+ c.getName() + " "+ alias.getValue());
					}
				}
			}
 		}
        return methods;
	}
	
	/**
	 * Dictionary comparisons here use identity, so a new Dictionary object forces a rebuild even
	 * if its contents match.
	 */
	private void serializeCicsTx(PerformanceRecord perf, JsonWriter out) throws IOException
	{
		CicsTxSerializationInfo cicsInfo = lastCicsInfo.get();
		
		if ((cicsInfo == null) || (perf.getDictionary() != cicsInfo.getDictionary()))
		{
			// Re-checked under the lock, because another thread may already have built the list
			// for this instance and dictionary.
			synchronized (cicstxInfo)
			{
				cicsInfo = cicstxInfo.get(perf.getCicsInstanceId());
				if (cicsInfo == null || cicsInfo.getDictionary() != perf.getDictionary())
				{
					cicsInfo = new CicsTxSerializationInfo(perf.getDictionary(), 
															buildCicsEntryList(perf.getDictionary())
					);
					cicstxInfo.put(perf.getCicsInstanceId(), cicsInfo);
				}
			}
			lastCicsInfo.set(cicsInfo);
		}

		// Empty both when the record has no dictionary and when configuration excluded every
		// entry.
		if (cicsInfo.getTxEntries().size() == 0)
		{
			out.name("information").value("No Dictionary");
		}
		else {
			if (config.cicsTxVerbose())
			{
				// The entry count is only a capacity hint; filtered entries leave it partly
				// unused.
				List<CicsTxEntry> stats = new ArrayList<CicsTxEntry>(cicsInfo.entryCount());
				for (CicsTxEntryDefinition entry : cicsInfo.getTxEntries())
				{
					CicsTxEntry txEntry = entry.verboseEntry(perf);
					// Verbose entries are built before filtering because includeValue tests the
					// entry's value.
					if ( !(entry.alwaysInclude() || config.includeValue(txEntry.value())) )
					{
						continue;
					}
					stats.add(txEntry);
				}
				// Verbose form: one "values" array holding a CicsTxEntry object per kept field.
				out.name("values");
                out.beginArray();
                for (CicsTxEntry entry : stats)
                {
                	verboseTxAdapter.write(out, entry);
                }
                out.endArray();
			}
			else
			{
				// use entry name only
				for (CicsTxEntryDefinition entry : cicsInfo.getTxEntries())
				{
					Object value = entry.getFieldValue(perf);
					// In the compact form a null value is always written as null, before any
					// include filtering applies.
					if (value == null)
					{
						out.name(entry.getJsonName());
						out.nullValue();
					}
					else
					{
						if ( entry.alwaysInclude() || config.includeValue(value))
						{
							out.name(entry.getJsonName());

							// Common types go to the cached adapters; multi-count fields are
							// recognised by field type and their value is treated as a List of
							// BigInteger.
							if (value instanceof BigInteger)
							{
								bigIntegerTypeAdapter.write(out, (BigInteger)value);
							}
							else if (value instanceof String)
							{
								stringTypeAdapter.write(out, (String)value);
							}
							else if (value instanceof CicsClock)
							{
								cicsClockTypeAdapter.write(out, (CicsClock)value);
							}
							else if (value instanceof ZonedDateTime)
							{
								zonedDateTimeTypeAdapter.write(out, (ZonedDateTime)value);
							}
							else if (entry.getField() instanceof MultiCountField)
							{
								multiCountTypeAdapter.write(out, (List<BigInteger>) value);
							}
							else
							{
								// back to generic code
								@SuppressWarnings("unchecked")
								TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(value.getClass());
								adapter.write(out, value);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds the ordered transaction field list from the dictionary; a null dictionary yields an
	 * empty list.
	 */
	private List<CicsTxEntryDefinition> buildCicsEntryList(Dictionary dictionary)
	{
		List<CicsTxEntryDefinition> txEntries = new ArrayList<CicsTxEntryDefinition>();
		if (dictionary != null)
		{
			for (DictionaryEntry entry : dictionary.entries())
			{
		    	// Both checks accept either the bare cmodhead or cmodhead joined to entryId with
		    	// an underscore, so one entry of a repeated name can be targeted.
		    	boolean always = config.alwaysInclude(PerformanceRecord.class, entry.cmodhead())
		    							|| config.alwaysInclude(PerformanceRecord.class, entry.cmodhead()+"_"+entry.entryId());

		    	boolean exclude =  config.excludeName(PerformanceRecord.class, entry.cmodhead())
										|| config.excludeName(PerformanceRecord.class, entry.cmodhead()+"_"+entry.entryId());
				// alwaysInclude overrides both the name exclusion and the cmodname group
				// exclusion.
				if (always || (!exclude && !config.excludeCicsGroup(entry.cmodname())) )
				{
					txEntries.add(new CicsTxEntryDefinition(entry, always));
				}
			}
		}
		return txEntries;
	}
}
