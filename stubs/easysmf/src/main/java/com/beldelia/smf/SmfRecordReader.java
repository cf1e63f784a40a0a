// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads the SMF records of a stream, each one starting with a 4-byte RDW whose first two bytes
 * are the record's length.
 */
public class SmfRecordReader implements Iterable<SmfRecord>, AutoCloseable {
	private final DataInputStream in;

	public SmfRecordReader(InputStream in) {
		this.in = new DataInputStream(new BufferedInputStream(in));
	}

	@Override
	public Iterator<SmfRecord> iterator() {
		return new Iterator<SmfRecord>() {
			private SmfRecord next = read();

			@Override
			public boolean hasNext() {
				return next != null;
			}

			@Override
			public SmfRecord next() {
				if (next == null) {
					throw new NoSuchElementException();
				}
				SmfRecord result = next;
				next = read();
				return result;
			}
		};
	}

	private SmfRecord read() {
		try {
			int first = in.read();
			if (first < 0) {
				return null;
			}
			byte[] data = new byte[(first << 8) | in.readUnsignedByte()];
			data[0] = (byte) first;
			data[1] = (byte) (data.length & 0xff);
			in.readFully(data, 2, data.length - 2);
			return new SmfRecord(data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
