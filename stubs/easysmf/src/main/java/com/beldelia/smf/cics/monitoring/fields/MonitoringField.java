// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring.fields;

import java.util.Objects;

/**
 * A CICS monitoring field, known by its group (CMODNAME) and id (CMODIDNT); two fields with the
 * same group and id are equal.
 */
public abstract class MonitoringField {
	private final String name;
	final String group;
	final int id;

	MonitoringField(String name, String group, int id) {
		this.name = name;
		this.group = group;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MonitoringField
				&& group.equals(((MonitoringField) other).group) && id == ((MonitoringField) other).id;
	}

	@Override
	public int hashCode() {
		return Objects.hash(group, id);
	}
}
