/*
 * Mirrors a WSDL 2.0 interface as an editable node. setInterface unpacks the interface's faults
 * and operations into JetUInterfaceFault and JetUInterfaceOperation children and stores its name
 * in the qName property. getInterface walks those children back to build a new InterfaceImpl. The
 * child list is the state the two directions share, and child order fixes the order within each
 * rebuilt array. getInterfaceOperations returns just the operation children for callers that
 * browse them.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.InterfaceFault;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceFaultImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceOperationImpl;

import java.util.Vector;

import javax.xml.namespace.QName;

import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

public class JetUInterface extends JetUResourceContainer{

	/**
	 * Holds the interface name as namespace, local part and prefix; when all three are empty it
	 * reads back as null.
	 */
	public JetUQName qName = new JetUQName(this,"QName");
		
	private static JRLogger logger = JRLogger.getLogger(JetUInterface.class.getName());
	
	public JetUInterface(){
	}
	
	public JetUInterface(Interface theInterface){
		setInterface(theInterface);
	}
	
	/**
	 * Builds a new InterfaceImpl on each call rather than keeping one, so edits to the children
	 * appear the next time it is called. Children of other types are skipped. For example,
	 * children [fault A, operation X, fault B] give the fault array [A, B] and the operation array
	 * [X].
	 */
	public Interface getInterface(){
		Vector children = getChildren();
		Vector<InterfaceFault> interfaceFV = new Vector<InterfaceFault>();
		Vector<InterfaceOperation> interfaceOpV = new Vector<InterfaceOperation>();
		
		for (int i=0;i<children.size();i++){
			if (children.get(i) instanceof JetUInterfaceFault){
				JetUInterfaceFault jInterfaceF = (JetUInterfaceFault) children.get(i);
				interfaceFV.add(jInterfaceF.getInterfaceFault());
			}else if (children.get(i) instanceof JetUInterfaceOperation){
				JetUInterfaceOperation jInterfaceOp = (JetUInterfaceOperation) children.get(i);
				interfaceOpV.add(jInterfaceOp.getInterfaceOperation());
			}
		}
		
		// toArray stores into Impl-typed arrays. This works because JetUInterfaceFault and
		// JetUInterfaceOperation build their results as InterfaceFaultImpl and
		// InterfaceOperationImpl; any other result class would raise ArrayStoreException.
		InterfaceFaultImpl[] interfaceFArray = new InterfaceFaultImpl[interfaceFV.size()];
		interfaceFV.toArray(interfaceFArray);
		InterfaceOperationImpl[] interfaceOpArray = new InterfaceOperationImpl[interfaceOpV.size()];
		interfaceOpV.toArray(interfaceOpArray);
		
		InterfaceImpl interfaceImpl = new InterfaceImpl();
		
		interfaceImpl.setInterfaceFaults(interfaceFArray);
		interfaceImpl.setInterfaceOperations(interfaceOpArray);
		interfaceImpl.setName(getQName());
		
		return interfaceImpl;
		
	}
	
	
	/**
	 * Faults are converted and added before operations, and the name is stored last; theInterface
	 * must be non-null.
	 */
	public void setInterface(Interface theInterface){
		
		InterfaceFault[] interfaceFault = theInterface.getAllInterfaceFaults();
		for (int i=0;i<interfaceFault.length;i++){
			JetUInterfaceFault jInterfaceFault = new JetUInterfaceFault(interfaceFault[i]);
			add(jInterfaceFault);
		}
		
		InterfaceOperation[] interfaceOperation = theInterface.getAllInterfaceOperations();
		for (int i=0;i<interfaceOperation.length;i++){
			JetUInterfaceOperation jInterfaceOp = new JetUInterfaceOperation(interfaceOperation[i]);
			add(jInterfaceOp);
		}
		
		setQName(theInterface.getName());
		
	}
	
	
	/**
	 * Returns a new Vector on each call, so adding to or removing from it leaves the children as
	 * they are, though its elements are the live child nodes.
	 */
	public Vector<JetUInterfaceOperation> getInterfaceOperations() {
		
		Vector children = getChildren();
		Vector<JetUInterfaceOperation> interfaceOperations = new Vector<JetUInterfaceOperation>();
		
		for(int i=0;i<children.size();i++){
			if(children.get(i) instanceof JetUInterfaceOperation){
				JetUInterfaceOperation jInterfaceOp = (JetUInterfaceOperation) children.get(i);
				interfaceOperations.add(jInterfaceOp);
			}
		}
		
		return interfaceOperations;
		
	}
	
	public QName getQName() {
		return qName.get();
	}
	
	public void setQName(QName name) {
		qName.set(name);
	}
	
	@Override
	public String getInstancePrefix() {
		return "Interface";
	}
	
	@Override
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}

}
