/*
 * Subclass that adds only a string constructor; LinkDef.parse(String) builds one and reads it with
 * the inherited opt methods.
 */
package com.mirevo.web.util.json;

/**
 * A JSON object of the web beans, read with the JSON library of org.json.
 */
public class JSONObject extends org.json.JSONObject {

	/**
	 * Parses the text of a JSON object; a text that is no JSON object throws
	 * org.json.JSONException.
	 */
	public JSONObject(String source) {
		super(source);
	}
}
