package com.mirevo.dataservice.api.wsdl20;

import java.net.URI;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;

/**
 * A Web service description.
 */
public interface Description extends WSDLComponent {

	/**
	 * Returns the bindings in this Web service description.
	 *
	 * @return An array containing the bindings in this Web service description.
	 *         Never <code>null</code>.
	 */
	public Binding[] getBindings();

	/**
	 * Returns the binding in this Web service description with the specified
	 * qualified name.
	 *
	 * @param name A qualified name.
	 * @return The binding in this Web service description with the specified
	 *         qualified name or <code>null</code> if there is no such binding.
	 */
	public Binding getBinding(QName name);

	/**
	 * Returns the services in this Web service description.
	 *
	 * @return An array containing the services in this Web service description.
	 *         Never <code>null</code>.
	 */
	public Service[] getServices();

	/**
	 * Returns the service in this Web service description with the specified
	 * qualified name.
	 *
	 * @param name A qualified name.
	 * @return The service in this Web service description with the specified
	 *         qualified name or <code>null</code> if there is no such service.
	 */
	public Service getService(QName name);

	/**
	 * Returns the interfaces in this Web service description.
	 *
	 * @return An array containing the interfaces in this Web service
	 *         description. Never <code>null</code>.
	 */
	public Interface[] getInterfaces();

	/**
	 * Returns the interface in this Web service description with the
	 * specified qualified name.
	 *
	 * @param name A qualified name.
	 * @return The interface in this Web service description with the specified
	 *         qualified name or <code>null</code> if there is no such
	 *         interface.
	 */
	public Interface getInterface(QName name);

	/**
	 * Returns the XML Schemas of the types used in this Web service description.
	 *
	 * @return An Array containing XML Schemas of the types used in this 
	 * 		   Web Service description
	 */
	public XmlSchema[] getXmlSchemas();
	
	/**
	 * Returns the XML Schemas of the types used in this Web service description.
	 *
	 * @return An Array of String objects depicting XML Schemas of the types used in this 
	 * 		   Web Service description
	 */
	public String[] getStrXmlSchemas();
	
	/**
	 * Returns the target namespace of this service description 	
	 * 
	 * @return URI of target namespace
	 */	
	public URI getTargetNamespace();
	
		
	/**
	 * Sets the target namespace of this service description 	
	 * 
	 * @param destNameSpace URI of target namespace
	 */	
	
	public void setTargetNamespace(URI destNameSpace);
}
