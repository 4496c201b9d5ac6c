/*
 * Splits a URI template into literal and parameter pieces with DbTools, then rebuilds the text by
 * swapping each parameter name for its value from a table. setURI fills the piece list that
 * resolve walks, so it must run first; after the no-argument constructor alone, resolve returns an
 * empty string.
 */
package jet.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

import toolkit.db.DbTools;

public class URIParameterResolver {
	private String uri;
	private Vector parameterNames;
	private Vector components = new Vector();

	public URIParameterResolver(String uri) {
		setURI(uri);
	}
	
	public void setURI(String uri){
		this.uri = uri;
		parameterNames = parseParameterNames(uri);
	}

	public URIParameterResolver() {
	}

	private Vector parseParameterNames(String uri) {
		Vector paramNames = new Vector();
		String paramNameInString;
		String endLine = "";
		StringBuffer s = new StringBuffer(uri);
		StringBuffer oStringBuffer = new StringBuffer();
		// Clears pieces left from an earlier URI so repeated setURI calls do not pile up.
		this.components.removeAllElements();
		while ((paramNameInString = DbTools.getFirstParameterNameInString(s,
				oStringBuffer)) != null) {
			if(oStringBuffer.length()>0)
				this.components.add(new URIComponent(oStringBuffer.toString(), false));
			this.components.add(new URIComponent(paramNameInString, true));
			paramNames.add(paramNameInString);
		}
		if(oStringBuffer.length()>0)
			this.components.add(new URIComponent(oStringBuffer.toString(), false));
		return paramNames;
	}

	public Vector getParameterNames() {
		return parameterNames;
	}

	public String resolve(Hashtable parameters) {
		StringBuffer oNewStringBuffer = new StringBuffer();
		for (int i = 0; i < components.size(); i++) {
			URIComponent component = (URIComponent) components.get(i);
			String oCurrentString = component.getComponent();
			if (component.isParameter()) {
				// Lookup uses the upper-cased name, so table keys must be upper case to match.
				ParamDesc oParamDesc = (ParamDesc) parameters.get(oCurrentString.toUpperCase());
				// unknown parameters are left as their names
				if(oParamDesc != null)
					oCurrentString = oParamDesc.getValue().toString();
			}
			oNewStringBuffer.append(oCurrentString);
		}
		return oNewStringBuffer.toString();
	}
}
