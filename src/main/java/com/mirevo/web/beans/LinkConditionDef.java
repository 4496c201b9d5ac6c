/*
 * Parsed form of one entry of a LinkDef's linkedConditions array; the component names and the
 * condition are read independently, and either may be absent.
 */
package com.mirevo.web.beans;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

/**
 * A condition of a link to a report: the components of the linked report that it filters and
 * the expression they are filtered by.
 */
public class LinkConditionDef {
	/**
	 * Starts empty, so getLinkedComponentNames never returns null and a missing array yields an
	 * empty collection.
	 */
	private Collection linkedComponentNames = new ArrayList();
	private Expression conditionExpression;

	/**
	 * Reads a condition from its JSON object: the array "linkedComponentNames" and the object
	 * "conditionExpression".
	 */
	public static LinkConditionDef parse(org.json.JSONObject jo) {
		LinkConditionDef def = new LinkConditionDef();
		JSONArray ja = jo.optJSONArray("linkedComponentNames");
		// The null test on ja sits in the loop condition, so a missing array runs no iterations;
		// an entry that optString gives as null is skipped.
		for (int i = 0; ja != null && i < ja.length(); i++) {
			String name = ja.optString(i, null);
			if (name != null)
				def.linkedComponentNames.add(name);
		}
		org.json.JSONObject e = jo.optJSONObject("conditionExpression");
		if (e != null)
			def.conditionExpression = Expression.parse(e);
		return def;
	}

	public Collection getLinkedComponentNames() {
		return linkedComponentNames;
	}

	/**
	 * @return the condition, or null when there is none
	 */
	public Expression getConditionExpression() {
		return conditionExpression;
	}
}
