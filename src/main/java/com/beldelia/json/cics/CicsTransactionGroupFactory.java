package com.beldelia.json.cics;

import com.beldelia.json.internal.Configuration;
import com.beldelia.smf.cics.monitoring.fields.Field;
import com.beldelia.smf.cics.monitoring.fields.MonitoringField;

/**
 * Factory class to create a {@link CicsTransactionGroup}. Contains
 * configuration information for the aggregations as well as methods to specify
 * fields included or excluded in aggregation.
 */
public class CicsTransactionGroupFactory {
	
	private Configuration config;
	
	/**
	 * Construct a new <code>CicsTransactionGroupFactory</code>.
	 * 
	 */
	@SuppressWarnings("deprecation")
	public CicsTransactionGroupFactory() {
		// These fields are excluded from every group by default. include() or exclude() can change
		// the set before records are added.
		this.config = new Configuration();
		config.addExcludeField(Field.USERID);
		config.addExcludeField(Field.TRANPRI);
		config.addExcludeField(Field.PRCSID);
		config.addExcludeField(Field.ACTVTYID);
		config.addExcludeField(Field.START);
		config.addExcludeField(Field.STOP);
		config.addExcludeField(Field.OSTART);
		config.addExcludeField(Field.TRANNUM);
		config.addExcludeField(Field.OTRANNUM);
		config.addExcludeField(Field.OUSERCOR);
		config.addExcludeField(Field.OCLIPADR);
		config.addExcludeField(Field.OCLIPORT);
		config.addExcludeField(Field.OTRANFLG);
		config.addExcludeField(Field.PHSTART);
		config.addExcludeField(Field.PHTRANNO);
		config.addExcludeField(Field.CLIPADDR);
		config.addExcludeField(Field.CLIPPORT);
		config.addExcludeField(Field.TASKFLAG);
		config.addExcludeField(Field.TRNGRPID);
		config.addExcludeField(Field.NETUOWPX);
		config.addExcludeField(Field.NETUOWSX);
		config.addExcludeField(Field.BRDGTRAN);
		config.addExcludeField(Field.RMUOWID);
		config.addExcludeField(Field.TRANFLAG);
		config.addExcludeField(Field.FCTYNAME);
		config.addExcludeField(Field.OFCTYNME);
		config.addExcludeField(Field.RRMSURID);
		config.addExcludeField(Field.OTSTID);
		config.addExcludeField(Field.CECMCHTP);
		config.addExcludeField(Field.CECMDLID);
		config.addExcludeField(Field.MAXTASKS);
		config.addExcludeField(Field.CURTASKS);
		config.addExcludeField(Field.ACAPPLNM);
		config.addExcludeField(Field.ACPLATNM);
		config.addExcludeField(Field.ACMAJVER);
		config.addExcludeField(Field.ACMINVER);
		config.addExcludeField(Field.ACMICVER);
		config.addExcludeField(Field.ACOPERNM);
		config.addExcludeField(Field.TERM);
		config.addExcludeField(Field.LUNAME);
		config.addExcludeField(Field.TERMINFO);
		config.addExcludeField(Field.TERMCNNM);
		config.addExcludeField(Field.NETID);
		config.addExcludeField(Field.RLUNAME);
		config.addExcludeField(Field.OAPPLID);
		config.addExcludeField(Field.OTRAN);
		config.addExcludeField(Field.ONETWKID);
	}
	
	/**
	 * Include a field in the aggregation
	 * @param field the monitoring field
	 * @return this instance
	 */
	public CicsTransactionGroupFactory include(MonitoringField field) {
		// Returns this so calls can be chained.
		config.alwaysIncludeMethod(field);
		return this;
	}
	
	/**
	 * Exclude a field in the aggregation
	 * 
	 * @param field the monitoring field
	 * @return this instance
	 */
	public CicsTransactionGroupFactory exclude(MonitoringField field) {
		config.addExcludeField(field);
		return this;
	}
	
	/**
	 * Exclude a cics group in the aggregation
	 * 
	 * @param name the group name to exclude
	 * @return this instance
	 */
	public CicsTransactionGroupFactory excludeGroup(String name) {
		// Takes effect only for groups that have not yet built their entry list.
		config.cicsAddExcludeGroup(name);
		return this;
	}
	
	/**
	 * Set whether clock detail is included in the aggregation.
	 * 
	 * @param value true to include clock detail
	 * @return this instance
	 */
	public CicsTransactionGroupFactory clockDetail(boolean value) {
		// Every group from this factory shares this configuration.
		config.cicsClockDetail(value);
		return this;
	}
	
	/**
	 * Create a new {@link CicsTransactionGroup} using the current configuration.
	 * 
	 * @return the CicsTransactionGroup
	 */
	public CicsTransactionGroup createGroup() {
		// Groups share this factory's Configuration object, not a copy. Later include or exclude
		// calls change groups that have not yet seen a record. A group that has already built its
		// entry list keeps it.
		return new CicsTransactionGroup(this.config);
	}

}
