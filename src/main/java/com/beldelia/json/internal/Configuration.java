/*
 * Holds the settings that decide which zero-argument getters of record objects are written out as
 * JSON entries, and how their values are filtered. The constructor seeds exclusion rules for
 * specific classes, plus a set of names excluded for every class. Setters add aliases, fixed
 * entries, calculated entries and extra include or exclude rules. includeMethod screens a
 * reflected Method, and a name in an always-include set outranks the deprecation, name-exclusion
 * and Duration rules. includeValue then drops zero, empty or false values according to the flags,
 * and clone copies every collection one level down so a copy can be reconfigured on its own.
 */
package com.beldelia.json.internal;

import com.beldelia.smf.Token;
import com.beldelia.smf.cics.Smf110Record;
import com.beldelia.smf.cics.monitoring.CicsClock;
import com.beldelia.smf.cics.monitoring.DictionaryEntry;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.MonitoringField;
import com.beldelia.smf.db2.Smf100Record;
import com.beldelia.smf.db2.Smf101Record;
import com.beldelia.smf.db2.Smf102Record;
import com.beldelia.smf.db2.SmfDb2Record;
import com.beldelia.smf.smf30.Smf30Record;
import com.beldelia.smf.smf72.subtype3.ServiceReportClassPeriodDataSection;
import com.beldelia.smf.smf92.Smf92Record;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Function;

public class Configuration implements Cloneable {

    /**
     * super.clone copies the flags and decimalPlaces; each collection is then replaced with a
     * fresh copy, so adding rules to the clone leaves this instance unchanged. The stored objects
     * themselves, such as fixed entry values and CalculatedValue instances, stay shared between
     * the two.
     */
    public Configuration clone() {
        try {
            Configuration other = (Configuration)super.clone();
            other.fixedEntriesForClass = copyNestedMap(this.fixedEntriesForClass);
            other.calculatedValuesByClass = copyNestedMap(this.calculatedValuesByClass);
            
            // copyNestedMap rebuilds this HashMap-based field as LinkedHashMaps, keeping whatever
            // iteration order the source map had.
            other.aliasByClass = copyNestedMap(this.aliasByClass);
            other.alwaysIncludeMethodsByClass = copyNestedSet(this.alwaysIncludeMethodsByClass);
            other.excludeMethodsByClass = copyNestedSet(this.excludeMethodsByClass);
            other.alwaysIncludeMethods = new HashSet<>(alwaysIncludeMethods);
            other.excludeMethods = new HashSet<>(excludeMethods);
            other.excludeCicsGroups = new HashSet<>(excludeCicsGroups);
            return other;
        }
        catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone cannot throw here; wrapping the
            // exception as unchecked lets clone declare no checked exception.
            throw new RuntimeException("Clone failed", e);
        }
    }
    
	/**
	 * Both the outer map and each inner map become new LinkedHashMaps in the source's iteration
	 * order, while keys and values are shared.
	 */
	private <T, U, V> Map<T, Map<U, V>> copyNestedMap(Map<T, Map<U, V>> current) {
        Map<T, Map<U, V>> result = new LinkedHashMap<>();
        for (Entry<T, Map<U, V>> entry : current.entrySet()) {
            result.put(entry.getKey(), new LinkedHashMap<>(entry.getValue()));
        }
        return result;
	}

	/**
	 * Inner sets become HashSets, so only the outer map keeps its order.
	 */
	private <T, U> Map<T, Set<U>> copyNestedSet(Map<T, Set<U>> current) {
        Map<T, Set<U>> result = new LinkedHashMap<>();
        for (Entry<T, Set<U>> entry : current.entrySet()) {
            result.put(entry.getKey(), new HashSet<>(entry.getValue()));
        }
        return result;
	}

	/**
	 * LinkedHashMap keeps fixed entries per class in the order they were added, which is the order
	 * fixedEntriesForClass returns them.
	 */
	private Map<Class<?>, Map<String, Object>> fixedEntriesForClass = new LinkedHashMap<>();
	private Map<Class<?>, Map<String, CalculatedValue<?>>> calculatedValuesByClass = new LinkedHashMap<>();
    /**
     * Class to (method name to output name); addAliasForClass refuses a second alias for the same
     * class and name.
     */
    private Map<Class<?>, Map<String, String>> aliasByClass = new HashMap<>();
    private Map<Class<?>, Set<String>> alwaysIncludeMethodsByClass = new HashMap<>();
    private Map<Class<?>, Set<String>> excludeMethodsByClass = new HashMap<>();
    /**
     * Name sets with no class key, matched against the method name for any class.
     */
    private Set<String> alwaysIncludeMethods = new HashSet<>();
    private Set<String> excludeMethods = new HashSet<>();
    private Set<String> excludeCicsGroups = new HashSet<>();
    
    private boolean includeRawDataValues = false;
    private boolean includeSectionType = false;

    /**
     * While false, includeMethod rejects every getter returning Duration.
     */
    private boolean durationAsDuration = false;
	/**
	 * While false, excludeName rejects every name ending in "Seconds"; turning this off together
	 * with durationAsDuration leaves neither form.
	 */
	private boolean durationAsSeconds = true;
	private boolean epochTimes = false;
	private boolean avoidScientificNotation = false;
	private boolean includeUnsetFlags = true;

	private boolean includeDeprecated = false;
	/**
	 * The defaults of true for zeros, empty strings and unset flags mean includeValue keeps
	 * everything until a caller switches them off.
	 */
	private boolean includeZeros = true;
	private boolean includeEmptyStrings = true;
	/**
	 * Null means no decimal place setting has been made; getDecimalPlaces passes it through
	 * unchanged.
	 */
	private Integer decimalPlaces = null;
	private boolean cicsTxVerbose = false;
	private boolean cicsClockDetail = true;
    
	/**
	 * Per-class rules are looked up by exact Class key in excludeName, so each record class that
	 * needs a rule is listed on its own rather than relying on a superclass entry.
	 */
	public Configuration() {
        addExcludeMethod(Smf30Record.class,"appcCumulativeResourceSections");
        addExcludeMethod(Smf30Record.class,"appcResourceSections");
        addExcludeMethod(Smf30Record.class,"completionSections");
        addExcludeMethod(Smf30Record.class,"ioActivitySections");
        addExcludeMethod(Smf30Record.class,"operatorSections");
        addExcludeMethod(Smf30Record.class,"performanceSections");
        addExcludeMethod(Smf30Record.class,"processorAccountingSections");
        addExcludeMethod(Smf30Record.class,"storageSections");

        addExcludeMethod(Smf92Record.class,"identificationSections");
        addExcludeMethod(Smf92Record.class,"subsystemSections");

        addExcludeMethod(Smf100Record.class, "decompress");
        addExcludeMethod(Smf101Record.class, "decompress");
        addExcludeMethod(Smf102Record.class, "decompress");        
        addExcludeMethod(SmfDb2Record.class, "decompress");
        
        addExcludeMethod(Smf110Record.class, "decompress");
        addExcludeMethod(Smf110Record.class, "dictionary");
        addExcludeMethod(Smf110Record.class, "cicsInstance");
        addExcludeMethod(Smf110Record.class, "fieldConnectors");
        addExcludeMethod(Smf110Record.class, "mnHeader");

        addExcludeMethod(Token.class, "basicToken");

        addExcludeMethod(PerformanceRecord.class, "getDictionary");
        addExcludeMethod(PerformanceRecord.class, "getCicsInstanceId");
        addExcludeMethod(DictionaryEntry.class, "getFieldId");

        addExcludeMethod(ServiceReportClassPeriodDataSection.class,"controlSection");
        
        // common methods from all/most classes
        excludeMethods.addAll(Arrays.asList( "dump", "getClass", "getBytes", "hashCode", "sanityCheck", "toString")) ;
	}

	/**
	 * The "RawValue" name suffix is excluded in excludeName unless this is set to true.
	 */
	public void includeRawDataValues(boolean value) {
	    includeRawDataValues = value;
	}
	
	public boolean includeRawDataValues() {
	    return includeRawDataValues;
	}
	
	public void includeSectionTypeName(boolean value) {
	    includeSectionType = value;
	}
	
    public boolean includeSectionTypeName() {
        return includeSectionType;
    }

	public void includeDeprecated(boolean value) {
		includeDeprecated = value;
	}

	public boolean includeDeprecated() {
		return includeDeprecated;
	}
	
	public void includeDurationAsDuration(boolean value) {
		durationAsDuration = value;
	}

	public boolean includeDurationAsDuration() {
		return durationAsDuration;
	}

	public void includeDurationAsSeconds(boolean value) {
		durationAsSeconds = value;
	}

	public boolean timesAsEpochSeconds() {
		return epochTimes;
	}

	public void timesAsEpochSeconds(boolean value) {
		epochTimes = value;
	}

	public boolean includeUnsetFlags() {
	    return includeUnsetFlags ;
	}
	
	public void includeUnsetFlags(boolean value) {
	    includeUnsetFlags = value;
	}

	public boolean includeDurationAsSeconds() {
		return durationAsSeconds;
	}

	public void cicsVerbose(boolean value) {
		cicsTxVerbose = value;
	}

	public boolean cicsTxVerbose() {
		return cicsTxVerbose;
	}

	public void includeZeros(boolean value) {
		includeZeros = value;
	}

	public boolean includeZeros() {
		return includeZeros;
	}

	public void includeEmptyStrings(boolean value) {
		includeEmptyStrings = value;
	}

	public boolean includeEmptyStrings() {
		return includeEmptyStrings;
	}

	public void cicsClockDetail(boolean value) {
		cicsClockDetail = value;
	}

	public boolean cicsClockDetail() {
		return cicsClockDetail;
	}

	/**
	 * Group names are only stored here and are queried through excludeCicsGroup.
	 */
	public void cicsAddExcludeGroup(String value) {
		excludeCicsGroups.add(value);
	}
	
	public void addExcludeMethod(String value) {
	    excludeMethods.add(value);
	}
	
    /**
     * The field's getName() value becomes a PerformanceRecord-specific exclusion rather than a
     * global one.
     */
    public void addExcludeField(MonitoringField value) {
        addExcludeMethod(PerformanceRecord.class, value.getName());
	}
	
    public boolean avoidScientificNotation() {
        return avoidScientificNotation;
    }
    
    public void setAvoidScientificNotation(boolean avoidScientificNotation) {
        this.avoidScientificNotation = avoidScientificNotation;
        
    }
	
	public void setDecimalPlaces(int places) {
		decimalPlaces = places;
	}
	
	/**
	 * The set for a class is created on first use; adding a name twice has no further effect.
	 */
	public void alwaysIncludeMethodForClass(Class<?> type, String value) {
	    alwaysIncludeMethodsByClass
            .computeIfAbsent(type, x -> new HashSet<String>())
            .add(value);
	}

	/**
	 * putIfAbsent returns the existing alias, so a second call for the same class and fromName
	 * throws and the first alias stays. For example, (X,"a","b") followed by (X,"a","c") throws,
	 * and "a" still maps to "b".
	 */
	public void addAliasForClass(Class<?> type, String fromName, String toName) {
		String result = aliasByClass
				.computeIfAbsent(type, x -> new HashMap<String, String>())
				.putIfAbsent(fromName, toName);
		if(result != null) {
			throw new IllegalArgumentException("Duplicate value: " + type.getName() + " " + fromName);
		}
	}
	
	/**
	 * Returns the live inner map rather than a copy, or an immutable empty map when the class has
	 * no aliases.
	 */
	public Map<String, String> getAliasByClass(Class<?> clazz) {
		Map<String, String> result = aliasByClass.get(clazz);
		return result == null ? Collections.emptyMap() : result;
	}
	
	/**
	 * Unlike aliases, put silently replaces an existing key's value.
	 */
	public void addFixedEntryForClass(Class<?> type, String key, Object value) {
		fixedEntriesForClass
		.computeIfAbsent(type, x->new LinkedHashMap<String, Object>())
		.put(key, value);
	}
	/**
	 * The returned entry set is backed by the stored map.
	 */
	public Set<Entry<String, Object>> fixedEntriesForClass(Class<?> clazz) {
		Map<String, Object> result = fixedEntriesForClass.get(clazz);
		return result == null ? Collections.emptySet() : result.entrySet();
	}
	
    /**
     * The function is stored with its class token so that callers can later apply it to an object
     * of that type; a repeated key replaces the earlier function.
     */
    public <T> void addCalculatedEntryForClass(Class<T> type, String key, Function<T, Object> function) {
        calculatedValuesByClass
        .computeIfAbsent(type, x->new LinkedHashMap<String, CalculatedValue<?>>())
        .put(key, new CalculatedValue<>(type, function));
    }
    public Set<Entry<String, CalculatedValue<?>>> calculatedValuesForClass(Class<?> clazz) {
        Map<String, CalculatedValue<?>> result = calculatedValuesByClass.get(clazz);
        return result == null ? Collections.emptySet() : result.entrySet();
    }

    public void alwaysIncludeMethod(String value) {
        alwaysIncludeMethods.add(value);
	}
    /**
     * Unlike the String overload, this adds to the PerformanceRecord-specific set, not the global
     * one.
     */
    public void alwaysIncludeMethod(MonitoringField value) {
        alwaysIncludeMethodForClass(PerformanceRecord.class, value.getName());
	}

	public void addExcludeMethod(Class<?> type, String value) {
            excludeMethodsByClass.computeIfAbsent(type, x -> new HashSet<String>())
                .add(value);
	}

	public boolean excludeCicsGroup(String name) {
		return excludeCicsGroups.contains(name);
	}
	
	/**
	 * The modifier and parameter checks run before alwaysInclude, so a non-public, static,
	 * abstract or parameterised method is rejected even when its name is always-included. For
	 * example, with includeDeprecated false, a deprecated public getter "foo" is still included
	 * once alwaysIncludeMethod("foo") has been called.
	 */
	public boolean includeMethod(Class<?> clazz, Method method) {
	    int modifiers = method.getModifiers();
	    if (!Modifier.isPublic(modifiers)) {
	        return false;
        }
	    if (Modifier.isStatic(modifiers)) {
	        return false;
	    }
        if (Modifier.isAbstract(modifiers)) {
            return false;
        }

	    if (method.getParameterCount() != 0) {
	        return false;
	    }
	    
	    String name = method.getName();

	    if (alwaysInclude(clazz, name)) {    // allow override of all other rules
	        return true;
	    }

	    if (method.getAnnotation(Deprecated.class) != null) {
	        if (!includeDeprecated) {
	            return false;
	        }
	    }
	    
        if (excludeName(clazz, name)) {
            return false;
        }
        
	    // equals on the return type matches only Duration itself, not other temporal types.
	    if (!includeDurationAsDuration() && (method.getReturnType().equals(Duration.class))) {
            return false;
        }
	    
	    return true;
	}
	/**
	 * The global set is checked first; the per-class set is found by exact Class key, so a
	 * subclass does not inherit its superclass's entries.
	 */
	public boolean alwaysInclude(Class<?> clazz, String name) {
	    if (alwaysIncludeMethods.contains(name)) {
	        return true;
	    }
	    Set<String> clazzMethods = alwaysIncludeMethodsByClass.get(clazz);
	    return clazzMethods == null ? false : clazzMethods.contains(name);
	}

	/**
	 * Checks run in this order: global names, per-class names, the "RawValue" suffix, then the
	 * "Seconds" suffix. For example, with includeDurationAsSeconds(false), "cpuTimeSeconds" is
	 * excluded, and "cpuTimeRawValue" is excluded unless includeRawDataValues(true) was called.
	 */
	public boolean excludeName(Class<?> clazz, String name) {
		if (excludeMethods.contains(name)) {
			return true;
		}
		Set<String> clazzMethods = excludeMethodsByClass.get(clazz);
		if (clazzMethods != null && clazzMethods.contains(name)) {
	        return true;
		}
		if (!includeRawDataValues() && name.endsWith("RawValue")) {
			return true;
		}
		if (!includeDurationAsSeconds() && name.endsWith("Seconds")) {
			return true;
		}
		return false;
	}

	/**
	 * Each group of checks applies only while its include flag is false, and a value that matches
	 * none of the rules is kept. A null value fails every instanceof test, so it returns true.
	 */
	public boolean includeValue(Object value) {
		if (!includeZeros()) {
			if (value instanceof CicsClock) {
				CicsClock clock = (CicsClock) value;
				// A clock counts as empty only when its flags, count and timer are all zero; a
				// clock with a count but zero time is kept.
				if ((clock.flags() == 0) && (clock.count() == 0) && (clock.timer().equals(Duration.ZERO))) {
					return false;
				}
			}
			else if (value instanceof Number) {
				Number n = (Number) value;
				// Comparing doubleValue treats zero of any Number type alike, so Integer 0, Long
				// 0, 0.0 and -0.0 are all dropped.
				if (n.doubleValue() == 0) {
					return false;
				}
			}

            else if (value instanceof CicsSummaryClockSimple) {
                CicsSummaryClockSimple clock = (CicsSummaryClockSimple) value;
                if (clock.isZero()) {
                    return false;
                }
            }
            else if (value instanceof CicsSummaryClockDetailed) {
                CicsSummaryClockDetailed clock = (CicsSummaryClockDetailed) value;
                if (clock.isZero()) {
                    return false;
                }
            }
            else if (value instanceof CicsSummaryCountStats) {
                CicsSummaryCountStats n = (CicsSummaryCountStats) value;
                if (n.isZero()) {
                    return false;
                }
            }
        }
		if (!includeEmptyStrings()) {
			if (value instanceof String) {
				if (((String)value).equals("")) {return false;}
			}
			else if (value instanceof CicsSummaryStringSet) {
	            CicsSummaryStringSet stringSet = (CicsSummaryStringSet) value;
	            // A set counts as empty when it has no members or only the empty string; {""} is
	            // dropped, while {"", "A"} is kept.
	            if (stringSet.size() == 0 || (stringSet.size() == 1 && stringSet.contains(""))) {
	                return false;
	            }
			}
		}
		if (!includeUnsetFlags()) {
		    if (value instanceof Boolean) {
		        Boolean b = (Boolean) value;
		        // Only false is dropped; true is always kept.
		        if (!b) {
		            return false;
		        }
		    }
		}
		return true;
	}

    /**
     * Returns null until setDecimalPlaces has been called.
     */
    public Integer getDecimalPlaces() {
        return decimalPlaces;
    }

}
