/*
 * Wraps a WSDL 1.x service. It stores the service's QName and adds a JetUPort child for each port
 * in the service's port map. The query methods scan the children to return all ports, only SOAP
 * ports, or a port by name. getRelatedPortTypes resolves each port's binding and that binding's
 * port type through the parent JetUDefinitions, so that parent must be set before it is called.
 */
package jet.universe.webservice.wsdl_1;

import java.util.Map;
import java.util.Vector;

import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUService11 extends JetUResourceContainer 
{
	public JetUService11()
	{
	}
	
	public JetUService11(Service ser)
	{
		// The service must be non-null; its QName's local part is passed to the superclass
		// constructor along with an empty string.
		super(ser.getQName().getLocalPart(),"");
		setService(ser);
	}
	
	public void setService(Service service) 
	{
		setQName(service.getQName());
		Map ports = service.getPorts();
		if(ports!=null)
		{
			java.util.Iterator portIter = ports.values().iterator();
			while(portIter.hasNext())
			{
				Port port = (Port)portIter.next();				
				// Each port is built with the service's QName; ports are added in the map's value
				// iteration order.
				JetUPort uPoint = new JetUPort(port,service.getQName());
				add(uPoint);
			}
		}
	}
	
	public Vector getRelatedPortTypes()
	{
		return getRelatedPortTypes(false);
	}
	
	/**
	 * Collects the port-type QNames referenced by the bindings of the chosen ports, removes
	 * duplicates and maps each remaining QName to a port type of the parent definitions. For
	 * example, two ports whose bindings both reference port type P yield a single entry for P.
	 */
	public Vector getRelatedPortTypes(boolean onlySoapPortTypes) 
	{
		Vector vPortType = new Vector();
		Vector<QName> vPortTypeQName=new Vector();
		Vector ports = new Vector();
		if(onlySoapPortTypes)
			ports = getSoapPorts();
		else
			ports = getPorts();
				
		JetUDefinitions def = (JetUDefinitions)getParent();
		JetUBinding11 jBinding = null;
		JetUPortType jPortType = null;
		
		int iSize = ports.size();
		JetObject re = null;
		QName refBinding = null;		
		
		for(int i=0;i<iSize;i++)
		{
			re = (JetObject)ports.elementAt(i);
			QName tempQName = null;

			if(re instanceof JetUPort)
			{
				JetUPort jport = (JetUPort)re;
				
				refBinding = jport.getRefBinding();
				jBinding = def.getBinding(refBinding);
				
				// A port whose binding is not found in the definitions, or whose binding has no
				// port-type reference, adds nothing.
				if(jBinding==null)continue;

				if(jBinding.getRefPortType()==null)continue;
					
				if(!jBinding.getRefPortType().equals(tempQName))
				{
					tempQName = jBinding.getRefPortType();
					vPortTypeQName.add(tempQName);					
				}
			}
		}
		
		//filter repeated portTypes
		int qNameSize = vPortTypeQName.size();
		// Duplicates are removed by QName equality; the result therefore follows HashSet iteration
		// order rather than port order.
		java.util.Set refPortTypes = new java.util.HashSet();
		for(int j=0;j<qNameSize;j++)
		{
			refPortTypes.add(vPortTypeQName.elementAt(j));
		}
		java.util.Iterator pItor = refPortTypes.iterator();
		while(pItor.hasNext())
		{
			vPortType.add(def.getPortType((QName)pItor.next()));
		}
		
		return vPortType;
	}
	
	public Vector getPorts()
	{
		Vector ports = new Vector();
				
		Vector children = getChildren();
		int iSize = children.size();
		
		JetObject re = null;
		for(int i=0;i<iSize;i++)
		{
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUPort)
				ports.addElement(re);
		}
		return ports;
	}
	
	/**
	 * Returns null for a null name; otherwise it returns the first JetUPort child whose name
	 * equals the argument, or null if none does.
	 */
	public JetUPort getPort(String name)
	{
		if(name==null)return null;
		JetUPort jport=null;	
		Vector children = getChildren();
		int iSize = children.size();
		
		JetObject re = null;
		for(int i=0;i<iSize;i++)
		{
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUPort)
			{
				JetUPort tempPort = (JetUPort)re;
				if(name.equals(tempPort.getName()))
				{
					jport = tempPort;
					break;
				}
			}
		}
		return jport;
	}

	/**
	 * Returns the same ports as getPorts, limited to those whose getIsSoap() is true.
	 */
	public Vector getSoapPorts()
	{
		Vector ports = new Vector();
				
		Vector children = getChildren();
		int iSize = children.size();
		
		JetObject re = null;
		for(int i=0;i<iSize;i++)
		{
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUPort)
			{
				if(((JetUPort)re).getIsSoap())//check soap port
					ports.addElement(re);
			}
		}
		return ports;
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
		return "WSDL1Service";
	}
	
	public HashVector getPropertyGroups()
	{
		return new HashVector(0);
	}
	
	
	/**
	 * Owned property named "QName" that backs getQName and setQName.
	 */
	public JetUQName qName = new JetUQName(this,"QName");
	
	private static JRLogger logger = JRLogger.getLogger(JetUService11.class.getName());
}
