/*
 * Base cube metadata that adds a relation and a default attribute to a schema object container.
 * Both are stored and returned through the plain setters and getters that JCubeMetaData declares.
 * dump logs the relation's string form and then hands off to the default attribute's own dump
 * inside an indented block.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import jet.dataengine.api.DSException;

public abstract class ACubeMetaData extends ASchemaObjectContainer implements JCubeMetaData {
    private static final long serialVersionUID = 62019791801L;
    private final static String TAG = "ACubeMetaData";

    protected JRelation relation;
    protected JAttribute defaultAttribute;

    public ACubeMetaData(String containerName, DataSchemaObjectType type) throws DSException {
        super(containerName, type);
    }

    @Override
    public void setRelation(JRelation relation) throws DSException {
        this.relation = relation;
    }

    @Override
    public JRelation getRelation() throws DSException {
        return relation;
    }

    @Override
    public void setDefaultAttribute(JAttribute defaultAttribute) throws DSException {
        this.defaultAttribute = defaultAttribute;
    }

    @Override
    public JAttribute getDefaultAttribute() {
        return defaultAttribute;
    }

    @Override
    public void dump() {

        log.debug("---- benig ACubeMetaData");
        log.indent(TAG);

        log.debug("relation " + relation);
        log.debug("default Attribute: ");
        // Output from the attribute's dump lands inside the indentation opened above.
        defaultAttribute.dump();

        log.deIndent(TAG);
        log.debug("---- end ACubeMetaData");
    }

}
