/*
 * Declares a JSON connection that keeps all the metadata, schema and query handling of its XML
 * parent and differs only in how it copies itself and in its instance prefix.
 */
package jet.universe;

/**
 * A connection of a data source that reads JSON. The JSON documents are described like XML
 * ones: the metadata (MetadataContainerImpl) holds where the sample and the instance documents are
 * read from and the element tree built from the sample, and the relation schema turns that tree
 * into the relation models of the tables. Queries on it are run by the JSON executor of the XML
 * query engine.
 */
public class JetUJsonConnection extends JetUXMLConnection
{
    public JetUJsonConnection()
    {
    }

    public JetUJsonConnection(String strName, String strDesc)
    {
        super(strName, strDesc);
    }

    /**
     * Copies go through the parent's copyTo, so a copy is again a JSON connection rather than an
     * XML one.
     */
    public JetUConnection createNew()
    {
        JetUJsonConnection newCnnt = new JetUJsonConnection();
        copyTo(newCnnt);
        return newCnnt;
    }

    public String getInstancePrefix()
    {
        return "JsonConnection";
    }
}
