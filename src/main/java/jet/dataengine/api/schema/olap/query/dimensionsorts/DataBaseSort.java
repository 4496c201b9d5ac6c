package jet.dataengine.api.schema.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.QualifiedMemberReference;

/**
 * A dimension sort that sorts by underlying data. The
 * QualifiedMemberReference should be a reference to a
 * measure, <code>TopNMember</code>, or <code>BottomNMember</code>.
 * <p>
 * The direction of the sort order determines whether a sort will rank
 * items in highest or lowest order.
 *
 */
public interface DataBaseSort extends DimensionSort
{

	/**
	 * The reference names the measure, TopNMember or BottomNMember whose data values decide the
	 * order. The direction comes from DimensionSort.
	 */
	QualifiedMemberReference getQualifiedMemberReference() throws DSException;

	void setQualifiedMemberReference(QualifiedMemberReference qualifiedMemberReference) throws DSException;

	QualifiedMemberReference createQualifiedMemberReference() throws DSException;
}
