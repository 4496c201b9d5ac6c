/*
 * Formats attribute aliases or plain names as one bracketed, comma-separated string and sends it
 * to the debug log under a message code.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.util.DSLog;

/**
 * Debug output shared by the local relation operators.
 */
public class LocalToolkit
{
	private LocalToolkit()
	{
	}

	/**
	 * Logs the alias names of the attributes under the message code, when debug
	 * logging is on. Null attributes show as "null".
	 */
	public static void logMetaData(DSLog log, int code, String title, JAttribute[] attributes)
	{
		// Returning early skips building the string when debug logging is off.
		if (!log.isDebugEnabled())
			return;
		// For the title "cols" and aliases a and b, the message is "cols[a, b]"; an empty array
		// gives "cols[]".
		StringBuffer sb = new StringBuffer(title).append('[');
		for (int i = 0; i < attributes.length; i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(attributes[i] == null ? "null" : attributes[i].getAliasName());
		}
		sb.append(']');
		// The built string is the only message parameter.
		log.externalDebug(code, new Object[] { sb.toString() });
	}

	/**
	 * Logs the names under the message code, when debug logging is on.
	 */
	public static void logMappingNames(DSLog log, int code, String title, String[] names)
	{
		// Same early return as logMetaData; null names print as "null" through append.
		if (!log.isDebugEnabled())
			return;
		StringBuffer sb = new StringBuffer(title).append('[');
		for (int i = 0; i < names.length; i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(names[i]);
		}
		sb.append(']');
		log.externalDebug(code, new Object[] { sb.toString() });
	}
}
