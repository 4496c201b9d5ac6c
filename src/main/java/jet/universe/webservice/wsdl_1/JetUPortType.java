/*
 * Wraps a WSDL 1.x port type. The constructor copies the port type's QName and adds each of its
 * operations as a JetUOperation child. The lookup methods find those operations again by scanning
 * the children for that type.
 */
package jet.universe.webservice.wsdl_1;

import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUPortType extends JetUResourceContainer 
{
	public JetUPortType()
	{
	}
	public JetUPortType(javax.wsdl.PortType portType)
	{
		// A null port type leaves the QName unset and adds no children.
		setPortType(portType);
	}
	
	private void setPortType(javax.wsdl.PortType portType) 
	{
		if(portType==null)
			return ; 
		setQName(portType.getQName());
		
		java.util.List operations = portType.getOperations();
		java.util.Iterator opsIt  = operations.iterator();
		while(opsIt.hasNext())
		{
			javax.wsdl.Operation operation = (javax.wsdl.Operation)opsIt.next();
			// Each operation is given the port type's QName, so setQName above must run before
			// this loop.
			JetUOperation joperation = new JetUOperation(operation,this.getQName());
			add(joperation);
		}
	}
	
	/**
	 * Returns a new Vector holding only the JetUOperation children, in child order; any other
	 * child type is skipped.
	 */
	public Vector getRelatedOperations() 
	{
		Vector operations = new Vector();
				
		Vector children = getChildren();
		int iSize = children.size();
		
		JetObject re = null;
		for(int i=0;i<iSize;i++)
		{
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUOperation)
				operations.addElement(re);
		}
		return operations;
	}
	
	/**
	 * Does a linear scan that skips null children and returns the first JetUOperation whose QName
	 * equals qName, or null when none matches.
	 */
	public JetUOperation getOperation(javax.xml.namespace.QName qName) 
	{
		new Vector();
				
		Vector children = getChildren();
		int iSize = children.size();
		
		JetObject re = null;
		JetUOperation jOperation = null;
		for(int i=0;i<iSize;i++)
		{
			re = (JetObject)children.elementAt(i);
			if(re==null)
				continue;
			if(re instanceof JetUOperation)
			{
				jOperation = (JetUOperation)re;
				if(jOperation.getQName().equals(qName))
					return jOperation;
			}
		}
		return null;
	}
	
	public QName getQName()
	{
		return qName.get();
	}
	
	public void setQName(QName name)
	{
		qName.set(name);
	}
		
    public String getInstancePrefix()
	{
		return "WSDL1PortType";
	}
	
	public HashVector getPropertyGroups()
	{
		return new HashVector(0);
	}
	
	/**
	 * Holds the QName in a property named "QName" owned by this object; getQName and setQName read
	 * and write through it.
	 */
	public JetUQName qName = new JetUQName(this,"QName");
	
	private static JRLogger logger = JRLogger.getLogger(JetUPortType.class.getName());
}
