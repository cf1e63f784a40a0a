/*
 * A Gson adapter that writes a byte array as one JSON string of upper-case hex pairs taken from
 * the Hexadecimal table. It can only write.
 */
package com.beldelia.json;

import com.beldelia.json.internal.Hexadecimal;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes a byte array as one hex string, two upper-case digits a byte.
 */
final class SerializeByteArray extends TypeAdapter<byte[]> {

    @Override
    public void write(JsonWriter out, byte[] value) throws IOException {
        // A null array is written as JSON null, not as an empty string.
        if (value == null) {
            out.nullValue();
            return;
        }
        StringBuilder hex = new StringBuilder(value.length * 2);
        for (byte b : value) {
            // Masking with 0xff maps a signed byte to 0..255; for example -1 becomes 255 and
            // appends "FF".
            hex.append(Hexadecimal.byteString[b & 0xff]);
        }
        out.value(hex.toString());
    }

    @Override
    public byte[] read(JsonReader in) throws IOException {
        throw new UnsupportedOperationException();
    }
}
