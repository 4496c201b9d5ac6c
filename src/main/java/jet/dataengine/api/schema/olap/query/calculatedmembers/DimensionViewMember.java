package jet.dataengine.api.schema.olap.query.calculatedmembers;


/**
 * A calculated member of a dimension view.
 */
public interface DimensionViewMember extends CalculatedMember {
}
