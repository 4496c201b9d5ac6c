package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Endpoint;
import com.mirevo.dataservice.api.wsdl20.Service;
import com.mirevo.dataservice.schema.relational.datasource.webservice.EndpointImpl;
import com.mirevo.dataservice.schema.relational.datasource.webservice.ServiceImpl;

import java.util.Vector;

import javax.xml.namespace.QName;

import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

/**
 * Wraps a Service as an editable resource: endpoints become JetUEndPoint children, and the service
 * and interface names are kept as QName properties.
 */
public class JetUService extends JetUResourceContainer {

    public JetUQName qName = new JetUQName(this, "QName");

    public JetUQName refInterface = new JetUQName(this, "RefInterface");

    private static JRLogger logger = JRLogger.getLogger(JetUService.class.getName());

    public JetUService() {
        super();
    }

    /**
     * @param ser : a Service instance
     */
    public JetUService(Service ser) {
        // The resource name is the local part of the service name, so a service named
        // {urn:x}Orders is listed as Orders.
        super(ser.getName().getLocalPart(), "");
        setService(ser);
    }

    /**
     * @return returns a Service object
     */
    public Service getService() {
        // get all JetUEndPoint children
        Vector children = getChildren();
        // Children that are not JetUEndPoint are skipped, and a new ServiceImpl is built on each
        // call.
        Vector<Endpoint> endPointV = new Vector<Endpoint>();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof JetUEndPoint) {
                JetUEndPoint jEndPoint = (JetUEndPoint) children.get(i);
                endPointV.add(jEndPoint.getEndPoint());
            }
        }

        // create Service object
        EndpointImpl[] endPointArray = new EndpointImpl[endPointV.size()];
        // Every endpoint must be an EndpointImpl, otherwise toArray throws ArrayStoreException.
        endPointV.toArray(endPointArray);
        ServiceImpl service = new ServiceImpl();
        service.setEndpoints(endPointArray);
        service.setName(getQName());
        service.setInterfaceName(getRefInterface());

        return service;
    }

    public void setService(Service service) {
        // set JetUEndPoint children
        Endpoint[] endPoints = service.getEndpoints();
        // Nothing is removed first; each endpoint is added as a new child.
        for (int i = 0; i < endPoints.length; i++) {
            JetUEndPoint jEndPoint = new JetUEndPoint(endPoints[i]);
            add(jEndPoint);
        }

        // set field
        setRefInterface(service.getInterface().getName());

        setQName(service.getName());
    }

    /**
     * @return returns a Vector element, elements are all the JetUInterfaceOperation instances of
     *         the interface the current service refers to
     */
    public Vector<JetUInterfaceOperation> getRelatedOperations() {
        Vector<JetUInterfaceOperation> interfaceOPs = new Vector<JetUInterfaceOperation>();

        // Only the interface name is stored, and the interface is looked up in the parent, so a
        // parent that is not a JetUDescription throws ClassCastException here.
        JetUDescription desc = (JetUDescription) this.getParent();
        JetUInterface theInterface = desc.getInterface(getRefInterface());
        interfaceOPs = theInterface.getInterfaceOperations();

        return interfaceOPs;
    }

    /**
     * @return returns an instance of QName
     */
    public QName getRefInterface() {
        return refInterface.get();
    }

    /**
     * @param a QName instance
     */
    public void setRefInterface(QName refInterface) {
        this.refInterface.set(refInterface);
    }

    /**
     * @return returns an instance of QName
     */
    public QName getQName() {
        return qName.get();
    }

    /**
     * @param a QName instance
     */
    public void setQName(QName name) {
        this.qName.set(name);
    }

    /**
     * @return returns a character "Service"
     */
    @Override
    public String getInstancePrefix() {
        return "Service";
    }

    /**
     * @return returns a new instance of HashVector
     */
    @Override
    public HashVector getPropertyGroups() {
        return new HashVector(0);
    }

}
