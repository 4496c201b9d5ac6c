/*
 * Models an XML data source connection whose parts live as its children: the lookups scan the
 * child list for the first child of a type, the setter swaps that child, and copying puts a copy
 * of each part into a new connection. getSupportInfo creates XML support information when it is
 * missing, so copyTo can always call createNew on it. createNew builds an empty connection and
 * hands it to copyTo.
 */
package jet.universe;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.xml.MetadataContainerImpl;

/**
 * A connection of a data source that reads XML. Its children are its support information
 * (JetUXMLSupportInfo), the metadata of the XML source (MetadataContainerImpl: where the schema and
 * the instance documents are read from, and the element tree of the schema), the relation schema
 * that turns the element tree into relation models (JetUTransformRelationSchema), and the tables
 * made of those relation models (JetUTableView).
 */
public class JetUXMLConnection extends JetUConnection
{
    /**
     * Whether the relation models and their fields are named with long names: 0 not chosen yet,
     * 1 long names, 2 short names.
     */
    public JetNumber isUseLongName = new JetNumber(this, "IsUseLongName");

    public JetUXMLConnection()
    {
    }

    public JetUXMLConnection(String strName, String strDesc)
    {
        super(strName, strDesc);
    }

    /**
     * The support information of the connection; one with the settings of the XML query engine
     * is added when the connection has none.
     */
    public JetUSupportInfo getSupportInfo()
    {
        // Asking a connection without support information for it adds a child as a side effect.
        JetUSupportInfo info = super.getSupportInfo();
        if (info == null)
        {
            info = new JetUXMLSupportInfo();
            add(info);
        }
        return info;
    }

    /**
     * The metadata of the XML source, the first such child; null when it has none.
     */
    public MetadataContainerImpl getXMLMetadata()
    {
        // Scans in child order, so if there are two metadata children the earlier one wins.
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof MetadataContainerImpl)
                return (MetadataContainerImpl) children.elementAt(i);
        }
        return null;
    }

    /**
     * The relation schema of the connection, the first such child; null when it has none.
     */
    public JetUTransformRelationSchema getTransformRelationSchema()
    {
        for (int i = 0; i < children.size(); i++)
        {
            if (children.elementAt(i) instanceof JetUTransformRelationSchema)
                return (JetUTransformRelationSchema) children.elementAt(i);
        }
        return null;
    }

    /**
     * Puts the relation schema in place of the one the connection has.
     */
    public void setTransformRelationSchema(JetUTransformRelationSchema schema)
    {
        JetUTransformRelationSchema old = getTransformRelationSchema();
        // Same instance, or both null: nothing changes, and removing and re-adding the same child
        // is avoided.
        if (old == schema)
            return;
        if (old != null)
            remove(old);
        // A null schema only removes the old one, leaving the connection without a relation
        // schema.
        if (schema != null)
            add(schema);
    }

    /**
     * Copies the properties, the support information, the metadata and the relation schema of
     * this connection into cnnt.
     */
    protected void copyTo(JetUXMLConnection cnnt)
    {
        cnnt.setResourceName(getResourceName());
        JetObject.copyProperties(cnnt, this);
        // getSupportInfo never returns null here because it adds XML support information when it
        // is missing, so this also adds one to the source connection if it had none.
        cnnt.add(getSupportInfo().createNew());
        MetadataContainerImpl metadata = getXMLMetadata();
        // Missing metadata or a missing schema is simply not copied.
        if (metadata != null)
            cnnt.add(metadata.deepDup());
        JetUTransformRelationSchema schema = getTransformRelationSchema();
        if (schema != null)
            cnnt.add(schema.deepDup());
        // Carries over isUptoDateSupportInfo last, after the copy of the support information has
        // been added.
        cnnt.setUptoDateSupportInfo(isUptoDateSupportInfo());
    }

    public JetUConnection createNew()
    {
        JetUXMLConnection newCnnt = new JetUXMLConnection();
        copyTo(newCnnt);
        return newCnnt;
    }

    public String getInstancePrefix()
    {
        return "XMLConnection";
    }
}
