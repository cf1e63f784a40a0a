/*
 * Reads the SMF file named by the first argument and groups the CICS performance records of each
 * SMF 110 subtype 1 record by transaction name. It then prints one JSON line per name. The
 * LinkedHashMap holds one group per distinct name, each made by a single factory, so output
 * follows the order in which each name first appears. Each line is a CompositeEntry of the key and
 * its group, written by a Gson built with default settings.
 */
import com.beldelia.json.SmfGsonBuilder;
import com.beldelia.json.cics.CicsTransactionGroup;
import com.beldelia.json.cics.CicsTransactionGroupFactory;
import com.beldelia.json.util.CompositeEntry;
import com.beldelia.json.util.HashKey;
import com.beldelia.smf.SmfRecord;
import com.beldelia.smf.SmfRecordReader;
import com.beldelia.smf.cics.Smf110Record;
import com.beldelia.smf.cics.monitoring.PerformanceRecord;
import com.beldelia.smf.cics.monitoring.fields.Field;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The library's example: a summary of each CICS transaction in an SMF file, one JSON line per
 * transaction name.
 */
public class CicsTransactionSummary {

	public static void main(String[] args) throws IOException {
		CicsTransactionGroupFactory factory = new CicsTransactionGroupFactory();
		Map<HashKey, CicsTransactionGroup> groups = new LinkedHashMap<>();

		// The try block closes the reader after the last record or when reading throws; the groups
		// survive it for printing.
		try (SmfRecordReader reader = new SmfRecordReader(new FileInputStream(args[0]))) {
			for (SmfRecord record : reader) {
				// Records of any other type or subtype are skipped.
				if (record.recordType() == 110 && record.subType() == 1) {
					for (PerformanceRecord performanceRecord : new Smf110Record(record).performanceRecords()) {
						// The lambda runs only for the first record with a given TRAN value; later
						// records with an equal value reach the same group, because HashKey
						// equality compares the named values.
						groups.computeIfAbsent(HashKey.of("transaction", performanceRecord.getField(Field.TRAN)),
								key -> factory.createGroup())
							.add(performanceRecord);
					}
				}
			}
		}

		Gson gson = new SmfGsonBuilder().createGson();
		for (Map.Entry<HashKey, CicsTransactionGroup> group : groups.entrySet()) {
			System.out.println(gson.toJson(new CompositeEntry().add(group.getKey()).add(group.getValue())));
		}
	}
}
