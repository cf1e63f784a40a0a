package com.beldelia.json;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * SMF records as bytes, laid out as ../shared/smf-stand-in.md says: an SMF header dated
 * 2024-02-01 10:00:00.50 from system SYS1, and SMF 110 subtype 1 CICS monitoring records.
 */
public final class SmfTestData {

    /** The test dictionary: group, type, id, length, name; each field lies after the one before. */
    static final Object[][] FIELDS = {
        {"DFHTASK", "C", 1, 4, "TRAN"}, {"DFHCICS", "T", 5, 8, "START"}, {"DFHCICS", "T", 6, 8, "STOP"},
        {"DFHTASK", "S", 8, 12, "USRCPUT"}, {"DFHTASK", "P", 31, 4, "TRANNUM"}, {"DFHTASK", "A", 64, 4, "TASKFLAG"},
        {"DFHCICS", "A", 98, 8, "NETUOWSX"}, {"DFHCICS", "C", 112, 4, "RTYPE"}, {"DFHTASK", "A", 164, 8, "TRANFLAG"},
        {"DFHTERM", "A", 165, 4, "TERMINFO"}, {"DFHCICS", "C", 89, 8, "USERID"}, {"DFHUSER", "A", 900, 4, "MYCOUNT"}};

    /** START of every task: 2024-02-01T10:00:00Z, in microseconds since 1900. */
    static final long START = (3_915_734_400L + 10 * 3600) * 1_000_000;

    private static final Charset EBCDIC = Charset.forName("IBM1047");

    static byte[] text(String s, int length) {
        return String.format("%-" + length + "s", s).getBytes(EBCDIC);
    }

    /** An SMF record with a subtype. */
    public static byte[] record(int type, int subType, byte[] body) {
        return ByteBuffer.allocate(24 + body.length).putShort((short) (24 + body.length)).putShort((short) 0)
                .put((byte) 0x40).put((byte) type).putInt(3_600_050).putInt(0x0124032F)
                .put(text("SYS1", 4)).put(text("CICS", 4)).putShort((short) subType).put(body).array();
    }

    /** An SMF 110 subtype 1 record of one CICS instance; class 1 dictionary, 3 performance. */
    private static byte[] cics(String applid, int dataClass, int entryLength, byte[][] entries) {
        ByteBuffer b = ByteBuffer.allocate(26 + entryLength * entries.length)
                .putInt(40).putShort((short) 10).putShort((short) 1)
                .putInt(50).putShort((short) entryLength).putShort((short) entries.length)
                .putShort((short) dataClass).put(text(applid, 8));
        for (byte[] entry : entries) {
            b.put(Arrays.copyOf(entry, entryLength));
        }
        return record(110, 1, b.array());
    }

    /** The dictionary record of FIELDS. */
    public static byte[] dictionary(String applid) {
        byte[][] entries = new byte[FIELDS.length][];
        int offset = 0;
        for (int i = 0; i < FIELDS.length; i++) {
            Object[] f = FIELDS[i];
            entries[i] = ByteBuffer.allocate(25).put(text((String) f[0], 8)).put(text((String) f[1], 1))
                    .putShort((short) (int) f[2]).putShort((short) (int) f[3]).putShort((short) 0)
                    .putShort((short) offset).put(text((String) f[4], 8)).array();
            offset += (int) f[3];
        }
        return cics(applid, 1, 28, entries);
    }

    /** A performance record with the tasks' field bytes. */
    public static byte[] performance(String applid, byte[]... tasks) {
        return cics(applid, 3, 80, tasks);
    }

    /** One task's field bytes, in the order of FIELDS. */
    public static byte[] task(String tran, long elapsedMicros, long cpuMicros, int tranNum) {
        return ByteBuffer.allocate(80).put(text(tran, 4)).putLong(START << 12).putLong((START + elapsedMicros) << 12)
                .putLong(cpuMicros << 12).putInt(cpuMicros == 0 ? 0 : 1).putInt(Integer.parseInt(tranNum + "C", 16))
                .putInt(0).putLong(0xABCD000000000001L).put(text("   T", 4))
                .putLong(0x4000000002000000L).putInt(0x01000193).put(text("", 8)).putInt(0).array();
    }

    /** A file of records. */
    public static byte[] file(byte[]... records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] record : records) {
            out.writeBytes(record);
        }
        return out.toByteArray();
    }
}
