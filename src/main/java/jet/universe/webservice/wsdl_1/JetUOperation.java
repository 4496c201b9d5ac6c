/*
 * Wraps a WSDL operation as a container whose children come from its input, its output and its
 * first fault. Each of these yields a plain wrapper holding the message QName, plus a message
 * reference that pairs a direction label with the element declaration QName found by the
 * definition parser. Getters later filter the children by type. getInputMessage and
 * getOutputMessage resolve message QNames through the parent port type's parent. They therefore
 * need this operation to sit under a JetUPortType that itself sits under a JetUDefinitions.
 */
package jet.universe.webservice.wsdl_1;

import com.ibm.wsdl.FaultImpl;
import com.ibm.wsdl.InputImpl;
import com.ibm.wsdl.OutputImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Operation;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * This class maps to WSDL Model Operation in JetUI Model.
 * 
 * <code>
 *     <wsdl:operation name="getEmployeeDetails">
 *         <wsdl:input message="ns:getEmployeeDetailsRequest" />
 *      <wsdl:output message="ns:getEmployeeDetailsResponse" />
 *     </wsdl:operation>
 * 
* </code>
 * 
 */
public class JetUOperation extends JetUResourceContainer {
	
	/*
	 * Instance Properties.
	 */
	public JetString name = new JetString(this,"Name");
	/**
	 * Built in setOperation from the namespace of the supplied QName and the operation's own name
	 * as the local part.
	 */
	public JetUQName qName = new JetUQName(this,"QName");
	/**
	 * Not filled by setOperation; only setDisplayName changes it.
	 */
	public JetString displayName = new JetString(this,"DisplayName");
	
	public JetUOperation(){
		
	}
	
	/**
	 * When the operation is non-null, qName must also be non-null, because its namespace URI is
	 * read in setOperation.
	 */
	public JetUOperation(Operation operation,QName qName){
		setOperation(operation,qName);
	}
	
	/**
	 * A null operation leaves the object unchanged. Children are added without clearing old ones,
	 * so a second call appends another set.
	 */
	public void setOperation(Operation operation,QName qName){
		if(operation!=null){
			setName(operation.getName());
			setQName(new QName(qName.getNamespaceURI(),operation.getName()));
			
//			Input-----------------------------------------------------------------------------------------
			JetUInput jInput;
			// The cast requires the WSDL4J implementation class; any other Input implementation
			// raises ClassCastException here.
			InputImpl inputImpl = (InputImpl)operation.getInput();
			if(inputImpl != null){
				jInput = new JetUInput(inputImpl);	
				// The reference is added before the JetUInput wrapper, so within each section the
				// child order is reference first, then wrapper.
				setInputMessageReference(jInput,
										 DefinitionComponentParser.getElementDecQName(inputImpl)
										);
				add(jInput);
			}
			
			
//			Output----------------------------------------------------------------------------------------
			JetUOutput jOutput;
			OutputImpl outputImpl = (OutputImpl)operation.getOutput();
			if(outputImpl != null){
				jOutput = new JetUOutput(outputImpl);
				setOutputMessageReference(jOutput,
						 					DefinitionComponentParser.getElementDecQName(outputImpl)
						 				 );				
				add(jOutput);
			}
			
//			Fault-----------------------------------------------------------------------------------------
			JetUFault jFault;
			Map faults = operation.getFaults();
			if(faults != null){
				// Only expose the first Fault element.
				Iterator faultItor = faults.values().iterator();
				// Which fault counts as first depends on the faults map's iteration order.
				if(faultItor.hasNext()){
					FaultImpl faultImpl = (FaultImpl)faultItor.next();
					jFault = new JetUFault(faultImpl);	
					setFaultMessageReference(jFault,
											 DefinitionComponentParser.getElementDecQName(faultImpl)
					   						);	
					add(jFault);
				}				
			}	
		}
	}
	
	/**
	 * Collects the JetUPortTypeMessageReference children in child order, in a new Vector.
	 */
	public Vector getRelatedMessageRefs(){
		Vector relatedMessageRefs = new Vector();
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUPortTypeMessageReference){
				relatedMessageRefs.addElement(re);
			}
		}
		return relatedMessageRefs;		
	}
	
	public Vector getFaults(){
		Vector faults = new Vector();
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUFault){
				faults.addElement(re);
			}
		}
		return faults;		
	}
	
	/**
	 * Only JetUPortTypeFaultMessageReference children are returned; at most one is added per
	 * setOperation call.
	 */
	public Vector getFaultRefs(){
		Vector faultRefs = new Vector();
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUPortTypeFaultMessageReference){
				faultRefs.addElement(re);
			}
		}
		return faultRefs;		
	}
	
	private void setInputMessageReference(
		JetUInput jInput,
		QName elementDecQName){

		// The message QName comes from the input wrapper, so it is null when the input had no
		// message.
		JetUPortTypeMessageReference inputMsgRef = 
			new JetUPortTypeMessageReference("in",jInput.getRefMessage(),elementDecQName);
		add(inputMsgRef);
			
	}
	
	private void setOutputMessageReference(
		JetUOutput jOutput,
		QName elementDecQName){

		JetUPortTypeMessageReference outputMsgRef = 
			new JetUPortTypeMessageReference("out",jOutput.getRefMessage(),elementDecQName);
		add(outputMsgRef);
			
	}
	
	private void setFaultMessageReference(
		JetUFault jFault,QName elementDecQName){

		JetUPortTypeFaultMessageReference faultMsgRef = 
			new JetUPortTypeFaultMessageReference("fault",
												  jFault.getRefMessage(),elementDecQName);
		add(faultMsgRef);
			
	}
	
	/**
	 * The loop does not stop early, so the last JetUInput child decides the result. It returns
	 * null when there is no input child or no message with that QName. It requires getPortType()
	 * to be non-null and its parent to be a JetUDefinitions.
	 */
	public JetUMessage getInputMessage(){
		JetUMessage inputMsg = null;
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUInput){
				inputMsg = ((JetUDefinitions) getPortType().getParent()).getMessage(((JetUInput) re).getRefMessage());
			}
		}
		return inputMsg;
	}
	
	/**
	 * Mirrors getInputMessage for JetUOutput children, with the same parent requirements.
	 */
	public JetUMessage getOutputMessage(){
		JetUMessage outMsg = null;
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUOutput){
				outMsg = ((JetUDefinitions) getPortType().getParent()).getMessage(((JetUOutput) re).getRefMessage());
			}
		}
		return outMsg;
	}
	
	/**
	 * Logs an exception, for its stack trace, and returns null when the parent is missing or is
	 * not a JetUPortType.
	 */
	public JetUPortType getPortType(){
		JetUPortType jportType = null; 
		if(getParent() instanceof JetUPortType){
			jportType = (JetUPortType)getParent();
		}else{
			if(logger.isErrorEnabled()){
				logger.error("",new Exception("JetUoperation parent is not JetUPortType"));
			}
		}	
		return jportType;
	}

	/*
	 * Instance Property Accessor
	 */
	public String getName(){
		return name.get();
	}
	
	public void setName(String name){
		this.name.set(name);
	}
	
	public String getDisplayName(){
		return displayName.get();
	}
	
	public void setDisplayName(String displayName){
		this.displayName.set(displayName);
	}
	
	public QName getQName(){
		return qName.get();
	}
	
	public void setQName(QName qName){
		this.qName.set(qName);
	}
	
	public String getInstancePrefix(){
		return "PortTypeOperation";
	}

	/*
	 * Override jet.controls.JetObject.getPropertyGroups().
	 */
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}

	/** Static Class Variables. */
	private static JRLogger logger = JRLogger.getLogger(
		JetUOperation.class.getName());

}
