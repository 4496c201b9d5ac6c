/*
 * Describes a dimension built on a base field, with a sort type and a depth. Equality and hashing
 * use only the base field name, compared without case, so two descriptors on the same field count
 * as one in hash sets and maps whatever their names, sort types or depths.
 */
package jet.rptservice.engine.infocenter;

public class DimensionDesc {
    private String dimensionName;
    private String basedFieldName;
    int sortType;
    int depth;

    public DimensionDesc(String dimName, String baseFName, int iSortT, int iDepth) {
        this.dimensionName = dimName;
        // The name is upper-cased here, so a null base field name throws NullPointerException.
        this.basedFieldName = baseFName.toUpperCase();
        this.sortType = iSortT;
        this.depth = iDepth;
    }

    public int hashCode() {
        if (basedFieldName != null) {
            return basedFieldName.hashCode();
        } else {
            return super.hashCode();
        }
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        final DimensionDesc cmpObj = (DimensionDesc) obj;

        return basedFieldName.equalsIgnoreCase(cmpObj.basedFieldName);
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public String getBasedFieldName() {
        return basedFieldName;
    }

    public int getSortType() {
        return sortType;
    }

    public int getDepth() {
        return depth;
    }
}
