package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFields;
import jet.universe.JetUDatabase;
import jet.universe.webservice.wsdl_1.JetUMessage;

/**
 * Interface define creation of model xml metadata from model document
 */
public interface ModelCreator
{
    /**
     * These are string tags, not the int constants XSD=0, XML=1 and DTD=2 on XMLModelSource, so
     * the two cannot be compared directly.
     */
    public static final java.lang.String XSD_TYPE="XSD";
    public static final java.lang.String DTD_TYPE="DTD";
    public static final java.lang.String XML_TYPE="XML";

    /**
     * Extract all root element names from the schema. Not necessary for a DTD,
     * since a DTD always has a single root element.
     * @return a QName array indicating the root QNames found in the schema.
     * @throws DSException If something wrong when excuting.
     */
    QName[] getNameList() throws DSException;
    /**
     * Set the rootQName used when model xsd wsdl etc is ready
     * @param rootDoc qname of the element
     * @throws DSException If something wrong when excuting
     */
    void setRootDocs(QName rootDoc) throws DSException;
    /**
     * Set the selected message used when model wsdl is ready
     * @param message jetUMessage
     * @throws DSException If something wrong when excuting
     */
    void setMessage(JetUMessage message) throws DSException;
    /**
     * Do creation. Build a <code> MetadataContainer </code> from xml schema.
     * It must called after the root QName is set to the Processor using <code> setRootDocs(QName rootDoc)
     * </code> never mind the schema source needs a XMLInstanceSource or not.
     *
     * @throws DSException If something wrong when excuting.
     */
    void process() throws DSException;
    /**
     * Overload of process() that also receives a JetUDatabase view and SpecialFields.
     */
    void process(JetUDatabase databaseView,SpecialFields fields) throws DSException;
    /**
     * Obtain a <code> MetadataContainer </code> parsed from the schema source. One must call <code> process </code> method first.
     * @return the <code> MetadataContainer </code> parsed from schema source.
     * @see MetadataContainer
     */
    MetadataContainer getMetadataContainer();
}
