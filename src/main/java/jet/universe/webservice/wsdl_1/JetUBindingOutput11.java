/*
 * Keeps only the name of a WSDL binding output as a leaf object, copied from a javax.wsdl
 * BindingOutput. JetUBindingOperation11 adds at most one per operation, after its faults and
 * input.
 */
package jet.universe.webservice.wsdl_1;

import javax.wsdl.BindingOutput;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUBindingOutput11 extends JetObject {
	public JetString name = new JetString(this, "Name");
	private static JRLogger logger = JRLogger.getLogger(JetUBindingOutput11.class.getName());
	public JetUBindingOutput11(){
	}
	public JetUBindingOutput11(BindingOutput bindingOutput){
		this.setBindingFault(bindingOutput);
	}
	/**
	 * Despite its name, this takes a BindingOutput and copies only its name.
	 */
	public void setBindingFault(BindingOutput bindingOutput){
		this.setName(bindingOutput.getName());
	}
	public String getName(){
		return name.get();
	}
	public void setName(String name){
		this.name.set(name);
	}
	@Override
	public String getInstancePrefix() {
		return "BindingOutput";
	}

	@Override
	public HashVector getPropertyGroups() {
		// No property groups for this leaf.
		return new HashVector(0);
	}

}
