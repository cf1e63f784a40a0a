/*
 * Holds one monitoring field's name, ident, head and value, set by the constructor and read
 * through public accessors.
 */
package com.beldelia.json;

import com.beldelia.smf.SmfData;

final class CicsTxEntry extends SmfData {

	/**
	 * The fields are package-private and not final, so code in this package can change them after
	 * construction.
	 */
	CicsTxEntry(String cmodName, String ident, String cmodHead, Object value) {
		super(null);
		
		this.cmodName = cmodName;
		this.cmodHead = cmodHead;
		this.ident = ident;
		this.value = value;
	}
	
	String cmodName;
	String ident;
	String cmodHead;
	Object value;
	
	public String cmodName() {
		return cmodName;
	}
	public String ident() {
		return ident;
	}
	public String cmodHead() {
		return cmodHead;
	}
	public Object value() {
		return value;
	}

}
