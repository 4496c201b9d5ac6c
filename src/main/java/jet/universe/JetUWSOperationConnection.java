/*
 * Stands for one web service operation as an XML connection, keyed by the qualified names of its
 * service and its operation. The elements of the request are JetUWSElement children, kept in child
 * order. createNew copies the base connection state first, then adds duplicates of those request
 * elements.
 */
package jet.universe;

import java.util.Vector;

import javax.xml.namespace.QName;

import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.webservice.JetUQName;
import jet.universe.webservice.JetUWSElement;

/**
 * One operation of a web service, under its web service connection (JetUWebServiceConnection).
 * It is read like an XML source: its metadata (MetadataContainerImpl) describes the SOAP call
 * (service, operation, end points, binding addresses, styles and SOAP actions) and the element
 * tree of the response, its relation schema turns the response into relation models, and its
 * tables are made of those models. Its JetUWSElement children are the elements of the request
 * sent to the operation.
 */
public class JetUWSOperationConnection extends JetUXMLConnection
{
    /**
     * Holds the service name given to the constructor; the no-argument constructor leaves it and
     * operationQName unset until they are copied or set.
     */
    public JetUQName serviceQName = new JetUQName(this, "ServiceQName");
    public JetUQName operationQName = new JetUQName(this, "OperationQName");

    public JetUWSOperationConnection()
    {
    }

    /**
     * The connection of the operation of the service, named after the operation.
     */
    public JetUWSOperationConnection(QName service, QName operation)
    {
        // The resource name is the operation's local part, so operation {ns}GetQuote gives a
        // connection named GetQuote, with an empty description.
        super(operation.getLocalPart(), "");
        serviceQName.set(service);
        operationQName.set(operation);
    }

    public QName getServiceQName()
    {
        return serviceQName.get();
    }

    public QName getOperationQName()
    {
        return operationQName.get();
    }

    /**
     * The elements of the request, in order; an empty array when the request has none.
     */
    public JetUWSElement[] getWSElements()
    {
        Vector elements = getChildrenOf(JetUWSElement.class);
        JetUWSElement[] ret = new JetUWSElement[elements.size()];
        // The array is sized from the same vector, so copyInto fills it exactly, in child order.
        elements.copyInto(ret);
        return ret;
    }

    public JetUConnection createNew()
    {
        JetUWSOperationConnection newCnnt = new JetUWSOperationConnection();
        // copyTo runs first; the request elements are then added to the copy, each through
        // deepDup.
        copyTo(newCnnt);
        JetUWSElement[] elements = getWSElements();
        for (int i = 0; i < elements.length; i++)
            newCnnt.add(elements[i].deepDup());
        return newCnnt;
    }

    public String getInstancePrefix()
    {
        return "WSOperationConnection";
    }
}
