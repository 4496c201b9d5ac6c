/*
 * Binds a derived attribute, an ordinate operator and an owning dimension view into one reference,
 * named after that view with a fixed suffix. The attribute and the operator start as null and are
 * plain settable fields, while the owner is fixed at construction.
 */
package jet.dataengine8.olap.query.derviedattribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class DerivedAttributeReferenceImpl extends NamedObjectSupport implements DerivedAttributeReference {

  private static final String SUFFIX = "_DerivedAttRef";
  private DerivedAttribute attribute;
  private DimensionView owner;
  private OrdinateOperator ordinateOperator;

  public DerivedAttributeReferenceImpl(DimensionView owner){
    // The owner must be non-null, since both names are read from it.
    super(owner.getQualifyName()+SUFFIX,
          owner.getName()+SUFFIX);
    this.owner = owner;
  }

  public DerivedAttribute getDerivedAttribute() throws DSException {
    return attribute;
  }
  
  public void setDerivedAttribute( DerivedAttribute newValue ) throws DSException {
    attribute = newValue;
  }

  public DimensionView getOwner() throws DSException {
    return owner;
  }

  /**
   * The owner view also serves as the ordinate, so getOrdinate and getOwner return the same
   * object.
   */
  public Ordinate getOrdinate() throws DSException {
    return owner;
  }

  public void setOrdinateOperator(OrdinateOperator newValue) throws DSException {
    ordinateOperator = newValue;
  }

  public OrdinateOperator getOrdinateOperator() throws DSException {
    return ordinateOperator;
  }
}
