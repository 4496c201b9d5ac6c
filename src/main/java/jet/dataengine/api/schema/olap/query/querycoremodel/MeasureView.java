package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * <p/>
 * A measure view allows you to define the columns output from the dimension. The measure views used in an edge view can have different attributes of the <code>JMeasure</code>.
 * <p/>
 * Example:
 * A <code>JMeasure</code> could have children, such as "Avg_Qty", "Max_Qty" and "Min_Qty" each of these children could be included an edgeView.  Also, the <code>JMeasure</code> measure "Orders" could be included in a differnt view, which is a sister of the EdgeView.  The output structure is therefore under control of the view.
 *
 * @see jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView
 * @see jet.dataengine.api.schema.olap.query.querycoremodel.QualifiedMemberReference
 */
public interface MeasureView extends DimensionView
{

}
