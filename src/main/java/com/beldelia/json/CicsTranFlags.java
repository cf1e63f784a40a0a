/*
 * Decodes an 8-byte transaction flag field into values suited to JSON, one byte per public method:
 * byte 0 origin facility, byte 1 identification, byte 2 WLM, byte 3 transaction definition, byte 4
 * origin code, byte 5 status, byte 6 tracking tag and byte 7 recovery. Bit-mask bytes are tested
 * by predicates and turned into labels in order from the high bit to the low bit. Bytes 4 and 6
 * are single codes instead. trackingTag also reads the status byte, so bytes 5 and 6 are read
 * together.
 */
package com.beldelia.json;

import com.beldelia.json.internal.Hexadecimal;
import com.beldelia.smf.SmfData;

import java.util.ArrayList;
import java.util.List;

class CicsTranFlags extends SmfData {

	
	CicsTranFlags(byte[] flagBytes) {
		super(null);
		// Exactly 8 bytes are required; otherwise IllegalArgumentException is thrown, which lets
		// every accessor index flags[0] to flags[7] directly.
		if (flagBytes.length != 8)
			throw new IllegalArgumentException("Expected 8 bytes of flags, got " + flagBytes.length);
		flags = new int[8];
		// Masking keeps values in 0..255, so the byteString lookups in transactionOrigin and
		// trackingTag never get a negative index.
		for (int i = 0; i < 8; i++)
		{
			// java bytes are signed, but we want to deal with unsigned values
			flags[i] = flagBytes[i] & 0xff;
		}
	}

	/**
	 * Set once in the constructor and only read afterwards; index i holds unsigned byte i of the
	 * field.
	 */
	private int[] flags;

	/**
	 * Masks for byte 0, of which several may be set at once; bits 0x04, 0x02 and 0x01 have no
	 * mask.
	 */
	private final int	FACILITY_NONE					= 0x80;
	private final int	FACILITY_TERMINAL				= 0x40;
	private final int	FACILITY_SURROGATE				= 0x20;
	private final int	FACILITY_DESTINATION			= 0x10;
	private final int	FACILITY_3270_BRIDGE			= 0x08;

	private boolean facilityNone()
	{
		return (flags[0] & FACILITY_NONE) != 0;
	}

	private boolean facilityTerminal()
	{
		return (flags[0] & FACILITY_TERMINAL) != 0;
	}
	
	private boolean facilitySurrogate()
	{
		return (flags[0] & FACILITY_SURROGATE) != 0;
	}

	private boolean facilityDestination()
	{
		return (flags[0] & FACILITY_DESTINATION) != 0;
	}

	private boolean facility3270Bridge()
	{
		return (flags[0] & FACILITY_3270_BRIDGE) != 0;
	}

	/**
	 * Returns Object so that the JSON can be a string or an array. A zero byte gives null, one
	 * known bit gives a single String, and several give a List. For example, 0x40 gives "Terminal"
	 * and 0x48 gives ["Terminal", "Bridge"].
	 */
	public Object originFacilityType()
	{
		if (flags[0] == 0) 
		{
			return null;
		}
		else
		{
			List<String> result = new ArrayList<String>();
			if (facilityNone())
				result.add("None");
			if (facilityTerminal())
				result.add("Terminal");
			if (facilitySurrogate())
				result.add("Surrogate");
			if (facilityDestination())
				result.add("Destination");
			if (facility3270Bridge())
				result.add("Bridge");
			// A nonzero byte with only unmasked bits set, such as 0x03, gives "Unknown" instead of
			// null.
			if (result.size() == 0)
				return "Unknown";
			if (result.size() == 1)
				return result.get(0);
			return result;
		}
	}

	// ID_INFO field
	private final int	ID_SYSTEM					= 0x80;
	private final int	ID_MIRROR					= 0x40;
	private final int	ID_DPL_MIRROR				= 0x20;
	private final int	ID_ONC_RPC_ALIAS			= 0x10;
	private final int	ID_WEB_ALIAS				= 0x08;
	private final int	ID_3270_BRIDGE				= 0x04;
	private final int	ID_RESERVED					= 0x02;
	private final int	ID_BTS_RUN					= 0x01;

	boolean idSystem() { return (flags[1] & ID_SYSTEM) != 0; }
	boolean idMirror() { return (flags[1] & ID_MIRROR) != 0; }
	boolean idDplMirror() { return (flags[1] & ID_DPL_MIRROR) != 0; }
	boolean idOncRpcAlias() { return (flags[1] & ID_ONC_RPC_ALIAS) != 0; }
	boolean idWebAlias() { return (flags[1] & ID_WEB_ALIAS) != 0; }
	boolean id3270Bridge() { return (flags[1] & ID_3270_BRIDGE) != 0; }
	boolean idReserved() { return (flags[1] & ID_RESERVED) != 0; }
	boolean idBtsRun() { return (flags[1] & ID_BTS_RUN) != 0; }

	/**
	 * Like originFacilityType, this returns a single String for one label and a List for more. For
	 * example, 0x81 gives ["System", "BTS Run"] and 0x40 gives "Mirror".
	 */
	public Object identificationInfo()
	{
		if (flags[1] == 0)
		{
			return null;
		}
		else 
		{
			List<String> result = new ArrayList<String>();
			if (idSystem()) result.add("System");
			if (idMirror()) result.add("Mirror");
			if (idDplMirror()) result.add("DPL Mirror");
			if (idOncRpcAlias()) result.add("ONC/RPC Alias");
			if (idWebAlias()) result.add("Web Alias");
			if (id3270Bridge()) result.add("Bridge");
			if (idReserved()) result.add("Reserved");
			if (idBtsRun()) result.add("BTS Run");
			
			if (result.size() == 0)
				return null;
			if (result.size() == 1)
				return result.get(0);
			return result;
		}
	}

	// WLM_INFO
	private final int	WLM_REPORT_TOTAL_RESP_TIME	= 0x80;
	private final int	WLM_NOTIFY_EXECUTION_COMPLETE	= 0x40;
	private final int	WLM_NOTIFY_SUBSET_COMPLETE	= 0x20;
	private final int	WLM_DB2_CONNECTION_UNAVAILABLE= 0x10;
	
	boolean wlmReportTotalRespTime() { return (flags[2] & WLM_REPORT_TOTAL_RESP_TIME) != 0; }
	boolean wlmNotifyExecutionComplete() { return (flags[2] & WLM_NOTIFY_EXECUTION_COMPLETE) != 0; }
	boolean wlmNotifySubsetComplete() { return (flags[2] & WLM_NOTIFY_SUBSET_COMPLETE) != 0; }
	boolean wlmDb2ConnectionUnavailable() { return (flags[2] & WLM_DB2_CONNECTION_UNAVAILABLE) != 0; }

	/**
	 * Unlike the two methods above, this always returns a List, even for one label. It returns
	 * null when the byte is zero or when only bits 0x0F are set. For example, 0x30 gives ["WLM
	 * Notify", "DB2 Connection Unavailable"].
	 */
	public List<String> wlmCompletionInfo()
	{
		if (flags[2] == 0)
		{
			return null;
		}
		else 
		{
			List<String> result = new ArrayList<String>();

			if (wlmReportTotalRespTime())
				result.add("WLM Report");
			if (wlmNotifyExecutionComplete())
				result.add("WLM Notify - Completion");
			if (wlmNotifySubsetComplete())
				result.add("WLM Notify");
			if (wlmDb2ConnectionUnavailable())
				result.add("DB2 Connection Unavailable");
			
			if (result.size() == 0)
				return null;
			else
				return result;
		}
	}

	
	// TRAN_DEF_INFO
	
	private final int	TASKDATALOC_BELOW			= 0x80;
	private final int	TASKDATAKEY_CICS			= 0x40;
	private final int	ISOLATE_NO					= 0x20;
	private final int	DYNAMIC_YES					= 0x10;
	
	boolean taskdatalocBelow() {return (flags[3] & TASKDATALOC_BELOW) !=0 ;}
	boolean taskdatakeyCics() {return (flags[3] & TASKDATAKEY_CICS)!=0 ;}
	boolean isolateNo() {return (flags[3] & ISOLATE_NO)!=0 ;}
	boolean dynamicYes() {return (flags[3] & DYNAMIC_YES)!=0 ;}

	/**
	 * There is no early zero check; an empty result becomes null, so a zero byte and a byte with
	 * only bits 0x0F set both give null. For example, 0xC0 gives ["Taskdataloc Below",
	 * "Taskdatakey CICS"].
	 */
	public List<String> transactionDefinitionInfo()
	{
		List<String> result = new ArrayList<String>();

		if (taskdatalocBelow())
			result.add("Taskdataloc Below");
		if (taskdatakeyCics())
			result.add("Taskdatakey CICS");
		if (isolateNo())
			result.add("Isolate No");
		if (dynamicYes())
			result.add("Dynamic Yes");
		
		if (result.size() == 0)
			return null;
		else
			return result;
	}
	
	
	/**
	 * Codes 0x01 to 0x17 have names. Any other value, including 0x00, falls to its byteString
	 * entry, so a zero byte does not give null here. For example, 0x0A gives "CWS" and 0x20 gives
	 * byteString[32].
	 */
	public String transactionOrigin()
	{
		switch(flags[4]) {
		case 0x01: return "None";
		case 0x02: return "Terminal";
		case 0x03: return "Transient Data";
		case 0x04: return "Start";
		case 0x05: return "Terminal Start";
		case 0x06: return "BTS";
		case 0x07: return "XM Transaction";
		case 0x08: return "Bridge";
		case 0x09: return "Sockets Domain";
		case 0x0A: return "CWS";
		case 0x0B: return "IIOP";
		case 0x0C: return "RRS";
		case 0x0D: return "LU61";
		case 0x0E: return "LU62 APPC";
		case 0x0F: return "MRO";
		case 0x10: return "ECI";
		case 0x11: return "IIOP Receiver";
		case 0x12: return "RZ Instore Transport";
		case 0x13: return "IPIC";
		case 0x14: return "Event";
		case 0x15: return "JVMSERVER";
		case 0x16: return "Async Transaction";
		case 0x17: return "NODEJSAPP";
		default: return Hexadecimal.byteString[flags[4]];
		}
	}
	
	
	/**
	 * Masks for byte 5; bits 0x40, 0x08 and 0x04 have no mask.
	 */
	private final int	STATUS_ORIGIN				= 0x80;
	private final int	RESOURCE_CLASS_RECORD		= 0x20;
	private final int	IDENTITY_CLASS_RECORD		= 0x10;
	private final int	TCB_TERMINATED				= 0x02;
	private final int	TASK_TERMINATED				= 0x01;

	/**
	 * This bit also decides whether trackingTag returns anything.
	 */
	boolean isOrigin() { return (flags[5] & STATUS_ORIGIN) !=0 ; }
	boolean resourceClassRecord() { return (flags[5] & RESOURCE_CLASS_RECORD) !=0 ; }
	boolean identityClassRecord() { return (flags[5] & IDENTITY_CLASS_RECORD) !=0 ; }
	boolean tcbTerminated() { return (flags[5] & TCB_TERMINATED)!= 0; }
	boolean taskTerminated() { return (flags[5] & TASK_TERMINATED) != 0; }
	
	/**
	 * Returns null for a zero byte or when only unmasked bits are set. For example, 0x81 gives
	 * ["Origin", "Task terminated"].
	 */
	public List<String> transactionStatus()
	{
		if (flags[5] == 0)
		{
			return null;
		}
		
		List<String> result = new ArrayList<String>();

		if (isOrigin())
			result.add("Origin");
		if (resourceClassRecord())
			result.add("Resource Class record");
		if (identityClassRecord())
			result.add("Identity Class record");
		if (tcbTerminated())
			result.add("Purge or runaway TCB terminated");
		if (taskTerminated())
			result.add("Task terminated");
		
		if (result.size() == 0)
			return null;
		else
			return result;
	}
	
	// Tracking tag
	public String trackingTag()
	{
		// Byte 6 is reported only when it is nonzero and byte 5 has bit 0x80 set. For example,
		// flags[5] = 0x00 with flags[6] = 0x05 gives null.
		if (flags[6] == 0 || !isOrigin()) {
			return null;
		}
		else {
			return Hexadecimal.byteString[flags[6]];
		}
	}
	
	// Recovery flags
	private final int	INDOUBT_WAIT_NO				= 0x80;
	private final int	INDOUBT_ACTION_COMMIT		= 0x40;
	private final int	UOW_RESOLVED_INDOUBT		= 0x20;
	private final int	RECOVERY_MANAGER_SHUNT		= 0x10;
	private final int	RECOVERY_MANAGER_UNSHUNT	= 0x08;
	private final int	RECOVERY_MANAGER_INDOUBT_FAILURE	= 0x04;
	private final int	RECOVERY_MANAGER_RESOURCE_OWNER_FAILURE	= 0x02;

	boolean indoubtWaitNo() { return  (flags[7] & INDOUBT_WAIT_NO ) != 0 ; }
	boolean indoubtActionCommit() { return (flags[7] & INDOUBT_ACTION_COMMIT) != 0; }
	boolean uowResolvedIndoubt() { return (flags[7] & UOW_RESOLVED_INDOUBT) != 0; }
	boolean recoveryManagerShunt() { return (flags[7] & RECOVERY_MANAGER_SHUNT) != 0; }
	boolean recoveryManagerUnshunt() { return (flags[7] & RECOVERY_MANAGER_UNSHUNT) != 0; }
	boolean recoveryManagerIndoubtFailure() { return (flags[7] & RECOVERY_MANAGER_INDOUBT_FAILURE) != 0; }
	boolean recoveryManagerResourceOwnerFailure() { return (flags[7] & RECOVERY_MANAGER_RESOURCE_OWNER_FAILURE)!= 0; }

	/**
	 * Bit 0x01 has no mask, so a byte of 0x01 gives null. For example, 0x90 gives ["Indoubt Wait
	 * No", "UOW Shunt"]; note that bit 0x20 is labelled "UOW Indoubt Action".
	 */
	public List<String> recoveryManagerInformation()
	{
		if (flags[7] == 0)
		{
			return null;
		}
		
		List<String> result = new ArrayList<String>();

		if (indoubtWaitNo())
			result.add("Indoubt Wait No");
		if (indoubtActionCommit())
			result.add("Indoubt Action Commit");
		if (uowResolvedIndoubt())
			result.add("UOW Indoubt Action");
		if (recoveryManagerShunt())
			result.add("UOW Shunt");
		if (recoveryManagerUnshunt())
			result.add("UOW Unshunt");
		if (recoveryManagerIndoubtFailure())
			result.add("Indoubt Failure");
		if (recoveryManagerResourceOwnerFailure())
			result.add("Resource Owner Failure");
		
		if (result.size() == 0)
			return null;
		else
			return result;
	}

}
