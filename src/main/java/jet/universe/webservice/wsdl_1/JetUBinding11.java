/*
 * Holds one WSDL 1.1 binding as a node in the resource tree: its QName, the QName of the port type
 * it refers to, and its style. It also holds one JetUBindingOperation11 child per binding
 * operation. setBinding fills all of these from a javax.wsdl Binding, taking the style from
 * DefinitionComponentParser.getBindingStyle. The parent must be a JetUDefinitions, since port type
 * lookup goes through it.
 */
package jet.universe.webservice.wsdl_1;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUBinding11 extends JetUResourceContainer {
	public JetUQName qName = new JetUQName(this, "QName");
	public JetUQName refPortType = new JetUQName(this, "RefPortType");
	public JetString style = new JetString(this, "Style");

	public static final String STYLE_RPC = "rpc";
	public static final String STYLE_DOCUMENT = "document";
	public JetUBinding11() {
	}

	private static JRLogger logger = JRLogger.getLogger(JetUBinding11.class.getName());
	
	/**
	 * Copies everything from the WSDL binding at construction.
	 */
	public JetUBinding11(Binding binding) {
		setBinding(binding);
	}
	
	/**
	 * Resolves the stored port type QName through the parent definitions. A parent of any other
	 * class fails the cast in getDefinitions.
	 */
	public JetUPortType getPortType() {
		JetUDefinitions jDef = getDefinitions();
		return jDef.getPortType(getRefPortType());
	}
	
	private JetUDefinitions getDefinitions() {
		return (JetUDefinitions)getParent();
	}
	
	/**
	 * Adds children without removing existing ones, so a second call on the same instance
	 * duplicates every operation. The binding must have a port type, whose QName is read here.
	 */
	public void setBinding(Binding binding) {
		setQName(binding.getQName());
		setRefPortType(binding.getPortType().getQName());
		setStyle(DefinitionComponentParser.getBindingStyle(binding));
		
		List operations = binding.getBindingOperations();
		if (operations.size() > 0) {
			Iterator opItor = operations.iterator();
			while (opItor.hasNext()) {
				BindingOperation bindingOperation = (BindingOperation)opItor.next();
				JetUBindingOperation11 jBindingOperation = new JetUBindingOperation11(bindingOperation);
				add(jBindingOperation);
			}
		}
	}

	/**
	 * Builds a new Vector on each call, holding only the binding operation children in child
	 * order. Changing it does not change the children.
	 */
	public Vector getBindingOperations() {
		Vector bOperations = new Vector();
		Vector childs = getChildren();
		if (childs != null) {
			for (int k=0; k < childs.size(); k++){
				JetObject o = (JetObject)childs.elementAt(k);
				if (o instanceof JetUBindingOperation11) {
					bOperations.add(o);
				}
			}
		}
		return bOperations;
	}
	public QName getQName() {
		return qName.get();
	}

	public void setQName(QName name) {
		qName.set(name);
	}
	public String getStyle() {
		return style.get();
	}

	public void setStyle(String style) {
		this.style.set(style);
	}
	@Override
	public String getInstancePrefix() {
		return "WSDL1Binding";
	}

	@Override
	public HashVector getPropertyGroups() {
		// Empty group list; the binding exposes no grouped properties.
		return new HashVector(0);
	}
	/**
	 * @return Returns the refPortType.
	 */
	public QName getRefPortType() {
		return refPortType.get();
	}
	/**
	 * @param refType The refPortType to set.
	 */
	public void setRefPortType(QName refType) {
		this.refPortType.set(refType);
	}
}
