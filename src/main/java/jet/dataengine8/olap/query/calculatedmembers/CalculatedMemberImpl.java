package jet.dataengine8.olap.query.calculatedmembers;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.MemberImpl;
import jet.dataengine.api.schema.olap.query.calculatedmembers.AttributeValue;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculationRelationship;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;

/**
 * Calculated member holding its master and slave precedence relationships
 * and its attribute values.
 */
public class CalculatedMemberImpl extends MemberImpl implements CalculatedMember
{
	// storage place for calculatedMember tags	
	private static String CALC_MEMBER_TAG = "_CalMember";
	
	protected boolean isHidden = false;
	/**
	 * Created in the constructor and never reassigned, so the getters return the live lists and
	 * changes made through them change this member.
	 */
	protected LinkedList masterPrecedence, slavePrecedence, attributeValue;

	/**
	 * Starts not hidden, with empty precedence and attribute lists.
	 */
	public CalculatedMemberImpl (String name) throws DSException
	{
		super(name);  
		isHidden = false;
		masterPrecedence = new LinkedList();
		slavePrecedence = new LinkedList();
		attributeValue = new LinkedList();
	}
	/**
	 * describes the hidden or unhidden status of the CalculatedMember object
	 * @return 	true if the CalculatedMember is hidden, false - if not
	 * @throws DSException
	 */
	public boolean getIsHidden() throws DSException
	{
		return isHidden;
	}

	/**
	 * set the hidden or unhidden status of this CalculatedMember
	 * @param isHidden true if the CalculatedMember is hidden, false - if not
	 * @throws DSException
	 */
	public void setIsHidden(boolean isHidden) throws DSException
	{
		this.isHidden = isHidden;
	}
	/**
	 * sets the list of master precedence relationships of this CalculatedMember
	 * @param value
	 * @throws DSException
	 */
	public void setMasterPrecedence(Collection value) throws DSException
	{
		// Cleared before copying, so the collection replaces the old entries. Passing this
		// member's own list leaves it empty, because it is cleared first.
		masterPrecedence.clear();
		masterPrecedence.addAll(value);
	}
	
	/**
	 * returns the list of master precedence relationships
	 * @return Collection of CalculationRelationship objects 
	 * @throws DSException
	 */           
	public Collection getMasterPrecedence() throws DSException
	{
		return masterPrecedence;
	}
	
	/**
	 * appends the CalculationRelationship object to this CalclulatedMember object
	 * as a master precedence relationship
	 * @param value CalculationRelationship object
	 * @throws DSException
	 */           
	public void addMasterPrecedence(CalculationRelationship value) throws DSException
	{
		// Duplicates are kept: each call appends, even if an equal relationship is already
		// present.
		masterPrecedence.add( value );
	}
	
	/**
	 * removes the given CalculationRelationship from master precedence relationships
	 * @param value CalculatedRelationship object
	 * @throws DSException
	 */           
	public void removeMasterPrecedence(CalculationRelationship value) throws DSException
	{
	    // Drops only the first entry equal to value. A value that is not present leaves the list
	    // unchanged.
	    masterPrecedence.remove( value );
	}
	
	/**
	 * sets the slave precedence list
	 * @param value Collection of CalculationRelationship objects
	 * @throws DSException
	 */           
	public void setSlavePrecedence(Collection value) throws DSException
	{
		// Same replace semantics as setMasterPrecedence. Passing the list from getSlavePrecedence
		// empties it.
		slavePrecedence.clear();
		slavePrecedence.addAll( value );
	}
	
	/**
	 * returns the list of slave precedence relationships of this CalculatedMember object
	 * @return Collection of CalculatedRelationship objects
	 * @throws DSException
	 */           
	public Collection getSlavePrecedence() throws DSException
	{
		return slavePrecedence;
 	}
	
	/**
	 * appends the CalculationRelationship object to this CalclulatedMember object
	 * as a slave precedence relationship
	 * @param value CalculationRelationship object
	 * @throws DSException
	 */           
	public void addSlavePrecedence(CalculationRelationship value) throws DSException
	{
		slavePrecedence.add( value );
	}
	
	/**
	 * removes the given CalculationRelationship from slave precedence relationships
	 * @param value CalculatedRelationship object
	 * @throws DSException
	 */           
	public void removeSlavePrecedence(CalculationRelationship value) throws DSException
	{
		slavePrecedence.remove( value );
	}
	
	/**
	 * sets the new list of attribute values
	 * @param value Collection of AttributeValue objects
	 * @throws DSException
	 */           
	public void setAttributeValue(Collection value) throws DSException
	{
		// Replaces the entries. Passing the list from getAttributeValue empties it.
		attributeValue.clear();
		attributeValue.addAll(value);
	}
	
	/**
	 * return the list of AttributeValue objects of this CalculatedMember
	 * @return Collection of AttributeValue objects
	 * @throws DSException
	 */           
	public Collection getAttributeValue() throws DSException
	{
		return attributeValue;
	}
	
	/**
	 * removes the given AttributeValue from the list
	 * @param value AttributeValue object
	 * @throws DSException
	 */           
	public void removeAttributeValue(AttributeValue value) throws DSException
	{
		attributeValue.remove( value );
	}
	
	/**
	 * Adds a null entry to the attribute values and returns it
	 * @return null
	 * @throws DSException
	 */
	public AttributeValue createAttributeValue() throws DSException
	{
		// Each call appends one more null entry to the attribute list and returns that null.
		AttributeValue av = null;
		attributeValue.add( av );
		return av;
	}
	
	/**
	 * ordinate operators are not supported
	 * @return null
	 * @throws DSException
	 */           
	public OrdinateOperator createOrdinateOperator() throws DSException
	{
		return null;
	}
	
}
