package jet.universe.webservice.wsdl_1;

import javax.wsdl.Part;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * This class maps to WSDL Model Part in JetUI Model.
 * 
 * JetUPart is a element with three attributes (Name, RefTypeName,
 * RefElementName), mapped from a part like:
 * 
 * <code>
 *     <wsdl:part name="FRM" element="ns:FRM"/>
 * </code>
 * 
 */
public class JetUPart extends JetObject {

	/*
	 * Instance Properties.
	 */
	public JetString name = new JetString(this, "Name");
	public JetUQName refTypeName = new JetUQName(this, "RefTypeName");
	public JetUQName refElementName = new JetUQName(this, "RefElementName");

	public JetUPart() {

	}

	/**
	 * Unlike the other mappings, there is no null check, so part must be non-null.
	 */
	public JetUPart(Part part) {
		name.set(part.getName());
		// A part normally sets either a type or an element; the one not set stays null here.
		refTypeName.set(part.getTypeName());
		refElementName.set(part.getElementName());
	}

	/*
	 * Instance Property Accessor
	 */
	public String getName() {
		return name.get();
	}

	public QName getRefTypeName() {
		return refTypeName.get();
	}

	public QName getRefElementName() {
		return refElementName.get();
	}

	public String getInstancePrefix() {
		return "Part";
	}

	public QName getRefQName() {
		// Prefers the type name and falls back to the element name. For example, element="ns:FRM"
		// with no type gives ns:FRM; with neither set, the result is null.
		return (getRefTypeName() == null ? getRefElementName() : getRefTypeName());
	}

	/*
	 * Override jet.controls.JetObject.getPropertyGroups().
	 */
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}

	/** Static Class Variables. */
	private static JRLogger logger = JRLogger.getLogger(JetUPart.class.getName());

}
