/*
 * Reads a WSDL document from a URL or a local file and parses it with namespaces. The namespace of
 * its root element decides whether it is read as WSDL 2.0 or 1.1, and the result is kept as
 * children: a converted description or the definitions, plus a policy map. From those children,
 * createOperationConnection builds a JetUWSOperationConnection for one chosen operation. To do so
 * it gathers the end points, addresses, SOAP actions and styles, describes the response through a
 * model creator and derives request elements from the input schema. It then gives the new
 * connection its metadata and relation schema. The document must be loaded before any operation
 * connection can be made, and addOperationConnection attaches one.
 */
package jet.universe;

import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingFaultImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingFaultReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingMessageReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.BindingOperationImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.DescriptionImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.ElementDeclarationImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.EndpointImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceFaultImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceFaultReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceMessageReferenceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceOperationImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.ServiceImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.SimpleXMLCreator;
import com.mirevo.webservice.policy.WSDL11PolicyExtensionWrapper;
import com.mirevo.webservice.policy.WSDL20PolicyExtensionWrapper;
import com.mirevo.webservice.policy.parser.WSDL11PolicyExtensionDeserializer;
import com.mirevo.webservice.policy.parser.WSDL20PolicyExtensionDeserializer;
import com.mirevo.webservice.policy.parser.WSDLPolicyExtensionDeserializer;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import jet.JRException;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetPassword;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InstanceSOAPInfo;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.SchemaSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.api.datasource.xml.XmlTransformationService;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.log.JRLogger;
import jet.universe.webservice.JetUDescription;
import jet.universe.webservice.JetUWSElement;
import jet.universe.webservice.policy.JetUPolicyMap;
import jet.universe.webservice.wsdl_1.JetUBinding11;
import jet.universe.webservice.wsdl_1.JetUBindingOperation11;
import jet.universe.webservice.wsdl_1.JetUDefinitions;
import jet.universe.webservice.wsdl_1.JetUOperation;
import jet.universe.webservice.wsdl_1.JetUPort;
import jet.universe.webservice.wsdl_1.JetUPortType;
import jet.universe.webservice.wsdl_1.JetUService11;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.woden.wsdl20.xml.DescriptionElement;
import org.w3c.dom.Document;

/**
 * A connection to a web service described by a WSDL document. The description is kept as a
 * child: a JetUDescription for WSDL 2.0, a JetUDefinitions for WSDL 1.1, and the WS-Policy
 * attachments of the document as a JetUPolicyMap. Each operation of the service that is read is a
 * JetUWSOperationConnection child; the tables of the data source sit under those.
 */
public class JetUWebServiceConnection extends JetUConnection
{
    /**
     * The WSDL document is at a URL.
     */
    private static final int URL_TYPE_URL = 0;

    /**
     * The WSDL document is a file of the local file system.
     */
    private static final int URL_TYPE_FILE = 1;

    /**
     * The namespace of the root element of a WSDL 1.1 document, for which loadWSDL uses the
     * javax.wsdl reader.
     */
    private static final String WSDL11_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/";
    /**
     * The namespace of a WSDL 2.0 root element, for which loadWSDL uses the Woden reader.
     */
    private static final String WSDL20_NAMESPACE = "http://www.w3.org/ns/wsdl";

    /**
     * The values loadWSDL stores in wsdlVersion to record which reader read the document.
     */
    private static final String WSDL_VERSION_11 = "11";
    private static final String WSDL_VERSION_20 = "20";

    /**
     * A URL, or a file system path when urlType is URL_TYPE_FILE; getDocumentURI turns such a path
     * into a file URI.
     */
    public JetString wsdlURL = new JetString(this, "WSDLURL");
    /**
     * Only URL_TYPE_FILE changes how wsdlURL is read, so any other value is treated as a URL.
     */
    public JetNumber urlType = new JetNumber(this, "URLType", URL_TYPE_URL);
    /**
     * When this is null or empty, readDocument sends no Authorization header and the password is
     * not used.
     */
    public JetString user = new JetString(this, "User");
    public JetPassword password = new JetPassword(this, "Password");
    /**
     * Seconds to wait for the connection and for reads of the WSDL document, 180 by default;
     * readDocument sets no time out when the value is zero or less.
     */
    public JetNumber timeOut = new JetNumber(this, "WSDLTimeOut", 180);
    /**
     * Set by loadWSDL to WSDL_VERSION_11 or WSDL_VERSION_20 once a document has been read.
     */
    public JetString wsdlVersion = new JetString(this, "WSDLVersion");

    private static JRLogger logger = JRLogger.getLogger(JetUWebServiceConnection.class.getName());

    public JetUWebServiceConnection()
    {
    }

    /**
     * Reads the WSDL document at strURL (a URL, or a file when iURLType is 1), waiting at most
     * iTimeOut seconds for it, and keeps its description and policies.
     */
    public JetUWebServiceConnection(String strURL, int iURLType, String strUser, String strPassword, int iTimeOut)
        throws JRException
    {
        wsdlURL.set(strURL);
        urlType.set(iURLType);
        user.set(strUser);
        password.set(strPassword);
        timeOut.set(iTimeOut);
        // Support information is ensured first, and loadWSDL comes last, so a JRException from
        // reading or parsing leaves the properties set but no description children.
        getSupportInfo();
        loadWSDL();
    }

    public String getWSDLURL()
    {
        return wsdlURL.get();
    }

    public String getUser()
    {
        return user.get();
    }

    public String getPassword()
    {
        return password.get();
    }

    /**
     * "11" for a WSDL 1.1 document, "20" for WSDL 2.0.
     */
    public String getWsdlVersion()
    {
        String version = wsdlVersion.get();
        // Interning lets callers compare the result with the version literals by identity; null is
        // returned as is.
        return version == null ? null : version.intern();
    }

    /**
     * The support information of the connection; one with the settings of the XML query engine,
     * which runs the queries on the responses, is added when it has none.
     */
    public JetUSupportInfo getSupportInfo()
    {
        JetUSupportInfo info = super.getSupportInfo();
        // The first call creates a JetUXMLSupportInfo and adds it as a child, so later calls
        // return that same child.
        if (info == null)
        {
            info = new JetUXMLSupportInfo();
            add(info);
        }
        return info;
    }

    /**
     * Sets the support information to what the XML query engine supports; nothing is asked of
     * the web service.
     */
    public void fetchSupportInfo() throws SQLException, ClassNotFoundException
    {
        JetUSupportInfo info = getSupportInfo();
        // Only a JetUXMLSupportInfo is reset to the engine defaults; any other kind is left as it
        // is but still marked up to date.
        if (info instanceof JetUXMLSupportInfo)
            ((JetUXMLSupportInfo) info).setEngineDefaults();
        setUptoDateSupportInfo(true);
    }

    /**
     * The WSDL 2.0 description of the service; null for a WSDL 1.1 document.
     */
    public Description getMemDescription()
    {
        Vector v = getChildrenOf(JetUDescription.class);
        // Only the first JetUDescription child counts; what it holds was built by convert in
        // loadWSDL.
        return v.size() == 0 ? null : ((JetUDescription) v.elementAt(0)).getDescription();
    }

    /**
     * The WSDL 1.1 definitions of the service; null for a WSDL 2.0 document.
     */
    public JetUDefinitions getDefinition()
    {
        Vector v = getChildrenOf(JetUDefinitions.class);
        return v.size() == 0 ? null : (JetUDefinitions) v.elementAt(0);
    }

    /**
     * The WS-Policy attachments of the document; null when it has none.
     */
    public JetUPolicyMap getJetUPolicyMap()
    {
        Vector v = getChildrenOf(JetUPolicyMap.class);
        return v.size() == 0 ? null : (JetUPolicyMap) v.elementAt(0);
    }

    public JetUWSOperationConnection[] getWSOperationConnections()
    {
        Vector v = getChildrenOf(JetUWSOperationConnection.class);
        JetUWSOperationConnection[] ret = new JetUWSOperationConnection[v.size()];
        v.copyInto(ret);
        return ret;
    }

    /**
     * Adds the connection of an operation; false when one of that resource name is already there.
     */
    public boolean addOperationConnection(JetUWSOperationConnection operationCon)
    {
        // Connections are compared by resource name, which the operation constructor takes from
        // the operation's local part. So, unless renamed, a second GetQuote from another service
        // returns false and adds nothing.
        if (findNodeByName(getChildrenOf(JetUWSOperationConnection.class), operationCon.getResourceName()) != null)
            return false;
        add(operationCon);
        return true;
    }

    /**
     * The tables and views of the data source: those under the connections of its operations.
     */
    public Vector getTableViews()
    {
        // The table views from the base class come first, then those of each operation connection
        // in child order.
        Vector ret = super.getTableViews();
        JetUWSOperationConnection[] ops = getWSOperationConnections();
        for (int i = 0; i < ops.length; i++)
            ret.addAll(ops[i].getTableViews());
        return ret;
    }

    /**
     * The connection of the operation of a service of the WSDL 2.0 description; null when the
     * description has no such operation or its response cannot be described.
     */
    public JetUWSOperationConnection createOperationConnection(QName service, QName operation)
    {
        // Only a WSDL 2.0 document yields a description, so for a 1.1 document this returns null
        // and the three-argument overload applies.
        Description desc = getMemDescription();
        if (desc == null)
            return null;
        com.mirevo.dataservice.api.wsdl20.Service svc = desc.getService(service);
        // A service without an interface has no operation to look up.
        if (svc == null || svc.getInterface() == null)
            return null;
        com.mirevo.dataservice.api.wsdl20.InterfaceOperation op = svc.getInterface().getFromAllInterfaceOperations(operation);
        if (op == null)
            return null;

        // endPoints, uris and soapActions get exactly one entry per end point, in the same order,
        // so index i of each refers to the same end point; styles is filled from the operation
        // instead.
        Vector endPoints = new Vector();
        Vector uris = new Vector();
        Vector styles = new Vector();
        Vector soapActions = new Vector();
        com.mirevo.dataservice.api.wsdl20.Endpoint[] endpoints = svc.getEndpoints();
        for (int i = 0; i < endpoints.length; i++)
        {
            endPoints.addElement(endpoints[i].getQName());
            // A missing address is stored as an empty string so the vectors stay aligned.
            uris.addElement(endpoints[i].getAddress() == null ? "" : endpoints[i].getAddress().toString());
            String action = "";
            com.mirevo.dataservice.api.wsdl20.Binding binding = endpoints[i].getBinding();
            if (binding != null)
            {
                com.mirevo.dataservice.api.wsdl20.BindingOperation[] bops = binding.getBindingOperations();
                // The first binding operation whose interface operation has the requested name
                // gives the SOAP action. Example: end point A, whose binding lists the operation,
                // gets its action, while end point B, whose binding lacks it, gets an empty string
                // at the same index.
                for (int j = 0; bops != null && j < bops.length; j++)
                {
                    com.mirevo.dataservice.api.wsdl20.InterfaceOperation iop = bops[j].getInterfaceOperation();
                    if (iop != null && operation.equals(iop.getName()))
                    {
                        // The cast relies on the binding operations having been built by convert,
                        // which makes BindingOperationImpl objects.
                        action = ((BindingOperationImpl) bops[j]).getWsoapAction();
                        break;
                    }
                }
            }
            soapActions.addElement(action == null ? "" : action);
        }
        // Every style URI of the operation is kept, but only the first goes to the schema info
        // below; an operation with no style gets an empty one there.
        java.net.URI[] opStyles = op.getStyle();
        for (int i = 0; opStyles != null && i < opStyles.length; i++)
            styles.addElement(opStyles[i].toString());

        QName inElement = null;
        QName outElement = null;
        com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference[] refs = op.getInterfaceMessageReferences();
        // The first input and the first output reference that declare an element are taken; later
        // ones of the same direction, and references without an element declaration, are ignored.
        for (int i = 0; refs != null && i < refs.length; i++)
        {
            if (refs[i].getElementDeclaration() == null)
                continue;
            if (refs[i].getDirection() == Direction.IN && inElement == null)
                inElement = refs[i].getElementDeclaration().getName();
            else if (refs[i].getDirection() == Direction.OUT && outElement == null)
                outElement = refs[i].getElementDeclaration().getName();
        }
        // Without an output element there is no response to turn into tables, so no connection is
        // made.
        if (outElement == null)
            return null;

        // The cast relies on the description being the DescriptionImpl that convert built.
        XmlSchema[] schemas = ((DescriptionImpl) desc).getXmlSchemas();
        SchemaSOAPInfo schemaInfo = new SchemaSOAPInfo();
        schemaInfo.setStyle(styles.size() == 0 ? "" : (String) styles.elementAt(0));
        schemaInfo.setOperationQName(operation);
        schemaInfo.setXmlSchemas(schemas);
        try
        {
            // The creator walks the schemas from the output element as root and builds the
            // metadata, including the element tree that initOperationConnection turns into
            // relations.
            ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(schemaInfo));
            creator.setRootDocs(outElement);
            creator.process();
            // The connection is created only after process has succeeded, so a failure in the
            // creator leaves no partial connection.
            JetUWSOperationConnection opConn = new JetUWSOperationConnection(service, operation);
            if (inElement != null)
            {
                // The request is derived from the schemas for the input element and added as a
                // child before the metadata; a null result adds nothing.
                JetUWSElement request = SimpleXMLCreator.deriveXMLFromXSD(schemas, inElement);
                if (request != null)
                    opConn.add(request);
            }
            // The cast relies on the creator returning a MetadataContainerImpl, and the SOAP info
            // carries the aligned vectors built above.
            initOperationConnection(opConn, (MetadataContainerImpl) creator.getMetadataContainer(),
                new InstanceSOAPInfo(service, operation, endPoints, uris, styles, soapActions));
            return opConn;
        }
        catch (DSException e)
        {
            // Both kinds of failure are logged and give null, the same result as a missing
            // operation.
            logger.error("", e);
            return null;
        }
        catch (JRException e)
        {
            logger.error("", e);
            return null;
        }
    }

    /**
     * The connection of the operation of a port type of a service of the WSDL 1.1 definitions;
     * null when the definitions have no such operation or its response cannot be described.
     */
    public JetUWSOperationConnection createOperationConnection(QName service, QName portType, QName operation)
    {
        // Only a WSDL 1.1 document has definitions, so for a 2.0 document this returns null.
        JetUDefinitions defs = getDefinition();
        if (defs == null)
            return null;
        JetUService11 svc = defs.getService(service);
        // The port type is looked up on its own, not through the service; the two are linked only
        // by the port bindings checked below.
        JetUPortType pt = defs.getPortType(portType);
        if (svc == null || pt == null)
            return null;
        JetUOperation op = pt.getOperation(operation);
        // An operation without an output message has no response to describe.
        if (op == null || op.getOutputMessage() == null)
            return null;

        Vector endPoints = new Vector();
        Vector uris = new Vector();
        Vector soapActions = new Vector();
        // Only SOAP ports whose binding refers to the requested port type count. A service with no
        // such port still yields a connection, with empty end point vectors.
        Vector ports = svc.getSoapPorts();
        for (int i = 0; i < ports.size(); i++)
        {
            JetUPort port = (JetUPort) ports.elementAt(i);
            JetUBinding11 binding = defs.getBinding(port.getRefBinding());
            if (binding == null || !portType.equals(binding.getRefPortType()))
                continue;
            endPoints.addElement(port.getQName());
            uris.addElement(port.getUri() == null ? "" : port.getUri().toString());
            String action = "";
            Vector bops = binding.getBindingOperations();
            for (int j = 0; j < bops.size(); j++)
            {
                JetUBindingOperation11 bop = (JetUBindingOperation11) bops.elementAt(j);
                // Binding operation names are compared with the operation's local part only, and
                // the first match wins; with no match the action stays empty.
                if (operation.getLocalPart().equals(bop.getName()))
                {
                    action = bop.getSoapAction();
                    break;
                }
            }
            soapActions.addElement(action == null ? "" : action);
        }
        // When the parser finds no styles, the schema info falls back to
        // JetUBinding11.STYLE_DOCUMENT, where the 2.0 overload uses an empty string.
        Vector styles = jet.universe.webservice.wsdl_1.DefinitionComponentParser.getStyles(pt, op);

        XmlSchema[] schemas = defs.getXmlSchemas();
        SchemaSOAPInfo schemaInfo = new SchemaSOAPInfo();
        schemaInfo.setStyle(styles.size() == 0 ? JetUBinding11.STYLE_DOCUMENT : (String) styles.elementAt(0));
        schemaInfo.setOperationQName(operation);
        schemaInfo.setXmlSchemas(schemas);
        try
        {
            ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(schemaInfo));
            // For WSDL 1.1 the creator gets the whole output message instead of one root element.
            creator.setMessage(op.getOutputMessage());
            creator.process();
            JetUWSOperationConnection opConn = new JetUWSOperationConnection(service, operation);
            if (op.getInputMessage() != null)
            {
                // The input message may yield several request elements; null entries are skipped
                // and the rest are added in array order.
                JetUWSElement[] request = SimpleXMLCreator.deriveXMLFromXSD(schemas, op.getInputMessage());
                for (int i = 0; i < request.length; i++)
                {
                    if (request[i] != null)
                        opConn.add(request[i]);
                }
            }
            initOperationConnection(opConn, (MetadataContainerImpl) creator.getMetadataContainer(),
                new InstanceSOAPInfo(service, operation, endPoints, uris, styles, soapActions));
            return opConn;
        }
        catch (DSException e)
        {
            logger.error("", e);
            return null;
        }
        catch (JRException e)
        {
            logger.error("", e);
            return null;
        }
    }

    /**
     * Gives the connection of an operation its metadata, the SOAP call that reads it, its
     * support information and the relation schema made of the element tree of the response.
     */
    private void initOperationConnection(JetUWSOperationConnection opConn, MetadataContainerImpl metadata,
                                         InstanceSOAPInfo soapInfo) throws DSException, JRException
    {
        // The metadata becomes a child first, so it is already under the connection on which the
        // transformation service is built.
        opConn.add(metadata);
        // The instance source ties the metadata to the SOAP call described by soapInfo; its second
        // argument is left null.
        metadata.setInstanceSource(new XMLInstanceSource(soapInfo, null));
        // Called only for the support information it leaves on the operation connection; the
        // result is not used.
        opConn.getSupportInfo();
        ElementTreeNode[] trees = metadata.getTreeList();
        // Only the first element tree becomes relation models, named after the connection's
        // resource name; with an empty tree list no relation schema is saved.
        if (trees.length > 0)
        {
            XmlTransformationService transformer = new XmlTransformationService(opConn);
            transformer.automaticTransfrom(trees[0], opConn.getResourceName());
            transformer.saveTransformSchemaToConnection();
        }
    }

    /**
     * Reads the WSDL document and keeps its description and policies as children in place of
     * the ones the connection had.
     */
    private void loadWSDL() throws JRException
    {
        // The namespace of the root element decides which reader is used, not wsdlVersion or the
        // file name; the namespace-aware parse in readDocument is what makes it available.
        Document doc = readDocument();
        String ns = doc.getDocumentElement().getNamespaceURI();
        // The same URI is given to both readers as the base for relative references within the
        // document.
        String baseURI = getDocumentURI();
        try
        {
            // A root element in neither WSDL namespace ends in a JRException naming the URI.
            if (WSDL20_NAMESPACE.equals(ns))
            {
                org.apache.woden.WSDLFactory factory = org.apache.woden.WSDLFactory.newInstance();
                org.apache.woden.WSDLReader reader = factory.newWSDLReader();
                // A populated registry keeps the standard extensions, and the policy deserializer
                // is added so policy elements are read as WSDL20PolicyExtensionWrapper objects.
                org.apache.woden.wsdl20.extensions.ExtensionRegistry reg = factory.newPopulatedExtensionRegistry();
                WSDL20PolicyExtensionDeserializer deser = new WSDL20PolicyExtensionDeserializer();
                registerPolicyDeserializer(reg, deser);
                reader.setExtensionRegistry(reg);
                org.apache.woden.WSDLSource source = reader.createWSDLSource();
                source.setBaseURI(new URI(baseURI));
                // The reader works from the DOM already parsed by readDocument.
                source.setSource(doc);
                org.apache.woden.wsdl20.Description wDesc = reader.readWSDL(source);
                DescriptionElement descElement = wDesc.toElement();
                // Woden's description is converted to DescriptionImpl, the form getMemDescription
                // and createOperationConnection work on.
                add(new JetUDescription(convert(wDesc)));
                // This must follow readWSDL, since the deserializer registered with the reader is
                // the one asked to resolve the attachments.
                add(new JetUPolicyMap(deser.resolvePolicyAttachments(descElement)));
                // The version is set only after both children are added, so on a failure it keeps
                // its earlier value.
                wsdlVersion.set(WSDL_VERSION_20);
            }
            else if (WSDL11_NAMESPACE.equals(ns))
            {
                javax.wsdl.factory.WSDLFactory factory = javax.wsdl.factory.WSDLFactory.newInstance();
                javax.wsdl.xml.WSDLReader reader = factory.newWSDLReader();
                // Verbose off keeps the reader from printing progress messages while reading.
                reader.setFeature("javax.wsdl.verbose", false);
                javax.wsdl.extensions.ExtensionRegistry reg = new javax.wsdl.extensions.ExtensionRegistry();
                // With the unknown-extension handlers as defaults, extension elements that have no
                // registered handler are read as unknown elements rather than failing the read.
                reg.setDefaultSerializer(new javax.wsdl.extensions.UnknownExtensionSerializer());
                reg.setDefaultDeserializer(new javax.wsdl.extensions.UnknownExtensionDeserializer());
                WSDL11PolicyExtensionDeserializer deser = new WSDL11PolicyExtensionDeserializer();
                // Each policy and policy-reference name is registered for every parent type and
                // mapped to WSDL11PolicyExtensionWrapper; for example, 3 parent types and 2 names
                // give 6 registrations.
                Iterator parents = WSDLPolicyExtensionDeserializer.parentTypes.iterator();
                while (parents.hasNext())
                {
                    Class parent = (Class) parents.next();
                    ArrayList names = new ArrayList(WSDLPolicyExtensionDeserializer.policyQNames);
                    names.addAll(WSDLPolicyExtensionDeserializer.policyReferenceQNames);
                    for (int i = 0; i < names.size(); i++)
                    {
                        reg.registerDeserializer(parent, (QName) names.get(i), deser);
                        reg.mapExtensionTypes(parent, (QName) names.get(i), WSDL11PolicyExtensionWrapper.class);
                    }
                }
                reader.setExtensionRegistry(reg);
                javax.wsdl.Definition def = reader.readWSDL(baseURI, doc);
                add(new JetUDefinitions(def));
                // Like the 2.0 branch, this uses the deserializer after readWSDL has run with it.
                add(new JetUPolicyMap(deser.resolvePolicyAttachments(def)));
                wsdlVersion.set(WSDL_VERSION_11);
            }
            else
                throw new JRException("Not a WSDL document: " + baseURI);
        }
        catch (JRException e)
        {
            // A JRException is rethrown unchanged so it is not wrapped twice; every other
            // exception, such as one from a reader or a malformed URI, becomes a JRException.
            throw e;
        }
        catch (Exception e)
        {
            throw new JRException(e);
        }
    }

    private static void registerPolicyDeserializer(org.apache.woden.wsdl20.extensions.ExtensionRegistry reg,
                                                   WSDL20PolicyExtensionDeserializer deser)
    {
        // The name list is built once and shared by every parent type, and each pair of parent
        // type and name gets the deserializer and the wrapper class.
        ArrayList names = new ArrayList(WSDLPolicyExtensionDeserializer.policyQNames);
        names.addAll(WSDLPolicyExtensionDeserializer.policyReferenceQNames);
        Iterator parents = WSDLPolicyExtensionDeserializer.parentTypes.iterator();
        while (parents.hasNext())
        {
            Class parent = (Class) parents.next();
            for (int i = 0; i < names.size(); i++)
            {
                reg.registerDeserializer(parent, (QName) names.get(i), deser);
                reg.registerExtElementType(parent, (QName) names.get(i), WSDL20PolicyExtensionWrapper.class);
            }
        }
    }

    /**
     * The URI of the WSDL document: the URL as given, or the URI of the file.
     */
    private String getDocumentURI()
    {
        String strURL = wsdlURL.get();
        // A file path becomes an absolute file URI, so a relative path is resolved against the
        // working directory; any other type returns the string unchanged.
        if (urlType.get() == URL_TYPE_FILE)
            return new File(strURL).toURI().toString();
        return strURL;
    }

    /**
     * Parses the WSDL document, waiting at most the time out for the connection and the data.
     */
    private Document readDocument() throws JRException
    {
        InputStream in = null;
        try
        {
            // A file given by path is read through its file URI, so one code path reads both
            // kinds.
            URLConnection con = new URL(getDocumentURI()).openConnection();
            // The time out is given in seconds; the default 180 becomes 180000 ms for both the
            // connect and the read time out.
            int timeout = timeOut.get() * 1000;
            // With zero or less no time out is set, and the connection keeps its own defaults.
            if (timeout > 0)
            {
                con.setConnectTimeout(timeout);
                con.setReadTimeout(timeout);
            }
            String strUser = user.get();
            // Basic authentication is added only when a user name is given, and a null password is
            // sent as empty; user u with no password sends the Base64 of "u:".
            if (strUser != null && strUser.length() > 0)
            {
                String strPassword = password.get();
                String credentials = strUser + ":" + (strPassword == null ? "" : strPassword);
                con.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
            }
            in = con.getInputStream();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed because loadWSDL reads the namespace URI of the root
            // element, which a parser without it does not report.
            dbf.setNamespaceAware(true);
            // External general and parameter entities, and external DTDs, are not loaded while
            // parsing.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The document URI is passed as the system id, so relative references in the document
            // resolve against it.
            return dbf.newDocumentBuilder().parse(in, getDocumentURI());
        }
        catch (Exception e)
        {
            throw new JRException(e);
        }
        finally
        {
            // The stream is closed whether parsing succeeded or failed, and a failure to close is
            // ignored.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (java.io.IOException e)
                {
                    // the document has been read
                }
            }
        }
    }

    /**
     * The description of the catalog made of a WSDL 2.0 description read by the WSDL reader.
     */
    private static DescriptionImpl convert(org.apache.woden.wsdl20.Description wDesc)
    {
        // The conversion builds interfaces, then bindings, then services, and finishes with the
        // target namespace and schemas; bindings and services get a back reference to the
        // description being built.
        DescriptionImpl desc = new DescriptionImpl();

        org.apache.woden.wsdl20.Interface[] wInterfaces = wDesc.getInterfaces();
        InterfaceImpl[] interfaces = new InterfaceImpl[wInterfaces.length];
        for (int i = 0; i < wInterfaces.length; i++)
        {
            interfaces[i] = new InterfaceImpl();
            interfaces[i].setName(wInterfaces[i].getName());
            // Faults and operations keep their names, and element declarations keep only their
            // names through the single-argument convert.
            org.apache.woden.wsdl20.InterfaceFault[] wFaults = wInterfaces[i].getAllInterfaceFaults();
            InterfaceFaultImpl[] faults = new InterfaceFaultImpl[wFaults.length];
            for (int j = 0; j < wFaults.length; j++)
            {
                faults[j] = new InterfaceFaultImpl();
                faults[j].setName(wFaults[j].getName());
                faults[j].setMessageContentModel(wFaults[j].getMessageContentModel());
                faults[j].setElementDeclaration(convert(wFaults[j].getElementDeclaration()));
            }
            interfaces[i].setInterfaceFaults(faults);
            org.apache.woden.wsdl20.InterfaceOperation[] wOps = wInterfaces[i].getAllInterfaceOperations();
            InterfaceOperationImpl[] ops = new InterfaceOperationImpl[wOps.length];
            for (int j = 0; j < wOps.length; j++)
            {
                ops[j] = new InterfaceOperationImpl();
                ops[j].setName(wOps[j].getName());
                ops[j].setMessageExchangePattern(wOps[j].getMessageExchangePattern());
                ops[j].setStyle(wOps[j].getStyle());
                org.apache.woden.wsdl20.InterfaceMessageReference[] wRefs = wOps[j].getInterfaceMessageReferences();
                InterfaceMessageReferenceImpl[] refs = new InterfaceMessageReferenceImpl[wRefs.length];
                for (int k = 0; k < wRefs.length; k++)
                {
                    refs[k] = new InterfaceMessageReferenceImpl();
                    // Labels and directions are carried as strings, and directions are mapped back
                    // through Direction.getDirection.
                    refs[k].setMessageLabel(String.valueOf(wRefs[k].getMessageLabel()));
                    refs[k].setDirection(Direction.getDirection(String.valueOf(wRefs[k].getDirection())));
                    refs[k].setMessageContentModel(wRefs[k].getMessageContentModel());
                    refs[k].setElementDeclaration(convert(wRefs[k].getElementDeclaration()));
                }
                ops[j].setInterfaceMessageReferences(refs);
                org.apache.woden.wsdl20.InterfaceFaultReference[] wFRefs = wOps[j].getInterfaceFaultReferences();
                InterfaceFaultReferenceImpl[] fRefs = new InterfaceFaultReferenceImpl[wFRefs.length];
                for (int k = 0; k < wFRefs.length; k++)
                {
                    fRefs[k] = new InterfaceFaultReferenceImpl();
                    // A fault reference whose fault is not resolved gets no fault name.
                    if (wFRefs[k].getInterfaceFault() != null)
                        fRefs[k].setInterfaceFaultName(wFRefs[k].getInterfaceFault().getName());
                    fRefs[k].setMessageLabel(String.valueOf(wFRefs[k].getMessageLabel()));
                    fRefs[k].setDirection(Direction.getDirection(String.valueOf(wFRefs[k].getDirection())));
                }
                ops[j].setInterfaceFaultReferences(fRefs);
            }
            interfaces[i].setInterfaceOperations(ops);
        }
        desc.setInterfaces(interfaces);

        org.apache.woden.wsdl20.Binding[] wBindings = wDesc.getBindings();
        BindingImpl[] bindings = new BindingImpl[wBindings.length];
        for (int i = 0; i < wBindings.length; i++)
        {
            bindings[i] = new BindingImpl();
            bindings[i].setName(wBindings[i].getName());
            if (wBindings[i].getInterface() != null)
                bindings[i].setInterfaceName(wBindings[i].getInterface().getName());
            bindings[i].setType(wBindings[i].getType());
            org.apache.woden.wsdl20.extensions.soap.SOAPBindingExtensions soapExt =
                (org.apache.woden.wsdl20.extensions.soap.SOAPBindingExtensions) wBindings[i]
                    .getComponentExtensionContext(org.apache.woden.wsdl20.extensions.soap.SOAPConstants.NS_URI_SOAP);
            // The SOAP version is copied only for bindings that carry SOAP extensions.
            if (soapExt != null)
                bindings[i].setSoapVersion(soapExt.getSoapVersion());
            org.apache.woden.wsdl20.BindingFault[] wFaults = wBindings[i].getBindingFaults();
            BindingFaultImpl[] faults = new BindingFaultImpl[wFaults.length];
            for (int j = 0; j < wFaults.length; j++)
            {
                faults[j] = new BindingFaultImpl();
                if (wFaults[j].getInterfaceFault() != null)
                    faults[j].setInterfaceFaultName(wFaults[j].getInterfaceFault().getName());
            }
            bindings[i].setBindingFaults(faults);
            org.apache.woden.wsdl20.BindingOperation[] wOps = wBindings[i].getBindingOperations();
            BindingOperationImpl[] ops = new BindingOperationImpl[wOps.length];
            for (int j = 0; j < wOps.length; j++)
            {
                ops[j] = new BindingOperationImpl();
                // The link to the interface operation is kept by name only.
                if (wOps[j].getInterfaceOperation() != null)
                    ops[j].setRefName(wOps[j].getInterfaceOperation().getName());
                org.apache.woden.wsdl20.extensions.soap.SOAPBindingOperationExtensions opExt =
                    (org.apache.woden.wsdl20.extensions.soap.SOAPBindingOperationExtensions) wOps[j]
                        .getComponentExtensionContext(org.apache.woden.wsdl20.extensions.soap.SOAPConstants.NS_URI_SOAP);
                // The SOAP action is set only when one is given; createOperationConnection turns a
                // null action into an empty string.
                if (opExt != null && opExt.getSoapAction() != null)
                    ops[j].setWsoapAction(opExt.getSoapAction().toString());
                org.apache.woden.wsdl20.BindingMessageReference[] wRefs = wOps[j].getBindingMessageReferences();
                BindingMessageReferenceImpl[] refs = new BindingMessageReferenceImpl[wRefs.length];
                for (int k = 0; k < wRefs.length; k++)
                {
                    refs[k] = new BindingMessageReferenceImpl();
                    org.apache.woden.wsdl20.InterfaceMessageReference iRef = wRefs[k].getInterfaceMessageReference();
                    // A binding message reference without an interface message reference gets no
                    // label or direction.
                    if (iRef != null)
                    {
                        refs[k].setMessageLabel(String.valueOf(iRef.getMessageLabel()));
                        refs[k].setDirection(Direction.getDirection(String.valueOf(iRef.getDirection())));
                    }
                }
                ops[j].setBindingMessageReferences(refs);
                org.apache.woden.wsdl20.BindingFaultReference[] wFRefs = wOps[j].getBindingFaultReferences();
                BindingFaultReferenceImpl[] fRefs = new BindingFaultReferenceImpl[wFRefs.length];
                for (int k = 0; k < wFRefs.length; k++)
                {
                    fRefs[k] = new BindingFaultReferenceImpl();
                    org.apache.woden.wsdl20.InterfaceFaultReference iRef = wFRefs[k].getInterfaceFaultReference();
                    if (iRef != null)
                    {
                        if (iRef.getInterfaceFault() != null)
                            fRefs[k].setInterfaceFaultReferenceName(iRef.getInterfaceFault().getName());
                        fRefs[k].setMessageLabel(String.valueOf(iRef.getMessageLabel()));
                    }
                }
                ops[j].setBindingFaultReferences(fRefs);
            }
            bindings[i].setBindingOperations(ops);
            bindings[i].setDescription(desc);
        }
        desc.setBindings(bindings);

        org.apache.woden.wsdl20.Service[] wServices = wDesc.getServices();
        ServiceImpl[] services = new ServiceImpl[wServices.length];
        for (int i = 0; i < wServices.length; i++)
        {
            services[i] = new ServiceImpl();
            services[i].setName(wServices[i].getName());
            if (wServices[i].getInterface() != null)
                services[i].setInterfaceName(wServices[i].getInterface().getName());
            org.apache.woden.wsdl20.Endpoint[] wEndpoints = wServices[i].getEndpoints();
            EndpointImpl[] endpoints = new EndpointImpl[wEndpoints.length];
            for (int j = 0; j < wEndpoints.length; j++)
            {
                endpoints[j] = new EndpointImpl();
                endpoints[j].setName(String.valueOf(wEndpoints[j].getName()));
                endpoints[j].setAddress(wEndpoints[j].getAddress());
                // An end point keeps its binding by name only.
                if (wEndpoints[j].getBinding() != null)
                    endpoints[j].setBindingName(wEndpoints[j].getBinding().getName());
            }
            services[i].setEndpoints(endpoints);
            services[i].setDesc(desc);
        }
        desc.setServices(services);

        // The target namespace and schemas come from the element form of the description.
        DescriptionElement element = wDesc.toElement();
        desc.setTargetNamespace(element.getTargetNamespace());
        ArrayList schemas = new ArrayList();
        if (element.getTypesElement() != null)
        {
            org.apache.woden.schema.Schema[] wSchemas = element.getTypesElement().getSchemas();
            for (int i = 0; i < wSchemas.length; i++)
            {
                // Schemas without a definition are skipped, so the array may be empty, for example
                // when there is no types element.
                if (wSchemas[i].getSchemaDefinition() != null)
                    schemas.add(wSchemas[i].getSchemaDefinition());
            }
        }
        desc.setXmlSchemas((XmlSchema[]) schemas.toArray(new XmlSchema[schemas.size()]));
        return desc;
    }

    private static ElementDeclarationImpl convert(org.apache.woden.wsdl20.ElementDeclaration wDecl)
    {
        // A message or fault without an element declaration gives null, which
        // createOperationConnection skips; only the declaration's name is copied.
        if (wDecl == null)
            return null;
        ElementDeclarationImpl decl = new ElementDeclarationImpl();
        decl.setName(wDecl.getName());
        return decl;
    }

    public JetUConnection createNew()
    {
        JetUWebServiceConnection newCnnt = new JetUWebServiceConnection();
        // The copy gets the resource name and properties, then a new copy of the support info; the
        // loop below takes only the listed child types, so the support info is not added twice.
        newCnnt.setResourceName(getResourceName());
        JetObject.copyProperties(newCnnt, this);
        newCnnt.add(getSupportInfo().createNew());
        for (int i = 0; i < children.size(); i++)
        {
            Object child = children.elementAt(i);
            // The description, definitions and policy map are copied through deepDup, and each
            // operation connection through its own createNew; any other child is left out of the
            // copy.
            if (child instanceof JetUDescription || child instanceof JetUDefinitions || child instanceof JetUPolicyMap)
                newCnnt.add(((JetObject) child).deepDup());
            else if (child instanceof JetUWSOperationConnection)
                newCnnt.add(((JetUWSOperationConnection) child).createNew());
        }
        // The copy reports its support information as up to date only when this connection does.
        newCnnt.setUptoDateSupportInfo(isUptoDateSupportInfo());
        return newCnnt;
    }

    public String getInstancePrefix()
    {
        return "WebServiceConnection";
    }
}
