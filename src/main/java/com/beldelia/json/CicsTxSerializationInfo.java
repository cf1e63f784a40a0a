/*
 * Pairs a monitoring dictionary with the entry definitions used to serialize its transactions;
 * entryCount reports the number of definitions.
 */
package com.beldelia.json;

import com.beldelia.smf.cics.monitoring.Dictionary;

import java.util.List;

final class CicsTxSerializationInfo {
	CicsTxSerializationInfo(Dictionary dictionary, List<CicsTxEntryDefinition> txEntries) {
		this.dictionary = dictionary;
		// The list is stored by reference, so the caller's later changes show through getTxEntries
		// and entryCount; a null list makes entryCount throw.
		this.txEntries = txEntries;
	}
	
	private Dictionary dictionary;
	private List<CicsTxEntryDefinition> txEntries;

	public int entryCount() {
		return txEntries.size();
	}
	public Dictionary getDictionary() {
		return dictionary;
	}
	public List<CicsTxEntryDefinition> getTxEntries() {
		return txEntries;
	}
}
