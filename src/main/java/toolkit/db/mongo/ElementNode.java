/*
 * Field node of a collection's metadata tree, able to hold nested fields. Its Mongo type code is
 * either set directly or, while unset, derived from the suffix of a Java class name, and that code
 * maps to a display name and to a java.sql.Types value. The dotted full name is built from the
 * chain of ElementNode parents and cached.
 */
package toolkit.db.mongo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ElementNode extends MongoNode {

    private boolean table = false;

    private List children;

    private String className;

    private String arrayClassName;

    /**
     * Only type starts at Integer.MAX_VALUE, the marker for no type set; subtype starts at 0.
     */
    private int subtype, type = Integer.MAX_VALUE;

    private String fullName;

    public ElementNode(String name) {
        super(name);
        children = new ArrayList();
    }

    /**
     * Names the code from getType, so a code derived from the class name counts too; any code
     * outside the cases, including 3 from a List class name and the unset marker, throws
     * MongoDbException.
     */
    public String getTypeName() throws MongoDbException {
        switch (getType()) {
        case 1:
            return "Floating point";
        case 2:
            return "UTF-8 string";
        case 4:
            return "Array";
        case 5:
            return "Binary data";
        case 7:
            return "ObjectId";
        case 8:
            return "Boolean";
        case 9:
            return "UTC datetime";
        case 11:
            return "Regular expression";
        case 13:
            return "JavaScript code";
        case 15:
            return "JavaScript code w/ scope";
        case 16:
            return "32-bit Integer";
        case 17:
            return "Timestamp";
        case 18:
            return "64-bit integer";
        }
        throw new MongoDbException(7115);
    }

    /**
     * Reads the subtype field, which is 0 unless set, so an unset subtype gets the case 0 label.
     */
    public String getSubtypeName() throws MongoDbException {
        switch (subtype) {
        case 0:
            return "Binary / Generic";
        case 1:
            return "Function";
        case 2:
            return "Binary (Old)";
        case 3:
            return "UUID (Old)";
        case 4:
            return "UUID";
        case 5:
            return "MD5";
        case 128:
            return "User defined";
        }
        throw new MongoDbException(7115);
    }

    public boolean isValidColumn() {
        // Reads the fullName field rather than getFullName, so it holds only after a full name was
        // set or once computed and cached; it also needs a set type or a non-empty class name.
        return fullName != null && fullName.length() > 0 && (type != Integer.MAX_VALUE || className != null && className.length() > 0);
    }

    public String getSqlTypeName() {
        switch (getSqlType()) {
        case Types.BIGINT:
            return "BIGINT";
        case Types.VARBINARY:
            return "VARBINARY";
        case Types.CHAR:
            return "CHAR";
        case Types.INTEGER:
            return "INTEGER";
        case Types.DOUBLE:
            return "DOUBLE";
        case Types.VARCHAR:
            return "VARCHAR";
        case Types.BOOLEAN:
            return "BOOLEAN";
        case Types.TIMESTAMP:
            return "TIMESTAMP";
        case Types.ARRAY:
            return "ARRAY";
        default:
            return "N/A";
        }
    }

    public int getSqlType() {
        return getSqlTypeByMongoType(getType());
    }

    public static int getSqlTypeByMongoType(int type) {
        switch (type) {
        case 1:
            return Types.DOUBLE;
        case 2:
        case 11:
        case 13:
        case 15:
            return Types.VARCHAR;
        case 4:
            return Types.ARRAY;
        case 5:
            return Types.VARBINARY;
        case 7:
            return Types.CHAR;
        case 8:
            return Types.BOOLEAN;
        case 16:
            return Types.INTEGER;
        case 9:
        case 17:
            return Types.TIMESTAMP;
        case 18:
            return Types.BIGINT;
        // Codes without a case come back unchanged, for example the unset marker or 3, and
        // getSqlTypeName then gives N/A for them.
        default:
            return type;
        }
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    /**
     * An explicit type wins; otherwise the class name decides, and with neither the marker
     * Integer.MAX_VALUE is returned.
     */
    public int getType() {
        if (type != Integer.MAX_VALUE) {
            return type;
        } else {
            return typeByClassName(className);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Checks suffixes in this order, so "java.lang.Integer" gives 16 and "java.util.Date" gives 9;
     * a name matching none gives the unset marker.
     */
    private int typeByClassName(String className) {
        if (className == null) {
            return Integer.MAX_VALUE;
        } else if (className.endsWith("Boolean")) {
            return 8;
        } else if (className.endsWith("Integer")) {
            return 16;
        } else if (className.endsWith("Double")) {
            return 1;
        } else if (className.endsWith("String")) {
            return 2;
        } else if (className.endsWith("Date")) {
            return 9;
        } else if (className.endsWith("Array")) {
            return 4;
        } else if (className.endsWith("ObjectId")) {
            return 7;
        } else if (className.endsWith("List")) {
            return 3;
        } else if (className.endsWith("Long")) {
            return 18;
        }
        return Integer.MAX_VALUE;
    }

    public boolean isTable() {
        return table;
    }

    public void setTable(boolean table) {
        this.table = table;
    }

    /**
     * Prefixes each ElementNode ancestor's name and stops at the first parent of another kind.
     * Example: "city" under "address" gives "address.city". The result is stored in fullName, so
     * later reparenting does not change it.
     */
    public String getFullName() {
        if (fullName == null || fullName.length() == 0) {
            fullName = getName();
            MongoNode parent = getParent();
            while (parent instanceof ElementNode) {
                fullName = parent.getName() + "." + fullName;
                parent = parent.getParent();
            }
        }
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public List getChildren() {
        return children;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Returns an existing child of that name rather than adding a duplicate; a new child gets this
     * node as parent.
     */
    public ElementNode getOrAddChild(String name) {
        for (Iterator<ElementNode> nIt = children.iterator(); nIt.hasNext();) {
            ElementNode child = nIt.next();
            if (child.getName().equals(name)) {
                return child;
            }
        }
        ElementNode child = new ElementNode(name);
        child.setParent(this);
        children.add(child);
        return child;
    }

    /**
     * Maps the array's element class the same way as the node's own, e.g. "java.lang.String" gives
     * 2 and then VARCHAR.
     */
    public int getArrayType() {
        return getSqlTypeByMongoType(typeByClassName(arrayClassName));
    }

    public String getArrayClassName() {
        return arrayClassName;
    }

    public void setArrayClassName(String arrayClassName) {
        this.arrayClassName = arrayClassName;
    }

    /**
     * Every element must be an ElementNode; each is reparented to this node before the list is
     * taken over.
     */
    public void setChildren(List children) {
        for (Iterator it = children.iterator(); it.hasNext();) {
            ((ElementNode) it.next()).setParent(this);
        }
        this.children = children;
    }

}
