/**
 * Stand-in for the SMF record library, which no registry serves: only the types and members that
 * this project calls, reading SMF data laid out as the README's stand-in notes say.
 */
module com.beldelia.easysmf.je {
	exports com.beldelia.smf;
	exports com.beldelia.smf.cics;
	exports com.beldelia.smf.cics.monitoring;
	exports com.beldelia.smf.cics.monitoring.fields;
	exports com.beldelia.smf.db2;
	exports com.beldelia.smf.smf30;
	exports com.beldelia.smf.smf72.subtype3;
	exports com.beldelia.smf.smf92;
	exports com.beldelia.smf.summary;
}
