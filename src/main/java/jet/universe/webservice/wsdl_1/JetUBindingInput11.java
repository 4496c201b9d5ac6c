/*
 * Keeps only the name of a WSDL binding input as a leaf object, copied from a javax.wsdl
 * BindingInput. JetUBindingOperation11 adds at most one of these per operation.
 */
package jet.universe.webservice.wsdl_1;

import javax.wsdl.BindingInput;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUBindingInput11 extends JetObject {
	public JetString name = new JetString(this, "Name");
	private static JRLogger logger = JRLogger.getLogger(JetUBindingInput11.class.getName());
	public JetUBindingInput11(){
	}
	public JetUBindingInput11(BindingInput bindingInput){
		this.setBindingFault(bindingInput);
	}
	/**
	 * Despite its name, this takes a BindingInput and copies only its name.
	 */
	public void setBindingFault(BindingInput bindingInput){
		this.setName(bindingInput.getName());
	}
	public String getName(){
		return name.get();
	}
	public void setName(String name){
		this.name.set(name);
	}
	@Override
	public String getInstancePrefix() {
		return "BindingInput";
	}

	@Override
	public HashVector getPropertyGroups() {
		// No property groups for this leaf.
		return new HashVector(0);
	}

}
