/*
 * Mirrors one WSDL 1.1 binding operation in the resource tree. It stores the operation name, the
 * name of the abstract operation it refers to, and the soapAction and style found by
 * DefinitionComponentParser.getSoapActionAndStyle. Children are added for each fault, the input
 * and the output. JetUBinding11.setBinding builds one per binding operation.
 * DefinitionComponentParser.getStyles later matches on name and soapAction and reads style.
 */
package jet.universe.webservice.wsdl_1;

import java.util.Iterator;
import java.util.Map;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;

import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;

public class JetUBindingOperation11 extends JetUResourceContainer {
	public JetString name = new JetString(this, "Name");
	public JetString refOperation = new JetString(this, "RefOperation");
	public JetString soapAction = new JetString(this, "SoapAction");
	public JetString style = new JetString(this, "Style");
	private static JRLogger logger = JRLogger.getLogger(JetUBindingOperation11.class.getName());
	
	public JetUBindingOperation11() {
	}
	
	public JetUBindingOperation11(BindingOperation bindingOperation){
		this.setBindingOperation(bindingOperation);
	}
	
	/**
	 * A null argument leaves every field unset. Children are added as faults first, then input,
	 * then output, and a second call adds them again.
	 */
	public void setBindingOperation(BindingOperation bindingOperation){
		if(bindingOperation != null){
			this.setName(bindingOperation.getName());
			// The refOperation is set only when the binding operation links to an abstract
			// operation.
			if(bindingOperation.getOperation() != null)
				this.setRefOperation(bindingOperation.getOperation().getName());
			
			String[] soapActionStyle = DefinitionComponentParser.getSoapActionAndStyle(bindingOperation);
			// With no soapAction found, both soapAction and style keep their previous values. A
			// found soapAction always sets style too, "document" when absent.
			if(soapActionStyle != null){
				this.setSoapAction(soapActionStyle[0]);
				this.setStyle(soapActionStyle[1]);
			}
			
			// Fault order follows the map's value iteration order.
			Map bindingFaults = bindingOperation.getBindingFaults();
			if(bindingFaults != null){
				Iterator faultItr = bindingFaults.values().iterator();
				while(faultItr.hasNext()){
					BindingFault bindingFault = (BindingFault)faultItr.next();
					JetUBindingFault11 uBindingFault11 = new JetUBindingFault11(bindingFault);
					add(uBindingFault11);
				}
			}
			BindingInput bindingInput = bindingOperation.getBindingInput();
			if(bindingInput != null){
				JetUBindingInput11 uBindingInput11 = new JetUBindingInput11(bindingInput);
				add(uBindingInput11);
			}
			
			BindingOutput bindingOutput = bindingOperation.getBindingOutput();
			if(bindingOutput != null){
				JetUBindingOutput11 ubindingOutput = new JetUBindingOutput11(bindingOutput);
				add(ubindingOutput);
			}
		}
	}

	public String getName() {
		return name.get();
	}

	public void setName(String name) {
		this.name.set(name);
	}

	public String getSoapAction() {
		return soapAction.get();
	}

	public void setSoapAction(String soapAction) {
		this.soapAction.set(soapAction);
	}
	
	public String getStyle() {
		return style.get();
	}

	public void setStyle(String style) {
		this.style.set(style);
	}
	
	/**
	 * @return Returns the refOperation.
	 */
	public String getRefOperation() {
		return refOperation.get();
	}
	/**
	 * @param refOperation The refOperation to set.
	 */
	public void setRefOperation(String refOperation) {
		this.refOperation.set(refOperation);
	}
	@Override
	public String getInstancePrefix() {
		return "BindingOperation11";
	}

}
