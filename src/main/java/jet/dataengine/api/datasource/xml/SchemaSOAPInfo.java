/*
 * Holds the XML schemas, style string and operation QName of a SOAP-based model source. Each
 * setter stores the given reference as is, and each getter returns it, null until set.
 */
package jet.dataengine.api.datasource.xml;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;

public class SchemaSOAPInfo extends SOAPInfo
{
    private XmlSchema[] schemas;
    private String style;
    private QName operationQName;

    public void setStyle(String style)
    {
        this.style = style;
    }

    public String getStyle()
    {
        return style;
    }

    public void setOperationQName(QName qName)
    {

        this.operationQName = qName;
    }

    public QName getOperationQName()
    {
        return this.operationQName;
    }

    public void setXmlSchemas(XmlSchema[] schemas)
    {
        this.schemas = schemas;
    }

    public XmlSchema[] getXmlSchemas()
    {
        return this.schemas;
    }

}
