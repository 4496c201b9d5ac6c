/*
 * Keeps tokens in memory by id for one security processor. All methods are synchronized on the
 * store, so threads sharing it see each change whole. Tokens are never removed on their own:
 * expired ones stay until remove is called.
 */
package com.mirevo.webservice.security.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tokens of one security processor by id, kept in memory.
 */
public class SimpleTokenStore
{
	private Map tokens = new LinkedHashMap();

	public SimpleTokenStore()
	{
	}

	public synchronized void add(SToken token)
	{
		// Adding a token with an id already present replaces the old token. The id keeps its first
		// place in the insertion order.
		tokens.put(token.getId(), token);
	}

	/**
	 * Null for an unknown id.
	 */
	public synchronized SToken getToken(String id)
	{
		return (SToken)tokens.get(id);
	}

	/**
	 * A copy of the ids, in the order the tokens were added.
	 */
	public synchronized Collection getTokenIdentifiers()
	{
		return new ArrayList(tokens.keySet());
	}

	public synchronized void remove(String id)
	{
		tokens.remove(id);
	}
}
