// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring;

import com.beldelia.smf.cics.monitoring.fields.ByteStringField;
import com.beldelia.smf.cics.monitoring.fields.ClockField;
import com.beldelia.smf.cics.monitoring.fields.CountField;
import com.beldelia.smf.cics.monitoring.fields.Field;
import com.beldelia.smf.cics.monitoring.fields.MonitoringField;
import com.beldelia.smf.cics.monitoring.fields.MultiCountField;
import com.beldelia.smf.cics.monitoring.fields.PackedField;
import com.beldelia.smf.cics.monitoring.fields.TimestampField;

/**
 * One field of a dictionary: its group, type, id, length, offset in a performance record and name.
 */
public class DictionaryEntry {
	private final String cmodname;
	private final int id;
	private final int length;
	private final int offset;
	private final String cmodhead;
	private final MonitoringField field;

	public DictionaryEntry(String cmodname, String type, int id, int length, int offset, String cmodhead) {
		this.cmodname = cmodname;
		this.id = id;
		this.length = length;
		this.offset = offset;
		this.cmodhead = cmodhead;
		MonitoringField known = Field.get(cmodname, entryId());
		this.field = known != null ? known : newField(type);
	}

	private MonitoringField newField(String type) {
		switch (type) {
		case "S":
			return new ClockField(cmodhead, cmodname, id);
		case "A":
			return length > 8 && length % 8 == 0 ? new MultiCountField(cmodhead, cmodname, id)
					: new CountField(cmodhead, cmodname, id);
		case "C":
			return new ByteStringField(cmodhead, cmodname, id);
		case "P":
			return new PackedField(cmodhead, cmodname, id);
		case "T":
			return new TimestampField(cmodhead, cmodname, id);
		default:
			throw new IllegalArgumentException("Unknown field type " + type + " for " + cmodhead);
		}
	}

	public String cmodname() {
		return cmodname;
	}

	public String cmodhead() {
		return cmodhead;
	}

	public String entryId() {
		return Integer.toString(id);
	}

	public MonitoringField field() {
		return field;
	}

	int length() {
		return length;
	}

	int offset() {
		return offset;
	}
}
