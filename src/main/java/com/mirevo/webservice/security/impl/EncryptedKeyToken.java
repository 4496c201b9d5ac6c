/*
 * An SToken that also carries a SHA1 string; PwdCBHandler compares that string with a callback's
 * identifier to choose which token's secret to return as the key.
 */
package com.mirevo.webservice.security.impl;

import java.util.Date;

import jet.dataengine.api.DSException;

import org.w3c.dom.Element;

public class EncryptedKeyToken extends SToken {
	public EncryptedKeyToken(String id, Date createdDate, Date expiredDate) {
		super(id, createdDate, expiredDate);
	}

	public EncryptedKeyToken(String id, Element secretXML, Date createdDate, Date expiredDate) throws DSException {
		super(id, secretXML, createdDate, expiredDate);
	}

	public void setSHA1(String sha1) {
		this.sha1 = sha1;
	}

	public String getSHA1() {
		return this.sha1;
	}

	private String sha1;
}
