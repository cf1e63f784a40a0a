/**
 * Declares transitive dependencies, which pass on to reading modules, and exports four packages.
 */
module com.beldelia.json {
	requires transitive com.google.gson;
	requires transitive com.beldelia.easysmf.je;
	requires transitive com.beldelia.zutil;
	requires transitive commons.cli;

	exports com.beldelia.json;
	exports com.beldelia.json.util;
	exports com.beldelia.json.cics;
	exports com.beldelia.smf2json.cli;
}
