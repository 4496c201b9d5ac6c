/*
 * Root of an in-memory WSDL description: it owns bindings, services, interfaces and XML schemas,
 * and answers name lookups over them by linear scan. Children must be passed through the setters,
 * which make this object their parent; bindings and services also get a direct description
 * reference. Schemas round-trip through strings: getStrXmlSchemas serializes them and
 * setStrXmlSchemas parses them back, putting the intrinsic schema first. Nested components find
 * the target namespace by climbing parents up to this object.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.Service;
import com.mirevo.dataservice.api.wsdl20.WSDLComponent;
import com.mirevo.dataservice.util.IntrinsicXmlSchema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;

public class DescriptionImpl implements Description {
	private BindingImpl[] bindings;
	private ServiceImpl[] services;
	private InterfaceImpl[] interfaces;
	private XmlSchema[] xmlSchemas;
	private URI targetNamespace = null;

	@Override
	public Binding getBinding(QName name) {
		// A null name yields null without reading the array; otherwise the first match wins, so a
		// duplicate name resolves to the earlier entry. The same rules hold for getService and
		// getInterface, and the array must have been set first.
		if (name != null) {
			Binding[] bindings = getBindings();
			for (int i = 0; i < bindings.length; i++) {
				if (name.equals(bindings[i].getName())) {
					return bindings[i];
				}
			}
		}
		return null;
	}

	@Override
	public Binding[] getBindings() {
		return bindings;
	}

	@Override
	public Service getService(QName name) {
		if (name != null) {
			Service[] services = getServices();
			for (int i = 0; i < services.length; i++) {
				if (name.equals(services[i].getName())) {
					return services[i];
				}
			}
		}
		return null;
	}

	@Override
	public Service[] getServices() {
		return services;
	}

	public void setBindings(BindingImpl[] impls) {
		this.bindings = impls;
		for (int i = 0; i < impls.length; i++) {
			impls[i].setParent(this);
			impls[i].setDescription(this);
		}
	}

	public void setServices(ServiceImpl[] services) {
		this.services = services;
		for (int i = 0; i < services.length; i++) {
			services[i].setParent(this);
			services[i].setDesc(this);
		}
	}

	@Override
	public Interface getInterface(QName name) {
		if (name != null) {
			Interface[] interfaces = getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				if (name.equals(interfaces[i].getName())) {
					return interfaces[i];
				}
			}
		}
		return null;
	}

	@Override
	public Interface[] getInterfaces() {
		return interfaces;
	}

	public void setInterfaces(InterfaceImpl[] interfaces) {
		this.interfaces = interfaces;
		for (int i = 0; i < interfaces.length; i++) {
			interfaces[i].setParent(this);
		}
	}


	public void setXmlSchemas(XmlSchema[] xmlSchemas) {
		this.xmlSchemas = xmlSchemas;
	}

	@Override
	public XmlSchema[] getXmlSchemas() {
		return xmlSchemas;
	}

	@Override
	public String[] getStrXmlSchemas(){
		// One buffer is reused: after each schema is written its text is copied out and the buffer
		// reset, so each string holds exactly one schema.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XmlSchema[] schemas = this.getXmlSchemas();
		//remove dummy shema component
		ArrayList schemaList = new ArrayList();
        for (int i = 0; i < schemas.length; i++){
            // Schemas whose target namespace is the XML Schema namespace itself are skipped, so
            // the result can be shorter than getXmlSchemas().
            if(!"http://www.w3.org/2001/XMLSchema".equals(schemas[i].getTargetNamespace())){
                schemaList.add(schemas[i]);
            }
        }
        schemas = new XmlSchema[schemaList.size()];
        //write xml schema into String
        schemaList.toArray(schemas);
        String[] res = new String[schemas.length];	    
		for(int i = 0; i < res.length; i++){
			schemas[i].write(baos);
			res[i] = baos.toString();
			baos.reset();
		}
		return res;
	}
	
	public void setStrXmlSchemas(String[] val){
		// One extra slot because index 0 holds the intrinsic schema and parsed schemas start at
		// index 1; two strings give three schemas. All strings are read into one shared collection
		// and turned into bytes with the platform default charset.
		XmlSchema[] strSchemas = new XmlSchema[val.length + 1];
		XmlSchemaCollection xmlSchemaCollection = new XmlSchemaCollection();
		strSchemas[0] = IntrinsicXmlSchema.getIntrinsicXmlSchema();
		for(int i = 0; i < val.length; i++){
			ByteArrayInputStream bais = new ByteArrayInputStream(val[i].getBytes());
			strSchemas[i + 1] = xmlSchemaCollection.read(new StreamSource(bais), null);
		}
		this.setXmlSchemas(strSchemas);
	}
	
	private static final String EMPTY = "".intern();

	/**
	 * Recurses up NestedImpl parents until a non-nested component is reached, which is cast to
	 * DescriptionImpl, so the chain must end at a description. Returns {namespace, prefix}: both
	 * are empty with no target namespace, and the prefix is empty in every case.
	 */
	static String[] getTargetNamespaceAndPrefix(WSDLComponent component) {
		if(component instanceof NestedImpl){
			return getTargetNamespaceAndPrefix(((NestedImpl)component).getParent());
		}
		DescriptionImpl desc = (DescriptionImpl) component;
		String[] ret = new String[] { EMPTY, EMPTY };
		URI uri = desc.getTargetNamespace();		
		if (uri != null) {
			ret[0] = uri.toString();
			String s = "";
			if (s != null) {
				ret[1] = s;
			}
		} 
		return ret;
	}


	@Override
	public URI getTargetNamespace() {
		return targetNamespace;
	}

	@Override
	public void setTargetNamespace(URI targetNamespace) {
		this.targetNamespace = targetNamespace;	
	}
}
