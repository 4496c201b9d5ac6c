/*
 * Holds a constant and an ordinate operator for a dimension view, is named after that view with
 * _LiteralRef appended, and reports the view as its ordinate.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.LiteralReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * A constant taken as a component of a derived attribute or as the input of an operator, owned by
 * a dimension view.
 */
public class LiteralReferenceImpl extends NamedObjectSupport implements LiteralReference
{
	private static final String SUFFIX = "_LiteralRef";
	private DimensionView owner;
	/**
	 * Literal and operator are plain fields, null until set.
	 */
	private Constant literal;
	private OrdinateOperator ordinateOperator;

	public LiteralReferenceImpl(DimensionView owner)
	{
		// Names are built once here, so a view named Region gives Region_LiteralRef; renaming the
		// view later leaves them unchanged.
		super(owner.getQualifyName() + SUFFIX, owner.getName() + SUFFIX);
		this.owner = owner;
	}

	public void setLiteral(Constant literal) throws DSException
	{
		this.literal = literal;
	}

	public Constant getLiteral() throws DSException
	{
		return literal;
	}

	/**
	 * The ordinate is the owning dimension view itself.
	 */
	public Ordinate getOrdinate() throws DSException
	{
		return owner;
	}

	public void setOrdinateOperator(OrdinateOperator ordinateOperator) throws DSException
	{
		this.ordinateOperator = ordinateOperator;
	}

	public OrdinateOperator getOrdinateOperator() throws DSException
	{
		return ordinateOperator;
	}

	public DimensionView getOwner() throws DSException
	{
		return owner;
	}
}
