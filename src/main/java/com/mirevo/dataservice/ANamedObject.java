/*
 * Gives each object a name, an alias, a NamedObjectId drawn at construction and a logger named
 * after its runtime class. getName falls back to the id's text when no name is set, so an unnamed
 * object still gets a distinct key such as "42".
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JNamedObject;
import com.mirevo.dataservice.api.NamedObjectId;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public abstract class ANamedObject implements JNamedObject {
	private static final long serialVersionUID = 62019791016L;

	private static String logTag = "ANamedObject";
	protected String name = null;

	private NamedObjectId id = new NamedObjectId();

	protected String aliasName = null;

	protected DSLog log = null;

	/**
	 * Every public constructor chains here, so the logger exists before setName and setAliasName
	 * run.
	 */
	private ANamedObject() {
		log = DSLog.getDSLog(getClass().getName());
	}

	public ANamedObject(String name, String aliasName) throws DSException {
		this();
		setName(name);
		setAliasName(aliasName);
	}

	public ANamedObject(String name) throws DSException {
		this(name, "");
	}

	public String getName() {
		if (name == null)
			return id.toString();
		return name;
	}

	public void setName(String name) throws DSException
	{
		if (name == null) {
			this.name = null;
		} else {
			this.name = name;
		}
	}

	public NamedObjectId getId() {
		return id;
	}

	public void dump() {
		log.indent(logTag);
		log.debug("");
		log.debug("Name: " + getName() + " =============");
		log.debug("Id: " + getId());

		log.deIndent(logTag);
	}

	public final String getAliasName() {
		return this.aliasName;
	}

	public void setAliasName(String aliasStr) {
		this.aliasName = aliasStr;
	}
}
