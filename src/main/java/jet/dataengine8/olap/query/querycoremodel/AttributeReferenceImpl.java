/*
 * Links a dimension view to a relational attribute and an optional ordinate operator, and derives
 * its own qualified and display names from that owning view. The attribute and operator are plain
 * stored values set after construction, so both read back null until their setters run. The owner
 * is fixed at construction and is returned both as the owner and as the ordinate.
 */
package jet.dataengine8.olap.query.querycoremodel;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.AttributeReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class AttributeReferenceImpl extends NamedObjectSupport implements AttributeReference
{
	/**
	 * Appended to both of the owner's names so the reference gets names of its own next to the
	 * view; for example, a view named Region yields Region_AttrRef.
	 */
	private static final String SUFFIX = "_AttrRef";
	private DimensionView owner;
	private JAttribute attribute;
	private OrdinateOperator ordinateOperator;
	public AttributeReferenceImpl(DimensionView owner)
	{
		// The owner must be non-null here, since both names are read from it before the field is
		// assigned.
		super(owner.getQualifyName() + SUFFIX, owner.getName() + SUFFIX);
		this.owner = owner;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.AttributeReference#setAttribute(com.mirevo.dataservice.api.schema.relational.JAttribute)
	 */
	public void setAttribute(JAttribute attribute) throws DSException
	{
		this.attribute = attribute;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.AttributeReference#getAttribute()
	 */
	public JAttribute getAttribute() throws DSException
	{
		return attribute;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.AttributeReference#getOrdinate()
	 */
	public Ordinate getOrdinate() throws DSException
	{
		// The owning view itself serves as the ordinate, so this and getOwner return the same
		// object.
		return owner;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.AttributeReference#setOrdinateOperator(jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator)
	 */
	public void setOrdinateOperator(OrdinateOperator ordinateOperator) throws DSException
	{
		this.ordinateOperator = ordinateOperator;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.AttributeReference#getOrdinateOperator()
	 */
	public OrdinateOperator getOrdinateOperator() throws DSException
	{
		return ordinateOperator;
	}

	/**
	 * @see jet.dataengine.api.schema.olap.query.querycoremodel.AttributeReference#getOwner()
	 */
	public DimensionView getOwner() throws DSException
	{
		return owner;
	}

}
