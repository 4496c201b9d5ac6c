package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.JNamedObject;

import jet.dataengine.api.DSException;

/**
 * The JMemberSelector is a base interface that returns a List of Members
 *      when the select method is called. It selects a group of Members.
 */
public interface JMemberSelector extends JNamedObject {
    /**
     * Produces the members this selector picks out.
     */
    JMemberList select() throws DSException;    

    /**
     * Used where a selector must be kept independently of its source.
     */
    JMemberSelector copy() throws DSException;
}
