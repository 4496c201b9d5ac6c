/*
 * Keeps only the name of one WSDL binding fault as a leaf object, copied from a javax.wsdl
 * BindingFault. JetUBindingOperation11 creates one for each fault of its operation and adds it as
 * a child.
 */
package jet.universe.webservice.wsdl_1;

import javax.wsdl.BindingFault;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUBindingFault11 extends JetObject {
	public JetString name = new JetString(this, "Name");
	private static JRLogger logger = JRLogger.getLogger(JetUBindingFault11.class.getName());
	public JetUBindingFault11(){
	}
	public JetUBindingFault11(BindingFault bindingFault){
		this.setBindingFault(bindingFault);
	}
	/**
	 * Copies the name only; nothing else of the fault is kept.
	 */
	public void setBindingFault(BindingFault bindingFault){
		this.setName(bindingFault.getName());
	}
	public String getName(){
		return name.get();
	}
	public void setName(String name){
		this.name.set(name);
	}
	@Override
	public String getInstancePrefix() {
		return "BindingFault11";
	}

	@Override
	public HashVector getPropertyGroups() {
		// No property groups for this leaf.
		return new HashVector(0);
	}

}
