/*
 * Builds SMF data with SmfTestData, reads it back through SmfRecordReader and Smf110Record, and
 * checks the JSON that SmfGsonBuilder produces. The tests cover a performance record in compact
 * and verbose form, the settings that drop, rename or add entries, the SMF header adapter, a
 * transaction summary, and the HashKey, CompositeEntry and Top adapters. Each test makes its own
 * builder, so no setting carries over between tests. Most checks compare whole key lists or text,
 * which also fixes entry order.
 */
package com.beldelia.json;

import static com.beldelia.json.SmfTestData.dictionary;
import static com.beldelia.json.SmfTestData.performance;
import static com.beldelia.json.SmfTestData.task;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldelia.json.cics.CicsTransactionGroup;
import com.beldelia.json.cics.CicsTransactionGroupFactory;
import com.beldelia.json.internal.Configuration;
import com.beldelia.json.util.CompositeEntry;
import com.beldelia.json.util.HashKey;
import com.beldelia.smf.SmfRecord;
import com.beldelia.smf.SmfRecordReader;
import com.beldelia.smf.cics.Smf110Record;
import com.beldelia.smf.cics.monitoring.CicsClock;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.Field;
import com.beldelia.smf.summary.Top;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class SmfGsonBuilderTest {

    /** The performance records of SMF records, read as the program reads them. */
    private static List<PerformanceRecord> read(byte[]... records) {
        List<PerformanceRecord> result = new ArrayList<>();
        // Every record is wrapped in Smf110Record without checking its type, and the performance
        // records of all of them are returned in file order.
        for (SmfRecord record : new SmfRecordReader(new ByteArrayInputStream(SmfTestData.file(records)))) {
            result.addAll(new Smf110Record(record).performanceRecords());
        }
        return result;
    }

    private static PerformanceRecord abcd(String applid) {
        // As the assertions show, task("ABCD", 250_000, 0, 123) gives 0.25 elapsed seconds, zero
        // user CPU and task number 123.
        return read(dictionary(applid), performance(applid, task("ABCD", 250_000, 0, 123))).get(0);
    }

    private static JsonObject json(SmfGsonBuilder builder, Object src) {
        // Gson's JsonObject keeps insertion order, so keySet reflects the written order.
        return JsonParser.parseString(builder.createGson().toJson(src)).getAsJsonObject();
    }

    @Test
    void performanceRecordCompact() {
        JsonObject json = json(new SmfGsonBuilder(), abcd("COMPACT"));

        assertEquals(List.of("elapsedSeconds", "tran", "start", "stop", "usrcput", "trannum", "taskflag",
                "netuowsx", "rtype", "tranflag", "terminfo", "userid", "mycount"), List.copyOf(json.keySet()));
        assertEquals(0.25, json.get("elapsedSeconds").getAsDouble());
        // Stop is the 10:00:00 start plus 250 ms, written as ISO 8601 UTC by default.
        assertEquals("2024-02-01T10:00:00.250Z", json.get("stop").getAsString());
        assertEquals("T", json.get("rtype").getAsString());
        assertEquals(123, json.get("trannum").getAsInt());
        assertEquals("ABCD000000000001", json.get("netuowsx").getAsString());
        assertFalse(json.getAsJsonObject("taskflag").get("clockStartStopError").getAsBoolean());
        assertEquals("Terminal", json.getAsJsonObject("tranflag").get("transactionOrigin").getAsString());
        assertEquals("VTAM", json.getAsJsonObject("terminfo").get("accessMethod").getAsString());

        // A performance record with no dictionary before it is written as a single information
        // entry.
        PerformanceRecord noDictionary = read(performance("NODICT", task("ABCD", 1, 1, 1))).get(0);
        assertEquals("{\"information\":\"No Dictionary\"}", new SmfGsonBuilder().createGson().toJson(noDictionary));
    }

    @Test
    void performanceRecordVerbose() {
        JsonObject json = json(new SmfGsonBuilder().cicsVerbose(true), abcd("VERBOSE"));

        // Verbose output has one values entry per dictionary field, and the first describes TRAN.
        assertEquals(SmfTestData.FIELDS.length, json.getAsJsonArray("values").size());
        assertEquals(JsonParser.parseString("{\"cmodName\":\"DFHTASK\",\"ident\":\"1\",\"cmodHead\":\"TRAN\",\"value\":\"ABCD\"}"),
                json.getAsJsonArray("values").get(0));
    }

    @Test
    void settingsDropValuesAndFields() {
        PerformanceRecord record = abcd("SETTINGS");
        JsonObject json = json(new SmfGsonBuilder().includeZeros(false).includeEmptyStrings(false)
                .includeUnsetFlags(false), record);
        // The zero count, the zero clock, the empty user id and all of taskflag's false flags are
        // gone, but taskflag stays as an empty object.
        assertFalse(json.has("mycount"));
        assertFalse(json.has("usrcput"));
        assertFalse(json.has("userid"));
        assertEquals(0, json.getAsJsonObject("taskflag").size());

        json = json(new SmfGsonBuilder().addExcludeField(Field.TRAN).addExcludeMethod(PerformanceRecord.class, "MYCOUNT")
                .cicsAddExcludeGroup("DFHCICS").alwaysIncludeMethod(Field.RTYPE).addExcludeMethod("elapsedSeconds"), record);
        // Here tran, MYCOUNT (written as mycount), the DFHCICS fields and elapsedSeconds are
        // dropped, while rtype is kept through alwaysIncludeMethod.
        assertEquals(List.of("usrcput", "trannum", "taskflag", "rtype", "tranflag", "terminfo"), List.copyOf(json.keySet()));
    }

    @Test
    void settingsAddAndChangeValues() {
        String json = new SmfGsonBuilder().includeSectionTypeName(true)
                .addAliasForClass(PerformanceRecord.class, "elapsedSeconds", "elapsed")
                .addFixedEntryForClass(PerformanceRecord.class, "source", "test")
                .addCalculatedEntryForClass(PerformanceRecord.class, "cpu", r -> r.getField(Field.USRCPUT).count())
                .addExcludeMethod(CicsClock.class, "flags")
                .timesAsEpochSeconds(true).setDecimalPlaces(3)
                .createGson().toJson(abcd("ADDED"));

        // The expected text puts the fixed entry first, then sectionType, then the calculated
        // entry, then the getters. Durations get three places (0.250, 0.000), but the epoch stop
        // time stays 1706781600.25, and the excluded flags leave usrcput with only count and
        // timerSeconds.
        assertTrue(json.startsWith("{\"source\":\"test\",\"sectionType\":\"PerformanceRecord\",\"cpu\":0,"
                + "\"elapsed\":0.250,\"tran\":\"ABCD\",\"start\":1706781600,\"stop\":1706781600.25,"
                + "\"usrcput\":{\"sectionType\":\"CicsClock\",\"count\":0,\"timerSeconds\":0.000}"), json);

        // An alias of a subclass names a getter that its superclass declares.
        SmfGsonBuilder alias = new SmfGsonBuilder().addAliasForClass(Smf110Record.class, "recordType", "type");
        // smfDateTime is written as local text without a zone, and the alias renames recordType, a
        // getter inherited by Smf110Record.
        assertEquals("{\"smfDateTime\":\"2024-02-01T10:00:00.500\",\"subType\":1,\"system\":\"SYS1\",\"type\":110}",
                alias.createGson().toJson(smf110()));
        // Before 1970 the nanoseconds count forward: -2 s and 0.5 s is -1.5 s.
        assertEquals("-1.5", new SmfGsonBuilder().timesAsEpochSeconds(true).createGson()
                .toJson(Instant.ofEpochSecond(-2, 500_000_000)));
    }

    @Test
    void smfDataAdapterSectionTypeAndAliases() {
        Configuration config = new Configuration();
        config.includeSectionTypeName(true);
        config.addAliasForClass(Smf110Record.class, "recordType", "type");
        // Calling the adapter directly with a Configuration gives the same aliasing, with
        // sectionType first.
        String json = new SerializeSmfData(new SmfGsonBuilder().createGson(), TypeToken.get(Smf110Record.class), config).toJson(smf110());
        assertEquals("{\"sectionType\":\"Smf110Record\",\"smfDateTime\":\"2024-02-01T10:00:00.500\",\"subType\":1,\"system\":\"SYS1\",\"type\":110}", json);
    }

    private static Smf110Record smf110() {
        // The only record read is the dictionary record for ALIAS.
        return new Smf110Record(new SmfRecordReader(new ByteArrayInputStream(dictionary("ALIAS"))).iterator().next());
    }

    @Test
    void transactionGroupSummary() {
        // include(Field.START) adds start to the summary, which records only its min and max.
        CicsTransactionGroup group = new CicsTransactionGroupFactory().include(Field.START).createGroup();
        group.add(read(dictionary("GROUP"), performance("GROUP", task("ABCD", 250_000, 1_500, 1))).get(0));
        // A dictionary sent again is a new dictionary: the group reads its fields by name.
        group.add(read(dictionary("GROUP"), performance("GROUP", task("ABCD", 500_000, 2_500, 2))).get(0));

        // Two tasks of 0.25 s and 0.5 s give a total of 0.75 s, and user CPU of 1_500 and 2_500
        // gives min 0.0015, max 0.0025 and total 0.004; ABCD is listed once, although it was seen
        // twice.
        assertEquals(JsonParser.parseString("{\"count\":2,"
                + "\"elapsed\":{\"min\":0.25,\"max\":0.5,\"total\":0.75,\"count\":2},"
                + "\"tran\":{\"values\":[\"ABCD\"]},"
                + "\"start\":{\"min\":\"2024-02-01T10:00:00Z\",\"max\":\"2024-02-01T10:00:00Z\"},"
                + "\"usrcput\":{\"min\":0.0015,\"max\":0.0025,\"total\":0.004,\"count\":2,\"flags\":\"00\"},"
                + "\"rtype\":{\"values\":[\"T\"]},\"mycount\":{\"min\":0,\"max\":0,\"total\":0}}"),
                json(new SmfGsonBuilder(), group));
    }

    @Test
    void hashKeyCompositeEntryAndTop() {
        SmfGsonBuilder builder = new SmfGsonBuilder().includeEmptyStrings(false);
        assertEquals("{\"tran\":\"ABCD\"}", builder.createGson().toJson(HashKey.of("tran", "ABCD").and("user", "")));
        // With its only value dropped as empty, the key is written as null, not {}.
        assertEquals("null", builder.createGson().toJson(HashKey.of("user", "")));

        CompositeEntry entry = new CompositeEntry().add(HashKey.of("tran", "ABCD")).add("unnamed_1", 1).add(2.5)
                .add("key", HashKey.of("user", "JOE"));
        // The unnamed HashKey merges its entry into the top level, the unnamed 2.5 is written as
        // unnamed_2 next to the explicit unnamed_1, and the named key stays nested.
        assertEquals("{\"tran\":\"ABCD\",\"unnamed_1\":1,\"unnamed_2\":2.5,\"key\":{\"user\":\"JOE\"}}",
                builder.createGson().toJson(entry));

        Top<Integer> top = new Top<>(2, Comparator.naturalOrder());
        List.of(3, 1, 5).forEach(top::add);
        // A Top of size 2 with natural order keeps 5 and 3 from 3, 1 and 5, and writes them
        // largest first.
        assertEquals("[5,3]", builder.createGson().toJson(top));
    }
}
