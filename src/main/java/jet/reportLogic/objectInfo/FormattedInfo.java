package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;

/**
 * Contract for an info that is written to and read back from report XML, with its properties,
 * marks and children.
 */
public interface FormattedInfo {
    double getInfoVersion();

    // get xml properties and prop marks when rendering.
    Hashtable getToXMLProperties();

    Hashtable getToXMLPropMarks();

    List getToXMLChildren();

    // get tag name of the info.
    String getXMLTagName();

    // set properties and prop marks when parsing the report xml.
    void setXMLProperty(String propName, String propValue, boolean isMarked);

    // include children
    void setXMLChildren(List children);

}
