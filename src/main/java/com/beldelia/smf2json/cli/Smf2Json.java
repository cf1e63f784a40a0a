/*
 * A command-line tool that parses long options with Apache Commons CLI, checks that each named
 * file is readable, configures an SmfGsonBuilder, and then streams each file's records as JSON
 * lines. run does the work and returns an exit code with its output streams passed in; main only
 * hands that code to System.exit. Errors in options or file names are reported before any JSON is
 * written. A read error stops the run at that file, after the lines of earlier files are already
 * out.
 */
package com.beldelia.smf2json.cli;

import com.beldelia.json.SmfGsonBuilder;
import com.beldelia.smf.SmfRecord;
import com.beldelia.smf.SmfRecordReader;
import com.beldelia.smf.cics.Smf110Record;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.google.gson.Gson;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Writes the records of SMF files as JSON, one object per line: one for each CICS performance
 * record of an SMF 110 subtype 1 record, and the header fields of any other record.
 */
public class Smf2Json {

	public static void main(String[] args) {
		System.exit(run(args, System.out, System.err));
	}

	/**
	 * Run the program.
	 * 
	 * @param args the options and SMF files
	 * @param out where the JSON lines go
	 * @param err where a message and the usage go
	 * @return the exit code: 0, or 1 after an error
	 */
	static int run(String[] args, PrintStream out, PrintStream err) {
		// Every option has a long name only; decimal-places is the only one that takes an
		// argument.
		Options options = new Options()
				.addOption(flag("exclude-zeros", "leave out zero values"))
				.addOption(flag("exclude-empty-strings", "leave out empty strings"))
				.addOption(flag("exclude-unset-flags", "leave out flags that are not set"))
				.addOption(flag("epoch-times", "write times as seconds since 1970"))
				.addOption(Option.builder().longOpt("decimal-places").hasArg().argName("N")
						.desc("write floating point numbers with N decimal places").build())
				.addOption(flag("cics-verbose", "write CICS fields as a \"values\" array of dictionary entries"))
				.addOption(flag("help", "show this help"));
		SmfGsonBuilder builder = new SmfGsonBuilder();
		List<String> files;
		try {
			CommandLine line = new DefaultParser().parse(options, args);
			if (line.hasOption("help")) {
				usage(options, out);
				return 0;
			}
			// The remaining non-option arguments are the file names.
			files = line.getArgList();
			if (files.isEmpty()) {
				// Throwing ParseException sends a missing file list through the same
				// message-and-usage path as a bad option.
				throw new ParseException("No SMF file given");
			}
			for (String file : files) {
				// All files are checked before any is read, so an unreadable name later in the
				// list fails with no output; a failure while actually reading is caught further
				// down.
				if (!Files.isReadable(Path.of(file))) {
					throw new ParseException("Cannot read " + file);
				}
			}
			// The exclude flags switch off settings that default to true, while epoch-times and
			// cics-verbose switch on settings that default to false.
			builder.includeZeros(!line.hasOption("exclude-zeros"))
					.includeEmptyStrings(!line.hasOption("exclude-empty-strings"))
					.includeUnsetFlags(!line.hasOption("exclude-unset-flags"))
					.timesAsEpochSeconds(line.hasOption("epoch-times"))
					.cicsVerbose(line.hasOption("cics-verbose"));
			if (line.hasOption("decimal-places")) {
				// A value that is not an integer throws NumberFormatException, which is caught
				// below with ParseException.
				builder.setDecimalPlaces(Integer.parseInt(line.getOptionValue("decimal-places")));
			}
		} catch (ParseException | NumberFormatException e) {
			return fail(e.getMessage(), options, err);
		}

		// One Gson is built for all files; it is created only after every setting has been
		// applied.
		Gson gson = builder.createGson();
		for (String file : files) {
			try (SmfRecordReader reader = new SmfRecordReader(new FileInputStream(file))) {
				for (SmfRecord record : reader) {
					// An SMF 110 subtype 1 record gives one line per performance record; every
					// other record is written whole as one line.
					if (record.recordType() == 110 && record.subType() == 1) {
						for (PerformanceRecord performanceRecord : new Smf110Record(record).performanceRecords()) {
							out.println(gson.toJson(performanceRecord));
						}
					} else {
						out.println(gson.toJson(record));
					}
				}
			} catch (IOException | UncheckedIOException e) {
				// Besides the checked IOException from opening or closing, UncheckedIOException is
				// caught for errors raised while iterating. Lines already printed are kept.
				return fail("Cannot read " + file + ": " + e.getMessage(), options, err);
			}
		}
		return 0;
	}

	private static Option flag(String name, String description) {
		return Option.builder().longOpt(name).desc(description).build();
	}

	/**
	 * Prints the message, then the usage, to err and returns exit code 1.
	 */
	private static int fail(String message, Options options, PrintStream err) {
		err.println(message);
		usage(options, err);
		return 1;
	}

	private static void usage(Options options, PrintStream stream) {
		PrintWriter writer = new PrintWriter(stream);
		// Width is 80 columns, left padding 1 and description padding 3, with no header or footer.
		new HelpFormatter().printHelp(writer, 80, "Smf2Json [options] FILE...", null, options, 1, 3, null);
		// The PrintWriter is flushed and not closed, since closing it would also close the wrapped
		// stream, which may be System.out.
		writer.flush();
	}
}
