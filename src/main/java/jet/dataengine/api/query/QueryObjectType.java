/*
 * Defines a fixed hierarchy of query object types as constants, each built with a name and a
 * parent. QueryObject is at the root, with QueryObjectContainer and the two expression types below
 * it and Query below the container. The constructors are protected, so new types come only from
 * this package or subclasses, and isTypeOfMine defers to AObjectType for the type test.
 */
package jet.dataengine.api.query;

import com.mirevo.dataservice.api.AObjectType;

public class QueryObjectType extends AObjectType {
    protected QueryObjectType(String typeName) {
        super(typeName);
    }

    protected QueryObjectType(String typeName, QueryObjectType parentType) {
        super(typeName, parentType);
    }

    protected QueryObjectType(String typeName, QueryObjectType parentType, boolean isDerive) {
        super(typeName, parentType, isDerive);
    }

    public boolean isTypeOfMine(QueryObjectType typeFeature) {
        return super.isTypeOfMine(typeFeature);
    }

    /**
     * Static fields initialize in textual order, so each parent constant is built before the child
     * that references it.
     */
    public static final QueryObjectType QUERYOBJECT = new QueryObjectType("QueryObject", null, true);

    public static final QueryObjectType QUERYOBJECTCONTAINER = new QueryObjectType("QueryObjectContainer", QUERYOBJECT);

    public static final QueryObjectType QUERY = new QueryObjectType("Query", QUERYOBJECTCONTAINER, true);

    public static final QueryObjectType RELATIONDEFINITIONEXPRESSION = new QueryObjectType("RelationDefinitionExpression", QUERYOBJECT);

    public static final QueryObjectType FILTERDEFINITIONEXPRESSION = new QueryObjectType("FilterDefinitionExpression", QUERYOBJECT);
}
