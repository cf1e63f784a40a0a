// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics.monitoring.fields;

import java.util.HashMap;
import java.util.Map;

/**
 * The CICS monitoring fields that the project knows by name.
 */
public final class Field {
	private static final Map<String, MonitoringField> byGroupAndId = new HashMap<>();

	public static final ByteStringField TRAN = known(new ByteStringField("TRAN", "DFHTASK", 1));
	public static final ByteStringField TERM = known(new ByteStringField("TERM", "DFHTERM", 2));
	public static final ByteStringField TTYPE = known(new ByteStringField("TTYPE", "DFHTASK", 4));
	public static final TimestampField START = known(new TimestampField("START", "DFHCICS", 5));
	public static final TimestampField STOP = known(new TimestampField("STOP", "DFHCICS", 6));
	public static final ClockField USRDISPT = known(new ClockField("USRDISPT", "DFHTASK", 7));
	public static final ClockField USRCPUT = known(new ClockField("USRCPUT", "DFHTASK", 8));
	public static final ClockField SUSPTIME = known(new ClockField("SUSPTIME", "DFHTASK", 14));
	public static final PackedField TRANNUM = known(new PackedField("TRANNUM", "DFHTASK", 31));
	public static final CountField TASKFLAG = known(new CountField("TASKFLAG", "DFHTASK", 64));
	public static final CountField TRNGRPID = known(new CountField("TRNGRPID", "DFHCICS", 82));
	public static final ByteStringField USERID = known(new ByteStringField("USERID", "DFHCICS", 89));
	public static final ByteStringField NETUOWPX = known(new ByteStringField("NETUOWPX", "DFHCICS", 97));
	public static final CountField NETUOWSX = known(new CountField("NETUOWSX", "DFHCICS", 98));
	public static final CountField RMUOWID = known(new CountField("RMUOWID", "DFHCICS", 99));
	public static final CountField TRANPRI = known(new CountField("TRANPRI", "DFHTASK", 109));
	public static final ByteStringField LUNAME = known(new ByteStringField("LUNAME", "DFHTERM", 111));
	public static final ByteStringField RTYPE = known(new ByteStringField("RTYPE", "DFHCICS", 112));
	public static final ByteStringField BRDGTRAN = known(new ByteStringField("BRDGTRAN", "DFHTASK", 124));
	public static final ByteStringField FCTYNAME = known(new ByteStringField("FCTYNAME", "DFHTASK", 163));
	public static final CountField TRANFLAG = known(new CountField("TRANFLAG", "DFHTASK", 164));
	public static final CountField TERMINFO = known(new CountField("TERMINFO", "DFHTERM", 165));
	public static final ByteStringField TERMCNNM = known(new ByteStringField("TERMCNNM", "DFHTERM", 169));
	public static final ByteStringField RRMSURID = known(new ByteStringField("RRMSURID", "DFHTASK", 190));
	public static final ByteStringField OTSTID = known(new ByteStringField("OTSTID", "DFHTASK", 195));
	public static final ByteStringField NETID = known(new ByteStringField("NETID", "DFHTERM", 197));
	public static final ByteStringField RLUNAME = known(new ByteStringField("RLUNAME", "DFHTERM", 198));
	public static final ByteStringField PRCSID = known(new ByteStringField("PRCSID", "DFHCBTS", 202));
	public static final ByteStringField ACTVTYID = known(new ByteStringField("ACTVTYID", "DFHCBTS", 203));
	public static final ByteStringField CLIPADDR = known(new ByteStringField("CLIPADDR", "DFHSOCK", 244));
	public static final CountField CLIPPORT = known(new CountField("CLIPPORT", "DFHSOCK", 245));
	public static final CountField MAXTASKS = known(new CountField("MAXTASKS", "DFHTASK", 251));
	public static final CountField CURTASKS = known(new CountField("CURTASKS", "DFHTASK", 252));
	public static final ByteStringField OAPPLID = known(new ByteStringField("OAPPLID", "DFHCICS", 352));
	public static final TimestampField OSTART = known(new TimestampField("OSTART", "DFHCICS", 353));
	public static final PackedField OTRANNUM = known(new PackedField("OTRANNUM", "DFHCICS", 354));
	public static final ByteStringField OTRAN = known(new ByteStringField("OTRAN", "DFHCICS", 355));
	public static final ByteStringField OUSERCOR = known(new ByteStringField("OUSERCOR", "DFHCICS", 357));
	public static final ByteStringField ONETWKID = known(new ByteStringField("ONETWKID", "DFHCICS", 359));
	public static final ByteStringField OCLIPADR = known(new ByteStringField("OCLIPADR", "DFHCICS", 360));
	public static final CountField OCLIPORT = known(new CountField("OCLIPORT", "DFHCICS", 361));
	public static final CountField OTRANFLG = known(new CountField("OTRANFLG", "DFHCICS", 362));
	public static final ByteStringField OFCTYNME = known(new ByteStringField("OFCTYNME", "DFHCICS", 363));
	public static final TimestampField PHSTART = known(new TimestampField("PHSTART", "DFHCICS", 375));
	public static final PackedField PHTRANNO = known(new PackedField("PHTRANNO", "DFHCICS", 376));
	public static final PackedField PTTRANNO = known(new PackedField("PTTRANNO", "DFHCICS", 377));
	public static final ByteStringField CECMCHTP = known(new ByteStringField("CECMCHTP", "DFHCICS", 420));
	public static final ByteStringField CECMDLID = known(new ByteStringField("CECMDLID", "DFHCICS", 421));
	public static final ByteStringField ACAPPLNM = known(new ByteStringField("ACAPPLNM", "DFHCICS", 451));
	public static final ByteStringField ACPLATNM = known(new ByteStringField("ACPLATNM", "DFHCICS", 452));
	public static final CountField ACMAJVER = known(new CountField("ACMAJVER", "DFHCICS", 453));
	public static final CountField ACMINVER = known(new CountField("ACMINVER", "DFHCICS", 454));
	public static final CountField ACMICVER = known(new CountField("ACMICVER", "DFHCICS", 455));
	public static final ByteStringField ACOPERNM = known(new ByteStringField("ACOPERNM", "DFHCICS", 456));

	private Field() {
	}

	private static <T extends MonitoringField> T known(T field) {
		byGroupAndId.put(field.group + " " + field.id, field);
		return field;
	}

	/**
	 * The known field with that group and id (decimal, as in "112"), or null.
	 */
	public static MonitoringField get(String group, String id) {
		return byGroupAndId.get(group + " " + id);
	}
}
