/*
 * Fixes the support flags and the naming settings of a source read by the built-in query engine;
 * the constructor applies them, and createNew copies the properties and the type descriptions into
 * a fresh instance.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;

/**
 * The support information of an XML, JSON or web service data source. Such a source is read by
 * the report engine's own query engine, not by a database, so there is nothing to fetch: names are
 * quoted with the double quote, qualified with a dot, and the engine knows aliases, outer joins
 * and the primary and foreign keys the relation models carry.
 */
public class JetUXMLSupportInfo extends JetUSupportInfo {

	public JetUXMLSupportInfo() {
		super();
		// The defaults are set on construction, so in createNew copyProperties then copies this
		// object's values over them.
		setEngineDefaults();
	}

	/**
	 * Sets what the query engine of the XML data sources supports.
	 */
	public void setEngineDefaults() {
		bSuppOwner.set(false);
		bSuppQlf.set(false);
		bSuppQlfStart.set(false);
		bSuppQlfEnd.set(false);
		bSuppPKey.set(true);
		bSuppFKey.set(true);
		bSuppAlias.set(true);
		bSuppCorr.set(true);
		bSuppOuterJoin.set(true);
		bSuppCatInProc.set(false);
		bSuppSchInProc.set(false);
		sQlfSep.set(".");
		sQuoteChar.set("\"");
		sExtraNameChar.set("");
		strExtraKeywords.set("");
	}

	/**
	 * A copy of this support information with its properties and type descriptions.
	 */
	public JetUSupportInfo createNew() {
		JetUXMLSupportInfo ret = new JetUXMLSupportInfo();
		JetObject.copyProperties(ret, this);
		Vector types = getTypeInfo();
		// Each type description is copied through its own createNew and added as a child of the
		// copy.
		for (int i = 0; i < types.size(); i++)
			ret.add(((JetUJDBCTypeInfo) types.elementAt(i)).createNew());
		return ret;
	}

	public String getInstancePrefix() {
		return "XMLSupportInfo";
	}
}
