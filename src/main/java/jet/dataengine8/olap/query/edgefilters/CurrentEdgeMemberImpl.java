package jet.dataengine8.olap.query.edgefilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType;
import jet.dataengine.api.schema.olap.query.edgefilters.CurrentEdgeMember;
import jet.dataengine.api.schema.olap.query.edgefilters.QualifiedEdgeMemberReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine8.olap.query.querycoremodel.TupleImpl;

/**
 * A tuple on an edge view that also carries a quantifier and a member reference; both stay null
 * until set.
 */
public class CurrentEdgeMemberImpl extends TupleImpl implements CurrentEdgeMember {

  private static final String SUFFIX = "_CurEdgeMember";
  private MemberQuantifierType quantifier;
  private QualifiedEdgeMemberReference memberReference;

  /**
   * Creates a current edge member for the given edge view.
   */
  public CurrentEdgeMemberImpl(EdgeView view){
    // The names assigned by the tuple constructor are replaced below, so these assignments must
    // follow the super call.
    super(view);
    // A view named "Rows" gets the qualify name and name "Rows_CurEdgeMember", so members of one
    // view share names.
    theQualifyName = view.getQualifyName() + SUFFIX;
    theName = view.getName() + SUFFIX;
  }

  /**
   * Returns a MemberQuantifierType enum that specifies the method for evaluating the current edge member(s) as applied to the context tuple.
   *
   * @return MemberQuantifierType enum that specifies the method for evaluating the current edge member(s) as applied to the context tuple.
   * @throws DSException Generic Data Services metadata exception.
   */
  public MemberQuantifierType getMemberQuantifer() throws DSException {
    return quantifier;
  }

  /**
   * Sets a MemberQuantifierType enum that specifies the method for evaluating the current edge member(s) as applied to the context tuple.
   *
   * @param newValue  The MemberQuantifierType enum that specifies the method for evaluating the current edge member(s) as applied to the context tuple.
   * @throws DSException Generic Data Services metadata exception.
   */
  public void setMemberQuantifer(MemberQuantifierType newValue) throws DSException {
    quantifier = newValue;
  }

  /**
   * Returns the reference by which the qualified edge member will be referred.
   *
   * @return The reference by which the qualified edge member will be referred.
   * @throws DSException Generic Data Services metadata exception.
   */
  public QualifiedEdgeMemberReference getMemberReference() throws DSException {
    return memberReference;
  }

  /**
   * Sets the reference by which the qualified edge member will be referred.
   *
   * @param newValue  The reference by which the qualified edge member will be referred.
   * @throws DSException Generic Data Services metadata exception.
   */
  public void setMemberReference(QualifiedEdgeMemberReference newValue) throws DSException {
    memberReference = newValue;
  }
}
