/*
 * Writes CICS monitoring summary entries to JSON for Gson; reading throws. write first decides
 * whether the entry appears at all, and emits JSON null when configuration neither accepts its
 * value nor always includes its name and it carries no errors. Included entries are matched by
 * concrete type in a fixed instanceof chain, and each kind becomes one JSON object holding its own
 * statistics. An "errors" string array is added whenever errors exist. Adapters for string sets,
 * timestamps and, optionally, doubles are fetched from Gson once at construction and reused for
 * every entry.
 */
package com.beldelia.json;

import com.beldelia.json.internal.CicsSummaryClockDetailed;
import com.beldelia.json.internal.CicsSummaryClockSimple;
import com.beldelia.json.internal.CicsSummaryCountStats;
import com.beldelia.json.internal.CicsSummaryElapsed;
import com.beldelia.json.internal.CicsSummaryEntry;
import com.beldelia.json.internal.CicsSummaryObject;
import com.beldelia.json.internal.CicsSummaryPacked;
import com.beldelia.json.internal.CicsSummaryStringSet;
import com.beldelia.json.internal.CicsSummaryTimestamp;
import com.beldelia.json.internal.Configuration;
import com.beldelia.json.internal.Hexadecimal;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.Set;

final class SerializeCicsSummaryEntry extends TypeAdapter<CicsSummaryEntry> {

    /**
     * Consulted on every write, both for the inclusion rules and for whether unset flags are
     * shown.
     */
    private Configuration config;
    private TypeAdapter<Set<String>> stringSetTypeAdapter;
    private TypeAdapter<ZonedDateTime> zonedDateTimeTypeAdapter;
    /**
     * Stays null unless scientific notation is to be avoided; null selects the plain JsonWriter
     * value calls for the clock and elapsed min, max and total.
     */
    private TypeAdapter<Double> doubleTypeAdapter = null;
    
    public SerializeCicsSummaryEntry(Gson gson, Configuration config) {
        super();
        this.config = config;
        // The anonymous TypeToken subclass keeps the generic Set<String> type, so Gson resolves an
        // adapter for a string set rather than for a raw Set; this one adapter writes both errors
        // and string-set values.
        stringSetTypeAdapter = gson.getAdapter(new TypeToken<Set<String>>() {});
        zonedDateTimeTypeAdapter = gson.getAdapter(ZonedDateTime.class);
        // Only when this option is on are clock and elapsed numbers routed through whatever
        // adapter this Gson instance has registered for Double.
        if (config.avoidScientificNotation()) {
            doubleTypeAdapter = gson.getAdapter(Double.class);
        }
    }
    
    @Override
    public void write(JsonWriter out, CicsSummaryEntry value) throws IOException {
        // A null entry is written as JSON null before any configuration check is made.
        if (value==null) {
            out.nullValue();
            return;
        }
        // Any one of three conditions keeps the entry: the configured value filter accepts it, its
        // name is always included for performance records, or it has errors. As a result, an entry
        // with errors is never replaced by null.
        if (config.includeValue(value) ||
            config.alwaysInclude(PerformanceRecord.class, value.getName()) ||
            value.errors() != null) {
            // Each branch tests one concrete summary type and the first matching instanceof wins,
            // so a subclass tested after its parent would be written in the parent's shape.
            if (value instanceof CicsSummaryCountStats) {
                CicsSummaryCountStats src = (CicsSummaryCountStats)value;
                out.beginObject();
                out.name("min").value(src.getMin());
                out.name("max").value(src.getMax());
                out.name("total").value(src.getTotal());
                // When there are no errors, the errors key is left out rather than written as null
                // or as an empty array; the same rule holds in every branch.
                if (src.errors() != null) {
                    out.name("errors");
                    stringSetTypeAdapter.write(out, src.errors());
                }
                out.endObject();
            } else if (value instanceof CicsSummaryPacked) {
                CicsSummaryPacked src = (CicsSummaryPacked)value;
                out.beginObject();
                out.name("min").value(src.getMin());
                out.name("max").value(src.getMax());
                out.name("total").value(src.getTotal());
                if (src.errors() != null) {
                    out.name("errors");
                    stringSetTypeAdapter.write(out, src.errors());
                }
                out.endObject();
            } else if (value instanceof CicsSummaryClockSimple) {
                CicsSummaryClockSimple src = (CicsSummaryClockSimple)value;
                out.beginObject();
                // Both branches write the same three names in the same order; only the way the
                // numbers are formatted differs.
                if (doubleTypeAdapter != null) {
                    out.name("min");
                    doubleTypeAdapter.write(out, src.getMin());
                    out.name("max");
                    doubleTypeAdapter.write(out, src.getMax());
                    out.name("total");
                    doubleTypeAdapter.write(out, src.getTotal());
                } else {
                    out.name("min").value(src.getMin());
                    out.name("max").value(src.getMax());
                    out.name("total").value(src.getTotal());
                }
                if (src.errors() != null) {
                    out.name("errors");
                    stringSetTypeAdapter.write(out, src.errors());
                }
                out.endObject();
            } else if (value instanceof CicsSummaryClockDetailed) {
                CicsSummaryClockDetailed src = (CicsSummaryClockDetailed)value;
                out.beginObject();
                if (doubleTypeAdapter != null) {
                    out.name("min");
                    doubleTypeAdapter.write(out, src.getMin());
                    out.name("max");
                    doubleTypeAdapter.write(out, src.getMax());
                    out.name("total");
                    doubleTypeAdapter.write(out, src.getTotal());
                } else {
                    out.name("min").value(src.getMin());
                    out.name("max").value(src.getMax());
                    out.name("total").value(src.getTotal());
                }
                // Detailed clocks also carry a count and a flags value beyond the simple clock's
                // fields.
                out.name("count").value(src.getCount());
                // Flags of zero are skipped unless configuration asks for unset flags. The flags
                // value is used directly as an index into Hexadecimal.byteString, so it must lie
                // between zero and that table's length minus one, or the lookup throws
                // ArrayIndexOutOfBoundsException.
                if (src.getFlags() != 0 || config.includeUnsetFlags()) {
                    out.name("flags").value(Hexadecimal.byteString[src.getFlags()]);
                }
                if (src.errors() != null) {
                    out.name("errors");
                    stringSetTypeAdapter.write(out, src.errors());
                }
                out.endObject();
            } else if (value instanceof CicsSummaryStringSet) {
                CicsSummaryStringSet src = (CicsSummaryStringSet)value;
                out.beginObject();
                // A null values set leaves the key out entirely, so the object may be empty or
                // hold only errors.
                if (src.getValues() != null) {
                    out.name("values");
                    stringSetTypeAdapter.write(out, src.getValues());
                }
                if (src.errors() != null) {
                    out.name("errors");
                    stringSetTypeAdapter.write(out, src.errors());
                }
                out.endObject();
            } else if (value instanceof CicsSummaryElapsed) {
                CicsSummaryElapsed src = (CicsSummaryElapsed)value;
                out.beginObject();
                if (doubleTypeAdapter != null) {
                    out.name("min");
                    doubleTypeAdapter.write(out, src.getMin());
                    out.name("max");
                    doubleTypeAdapter.write(out, src.getMax());
                    out.name("total");
                    doubleTypeAdapter.write(out, src.getTotal());
                } else {
                    out.name("min").value(src.getMin());
                    out.name("max").value(src.getMax());
                    out.name("total").value(src.getTotal());
                }
                out.name("count").value(src.getCount());
                if (src.errors() != null) {
                    out.name("errors");
                    stringSetTypeAdapter.write(out, src.errors());
                }
                out.endObject();
            } else if (value instanceof CicsSummaryTimestamp) {
                CicsSummaryTimestamp src = (CicsSummaryTimestamp)value;
                // Timestamps get only min and max, each written through the ZonedDateTime adapter;
                // no total or count is written.
                out.beginObject();
                out.name("min");
                zonedDateTimeTypeAdapter.write(out, src.getMin());
                out.name("max");
                zonedDateTimeTypeAdapter.write(out, src.getMax());
                if (src.errors() != null) {
                    out.name("errors");
                    stringSetTypeAdapter.write(out, src.errors());
                }
                out.endObject();
            } else if (value instanceof CicsSummaryObject) {
                CicsSummaryObject src = (CicsSummaryObject)value;
                out.beginObject();
                // The object kind reports just its count, under the name entries.
                out.name("entries").value(src.getCount());
                if (src.errors() != null) {
                    out.name("errors");
                    stringSetTypeAdapter.write(out, src.errors());
                }
                out.endObject();
            } else {
                // Any other CicsSummaryEntry subtype stops serialization with an unchecked
                // exception instead of writing partial output.
                throw new RuntimeException("Type not implememnted : " +value.getClass().getName());
            }
        } else {
            // exclude value, write null
            out.nullValue();
        }
    }

    @Override
    public CicsSummaryEntry read(JsonReader in) throws IOException {
        // Deserialization is not supported; this adapter only produces output.
        throw new UnsupportedOperationException();
    }

}
