/*
 * Turns a hyperlink definition from JSON text or a JSON object into a bean that is then only read.
 * The text overload wraps the library's parse error in this project's JSONException and passes the
 * object to the object overload. That overload reads every key with a default and delegates the
 * nested parts to Expression.parse, LinkConditionDef.parse and Atom.parse. Keys are read whatever
 * the type, so a URL link can still carry report fields.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

/**
 * A hyperlink definition as the web designer stores it in JSON: a link to a report (type 0) with
 * its parameters and conditions, or to a URL (types 1 and 3) built from a prefix with ${name}
 * placeholders for dynamic resources.
 */
public class LinkDef {
	/**
	 * -1 marks a definition without a type key, the same default parse uses.
	 */
	private int type = -1;
	private String linkedReportName;
	private String linkedSheetName;
	private boolean resourcePath;
	private String defaultLinkedComponent;
	private boolean transferStyle;
	private int target;
	private String customizedTarget;
	private String prefix;
	private Expression parameterExpression;
	/**
	 * Stays null when the JSON has no linkedConditions array, unlike dynamicResList, which starts
	 * empty.
	 */
	private Collection linkedConditions;
	/**
	 * Starts empty, so a missing dynamicResList array leaves an empty list and never null.
	 */
	private List dynamicResList = new ArrayList();

	/**
	 * Reads a link definition from its JSON text.
	 *
	 * @throws JSONException when the text is no JSON object
	 */
	public static LinkDef parse(String text) throws JSONException {
		JSONObject jo;
		try {
			jo = new JSONObject(text);
		} catch (org.json.JSONException e) {
			// The library's error becomes this package's JSONException with the same message and
			// the original as cause.
			throw new JSONException(e.getMessage(), e);
		}
		return parse(jo);
	}

	/**
	 * Reads a link definition from its JSON object: "type", "linkedReportName",
	 * "linkedSheetName", "resourcePath", "defaultLinkedComponent", "transferStyle", "target",
	 * "customizedTarget", "prefix", the object "parameterExpression" and the arrays
	 * "linkedConditions" and "dynamicResList"; what is missing keeps its default.
	 */
	public static LinkDef parse(JSONObject jo) {
		LinkDef def = new LinkDef();
		def.type = jo.optInt("type", -1);
		def.linkedReportName = jo.optString("linkedReportName", null);
		def.linkedSheetName = jo.optString("linkedSheetName", null);
		def.resourcePath = jo.optBoolean("resourcePath", false);
		def.defaultLinkedComponent = jo.optString("defaultLinkedComponent", null);
		def.transferStyle = jo.optBoolean("transferStyle", false);
		// target defaults to 0, while type defaults to -1.
		def.target = jo.optInt("target", 0);
		def.customizedTarget = jo.optString("customizedTarget", null);
		def.prefix = jo.optString("prefix", null);
		org.json.JSONObject p = jo.optJSONObject("parameterExpression");
		if (p != null)
			def.parameterExpression = Expression.parse(p);
		JSONArray ja = jo.optJSONArray("linkedConditions");
		// A present array, even an empty one, gives a non-null collection; entries that are not
		// objects are dropped.
		if (ja != null) {
			def.linkedConditions = new ArrayList();
			for (int i = 0; i < ja.length(); i++) {
				org.json.JSONObject o = ja.optJSONObject(i);
				if (o != null)
					def.linkedConditions.add(LinkConditionDef.parse(o));
			}
		}
		// ja is reused; the null test in the loop condition means a missing array adds nothing.
		ja = jo.optJSONArray("dynamicResList");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			org.json.JSONObject o = ja.optJSONObject(i);
			if (o != null)
				def.dynamicResList.add(Atom.parse(o));
		}
		return def;
	}

	/**
	 * @return 0 to a report, 1 and 3 to a URL, 2 master/detail, 6 content, -1 when not given
	 */
	public int getType() {
		return type;
	}

	public String getLinkedReportName() {
		return linkedReportName;
	}

	public String getLinkedSheetName() {
		return linkedSheetName;
	}

	/**
	 * @return true when the link names a resource path rather than a report file
	 */
	public boolean isResourcePath() {
		return resourcePath;
	}

	public String getDefaultLinkedComponent() {
		return defaultLinkedComponent;
	}

	public boolean isTransferStyle() {
		return transferStyle;
	}

	public int getTarget() {
		return target;
	}

	public String getCustomizedTarget() {
		return customizedTarget;
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * @return the parameters passed to the linked report, or null
	 */
	public Expression getParameterExpression() {
		return parameterExpression;
	}

	/**
	 * @return the LinkConditionDef conditions, or null when none are given
	 */
	public Collection getLinkedContditions() {
		// Returns the field itself, so a caller that changes the collection changes this
		// definition.
		return linkedConditions;
	}

	/**
	 * @return the Atom resources that the placeholders of the prefix name
	 */
	public List getDynamicResList() {
		// Returns the field itself, in the order of the JSON array.
		return dynamicResList;
	}
}
