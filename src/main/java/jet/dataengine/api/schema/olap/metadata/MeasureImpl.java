/*
 * Holds one cube measure: the name, relation and default attribute from ACubeMetaData, plus an
 * ordered list of Integer aggregation type codes. generateMetaData turns each type code into an
 * AggDesc and a DbColDesc at the same index. getAggDesc and getColDesc read those entries by that
 * index, so generateMetaData must run before them. The convert methods build a dimension or
 * detail-info object from the same name, relation and default attribute. writeExternal and
 * readExternal move the name, the type list and both descriptor lists through a stream in one
 * fixed order.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.schema.olap.ACubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;
import jet.formula.AggDesc;
import jet.formula.Aggregation;

public class MeasureImpl extends ACubeMetaData implements JMeasure {

	private static final long serialVersionUID = 62019791812L;
	private static final String MEASURE = "MeasureImpl";
    /**
     * Type codes in insertion order. addAggregationType accepts duplicates, but
     * mergeAggregationType skips codes that are already present.
     */
    private List aggregationTypes = new LinkedList();
    /**
     * Filled by generateMetaData in the same order as aggregationTypes, so entry i describes type
     * code i, as does entry i of colDescs.
     */
    private List aggDescs = new ArrayList();
    private List colDescs = new ArrayList();

    public MeasureImpl() throws DSException {
        super("", DataSchemaObjectType.MEASURE);
    }

    public MeasureImpl(String name) throws DSException {
        super(name, DataSchemaObjectType.MEASURE);
    }

    public JCubeMetaDataType getCubeMetaDataType() throws DSException {
        return JCubeMetaDataType.MEASURE;

    }

    /**
     * Only the name, relation and default attribute carry over. The aggregation types and
     * descriptors are dropped.
     */
    public JCubeMetaData convertToDimension() throws DSException {
        JDimension dr = new DimensionImpl(this.getName());
        dr.setRelation(this.relation);
        dr.setDefaultAttribute(this.defaultAttribute);
        return dr;
    }

    public JCubeMetaData convertToMeasure() throws DSException {
        return this.copy();
    }

    public JCubeMetaData convertToDetailInfo() throws DSException {
        JDetailInformation im = new DetailInformationImpl(this.getName());
        im.setRelation(this.relation);
        im.setDefaultAttribute(this.defaultAttribute);
        return im;
    }

    /**
     * The copy gets its own lists holding the same element objects. The relation and default
     * attribute are shared by reference.
     */
    public JCubeMetaData copy() throws DSException {
        MeasureImpl cpm = new MeasureImpl(this.getName());
        cpm.relation = this.relation;
        cpm.defaultAttribute = this.defaultAttribute;
        cpm.aggregationTypes.addAll(this.aggregationTypes);
        cpm.aggDescs.addAll(this.aggDescs);
        cpm.colDescs.addAll(this.colDescs);
        return cpm;
    }

    /**
     * Returns a new array, so changing it leaves the stored list unchanged.
     */
    public Integer[] getAggregationTypes() throws DSException {
        return (Integer[]) this.aggregationTypes.toArray(new Integer[this.aggregationTypes.size()]);
    }

    /**
     * Replaces the whole list and keeps any duplicates in the input array.
     */
    public void setAggregationTypes(Integer[] types) throws DSException {
        this.aggregationTypes.clear();
        for (int i = 0, len = types.length; i < len; i++)
            this.aggregationTypes.add(types[i]);
    }

    public void addAggregationType(Integer agg) throws DSException {
        this.aggregationTypes.add(agg);
    }

    /**
     * The Integer argument selects List.remove(Object), not remove(int), so only the first equal
     * code is removed and it is not treated as an index.
     */
    public boolean removeAggregationType(Integer agg) throws DSException {
        return this.aggregationTypes.remove(agg);
    }

    /**
     * The two indent calls are matched by the two deIndent calls, which keeps the log nesting
     * balanced.
     */
    public void dump() {
        this.log.debug("---- benig measure");
        log.indent(MEASURE);
        super.dump();
        this.log.debug("AggregationTypes: " + this.aggregationTypes.size());
        log.indent(MEASURE);
        for (Iterator iter = this.aggregationTypes.iterator(); iter.hasNext();) {
            Integer type = (Integer) iter.next();
            this.log.debug(type.toString());
        }
        log.deIndent(MEASURE);
        log.deIndent(MEASURE);
        this.log.debug("---- end measure");
    }

    /**
     * Only the default attribute is compared, so measures with different names or aggregation
     * types can still be equal.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;

        if (!(o instanceof MeasureImpl))
            return false;

        MeasureImpl us = (MeasureImpl) o;
        if (!this.defaultAttribute.equals(us.getDefaultAttribute()))
            return false;

        return true;
    }

    public boolean existAggregationType(Integer aggregationType) throws DSException {
        return this.aggregationTypes.contains(aggregationType);
    }

    public int getAggSize() {
        return this.aggregationTypes.size();
    }

    public Integer getAggType(int index) {
        return (Integer) this.aggregationTypes.get(index);
    }

    public AggDesc getAggDesc(int index) {
        return (AggDesc) this.aggDescs.get(index);
    }

    public DbColDesc getColDesc(int index) {
        return (DbColDesc) this.colDescs.get(index);
    }

    /**
     * Each code is checked against the list after the earlier adds. For example, [1,2] merged with
     * [2,3,3] gives [1,2,3].
     */
    public void mergeAggregationType(int[] aggTypes) throws DSException {
        int[] types = aggTypes;
        int len = types.length;

        for (int i = 0; i < len; ++i) {
            int aggType = types[i];
            if (!this.existAggregationType(Integer.valueOf(aggType)))
                this.addAggregationType(Integer.valueOf(aggType));
        }

    }

    /**
     * Reads in the exact order writeExternal writes. Descriptors are appended to the current lists
     * rather than replacing them.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.name = (String) in.readObject();
        this.aggregationTypes = (List) in.readObject();

        int len = in.readInt();
        for (int i = 0; i < len; ++i)
            this.aggDescs.add((AggDesc) in.readObject());
        len = in.readInt();
        for (int i = 0; i < len; ++i)
            this.colDescs.add((DbColDesc) in.readObject());
    }

    /**
     * Stream layout: the name, then the type list as one object, then the AggDesc count and each
     * AggDesc, then the DbColDesc count and each DbColDesc.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(this.name);
        out.writeObject(this.aggregationTypes);
        out.writeInt(this.aggDescs.size());
        Iterator iter = this.aggDescs.iterator();
        while (iter.hasNext()) {
            AggDesc ad = (AggDesc) iter.next();
            out.writeObject(ad);
        }

        out.writeInt(this.colDescs.size());
        iter = this.colDescs.iterator();
        while (iter.hasNext()) {
            DbColDesc cd = (DbColDesc) iter.next();
            out.writeObject(cd);
        }

    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here.
     */
    public void setColDescs(List colDescs) {
        this.colDescs = colDescs;
    }

    public List getColDescs() {
        return this.colDescs;
    }

    public void setAggDescs(List aggDescs) {
        this.aggDescs = aggDescs;
    }

    public List getAggDescs() {
        return this.aggDescs;
    }

    /**
     * Rebuilds both descriptor lists from scratch, one entry per type code, and each AggDesc uses
     * the measure name twice. rmd and resultInfo are only read when useRelation is true.
     */
    public void generateMetaData(boolean useRelation, JRelationMetaData rmd, AggResultInfo resultInfo)
            throws DSException {
        this.colDescs = new LinkedList();
        this.aggDescs = new LinkedList();
        Iterator iter = this.aggregationTypes.iterator();

        while (iter.hasNext()) {
            Integer type = (Integer) iter.next();
            this.aggDescs.add(new AggDesc(this.getName(), this.getName(), type.intValue()));
            if (useRelation) {
                // Compound aggregations take their column type and currency flag from the default
                // attribute. Other types copy precision, scale and nullability from the relation
                // attribute that resultInfo maps to.
                if (Aggregation.isCompondAggregation(type)) {
                    this.colDescs.add(Aggregation.getColDesc(type.intValue(),
                            this.getDefaultAttribute().getDataType(), this.getDefaultAttribute().isCurrency()));
                } else {
                    // column description comes from the aggregated attribute of the relation
                    JAttribute attr = rmd.getAttribute(resultInfo.getAggInfo4Relation(type, this.getName()));
                    this.colDescs.add(new DbColDesc(this.getName(), attr.getDataType(), attr.getPrecision(),
                            attr.getScale(), attr.isNullable(), attr.isCurrency()));
                }
            } else {
                this.colDescs.add(Aggregation.getColDesc(type.intValue(), this.getDefaultAttribute().getDataType(),
                        this.getDefaultAttribute().isCurrency()));
            }
        }

    }
}
