/*
 * Runs the command line through Smf2Json.run with in-memory output and error streams, against an
 * SMF file written to a JUnit temporary folder from SmfTestData. The tests check the JSON lines it
 * writes, that options change them, and that a bad call returns 1, writes nothing to the output
 * and puts a message and then the usage on the error stream.
 */
package com.beldelia.smf2json.cli;

import static com.beldelia.json.SmfTestData.dictionary;
import static com.beldelia.json.SmfTestData.performance;
import static com.beldelia.json.SmfTestData.task;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldelia.json.SmfTestData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Smf2JsonTest {

	@TempDir
	Path dir;

	/**
	 * JUnit makes a new test instance for each test method by default, so each test starts with
	 * empty streams.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	private int run(String... args) {
		return Smf2Json.run(args, new PrintStream(out, true), new PrintStream(err, true));
	}

	private String smfFile() throws IOException {
		Path file = dir.resolve("test.smf");
		// The dictionary comes first and has the same APPLID as the performance record, so that
		// record's two tasks can be read through it; the type 30 record stands for any record that
		// is not CICS monitoring data.
		Files.write(file, SmfTestData.file(dictionary("CLI"),
				performance("CLI", task("ABCD", 250_000, 1_500, 1), task("EFGH", 500_000, 0, 2)),
				SmfTestData.record(30, 5, new byte[4])));
		return file.toString();
	}

	@Test
	void writesALineForEachPerformanceRecordAndOtherRecord() throws IOException {
		assertEquals(0, run(smfFile()));

		String[] lines = out.toString().split("\\R");
		assertEquals(3, lines.length);
		// Task ABCD ran 250_000 microseconds, which is 0.25 seconds; its start is
		// SmfTestData.START.
		assertTrue(lines[0].startsWith("{\"elapsedSeconds\":0.25,\"tran\":\"ABCD\",\"start\":\"2024-02-01T10:00:00Z\","), lines[0]);
		assertTrue(lines[1].startsWith("{\"elapsedSeconds\":0.5,\"tran\":\"EFGH\","), lines[1]);
		// A record that is not CICS monitoring data gives only its header; the time field
		// 3_600_050 is in hundredths of a second, so its fraction prints as .500.
		assertEquals("{\"recordType\":30,\"smfDateTime\":\"2024-02-01T10:00:00.500\",\"subType\":5,\"system\":\"SYS1\"}", lines[2]);
		assertEquals("", err.toString());
	}

	@Test
	void optionsReachTheJson() throws IOException {
		assertEquals(0, run("--exclude-zeros", "--exclude-empty-strings", "--exclude-unset-flags", "--epoch-times",
				"--decimal-places", "3", "--cics-verbose", smfFile()));

		String line = out.toString().split("\\R")[1];
		assertTrue(line.startsWith("{\"elapsedSeconds\":0.500,\"values\":[{\"cmodHead\":\"TRAN\""), line);
		// --epoch-times turns START into seconds since 1970: 3_915_734_400 + 36_000 seconds since
		// 1900, minus the 2_208_988_800 seconds from 1900 to 1970, gives 1706781600.
		assertTrue(line.contains("\"cmodHead\":\"START\",\"cmodName\":\"DFHCICS\",\"ident\":\"5\",\"value\":1706781600}"), line);
		// TASKFLAG's bytes are all zero, so with --exclude-unset-flags its value is expected as an
		// empty object.
		assertTrue(line.contains("\"cmodHead\":\"TASKFLAG\",\"cmodName\":\"DFHTASK\",\"ident\":\"64\",\"value\":{}}"), line);
		assertTrue(!line.contains("USRCPUT") && !line.contains("USERID") && !line.contains("MYCOUNT"), line);
	}

	@Test
	void errorsWriteAMessageAndTheUsageOnly() {
		// The calls and messages pair up by index: no arguments, an unknown option, then a file
		// that does not exist.
		String[][] calls = {{}, {"--no-such-option", "x.smf"}, {dir.resolve("missing.smf").toString()}};
		String[] messages = {"No SMF file given", "Unrecognized option: --no-such-option",
				"Cannot read " + dir.resolve("missing.smf")};
		for (int i = 0; i < calls.length; i++) {
			// err is cleared because only its first line is compared; out is never cleared, so it
			// must stay empty through all three calls.
			err.reset();
			assertEquals(1, run(calls[i]));
			assertEquals("", out.toString());
			assertEquals(messages[i], err.toString().split("\\R")[0]);
			assertTrue(err.toString().contains("usage: Smf2Json [options] FILE..."), err.toString());
		}
	}
}
