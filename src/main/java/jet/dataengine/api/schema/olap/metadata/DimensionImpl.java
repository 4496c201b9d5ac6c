/*
 * Dimension metadata for a cube: a relation and default attribute, a time flag, a key description,
 * detail names, and two typed namespaces in the inherited container, one for level hierarchies and
 * one for member selections. Hierarchies and selections are copied on the way in and on the way
 * out, so callers never hold the instances the container stores. The display-default hierarchy is
 * kept in its own field and copied the same way. copy duplicates all of this, while the measure
 * and detail conversions carry over only the relation and the default attribute.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;

/**
 * The DimensionImpl implements the JDimension interface.
 */
public class DimensionImpl extends ASchemaObjectContainer implements
		JDimension {
	
	private static final long serialVersionUID = 62019791811L;
	private static final String DIMENSION = "DimensionImpl";
	/**
	 * Transient and also absent from writeExternal, so a dimension rebuilt by readExternal has a
	 * null relation until setRelation is called.
	 */
	private transient JRelation relation;
	/**
	 * Held as the concrete Attribute type because readExternal casts the stream object to
	 * Attribute, and setDefaultAttribute wraps any JAttribute to match.
	 */
	private Attribute defaultAttribute;
	private boolean isTime;
	/**
	 * Kept outside the LEVELHIERARCHY namespace, so setHierarchies and removeHierarchy leave it
	 * untouched.
	 */
	private JLevelHierarchy displayDefault;
	private ADimensionKeyDescription dimensionKeyDescription; 
	/**
	 * Stays null until setDetails runs, because neither constructor sets it, which is why
	 * getDetails checks for null.
	 */
	private String[] details;
	
	/**
	 * Default constructor.
	 */
	public DimensionImpl() throws DSException {
		// Both constructors register the two typed namespaces that the hierarchy and
		// member-selection methods store into and look up.
		super("", DataSchemaObjectType.DIMENSION);
		super.addTypedNameSpace(DataSchemaObjectType.LEVELHIERARCHY);
		super.addTypedNameSpace(DataSchemaObjectType.MEMBERSELECTION);
	}

	/**
	 * Constructor.
	 * 
	 * @param aName
	 *            the name of this DimensionImpl
	 */
	public DimensionImpl(String aName) throws DSException {
		super(aName, DataSchemaObjectType.DIMENSION);
		super.addTypedNameSpace(DataSchemaObjectType.LEVELHIERARCHY);
		super.addTypedNameSpace(DataSchemaObjectType.MEMBERSELECTION);
	}

	public JCubeMetaDataType getCubeMetaDataType() throws DSException {
		return JCubeMetaDataType.DIMENSION;
	}

	public JRelation getRelation() {
		return relation;
	}

	public void setRelation(JRelation aRelation) {
		relation = aRelation;
	}

	public JAttribute getDefaultAttribute() {
		return defaultAttribute;
	}

	public void setDefaultAttribute(JAttribute aDefaultAttribute) {
		defaultAttribute = new Attribute( aDefaultAttribute );
	}

	public JCubeMetaData convertToDimension() throws DSException {
		return copy();
	}

	public JCubeMetaData convertToMeasure() throws DSException {
		// Only the relation and the default attribute move to the measure; hierarchies,
		// selections, the time flag and details are dropped.
		MeasureImpl impl = new MeasureImpl(getName());
		impl.setRelation(relation);
		impl.setDefaultAttribute(defaultAttribute);
		return impl;
	}

	public JCubeMetaData convertToDetailInfo() throws DSException {
		DetailInformationImpl impl = new DetailInformationImpl(getName());
		impl.setRelation(relation);
		impl.setDefaultAttribute(defaultAttribute);
		return impl;
	}

	public JCubeMetaData copy() throws DSException {
		// getHierarchies and getMemberSelections already return copies and their setters copy
		// again, so the new dimension owns separate hierarchy and selection objects. The relation
		// and default attribute are shared by reference, and setDetails stores the same details
		// array rather than a copy.
		DimensionImpl impl = new DimensionImpl(getName());
		impl.relation = relation;
		impl.defaultAttribute = defaultAttribute;
		impl.isTime = isTime;
		impl.setHierarchies(getHierarchies());
		impl.setDisplayDefault(getDisplayDefault());
		impl.setMemberSelection(getMemberSelections());
		impl.setDimensionKeyDescription(dimensionKeyDescription);
		impl.setDetails(details);
		return impl;
	}

	public boolean getIsTime() throws DSException {
		return isTime;
	}

	public void setIsTime(boolean aIsTime) throws DSException {
		isTime = aIsTime;
	}

	public void setHierarchies(JLevelHierarchy[] aHierarchies)
			throws DSException {
		// Clearing first makes this a replace, so an empty array leaves the dimension with no
		// hierarchies. Each incoming hierarchy is copied before it is stored, so later changes
		// made by the caller do not reach this dimension.
		super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.LEVELHIERARCHY);
		JLevelHierarchy[] hierarchies = new JLevelHierarchy[aHierarchies.length];
		int len = aHierarchies.length;
		for (int i = 0; i < len; i++)
			hierarchies[i] = aHierarchies[i].copy();
		super.setAllContentElementsInTypedNameSpace(
				DataSchemaObjectType.LEVELHIERARCHY, hierarchies);
	}

	public JLevelHierarchy[] getHierarchies() throws DSException {
		JLevelHierarchy[] ret = (JLevelHierarchy[]) super
				.getAllContentElementsInTypedNameSpace(
						DataSchemaObjectType.LEVELHIERARCHY,
						new JLevelHierarchy[0]);
		int len = ret.length;
		for (int i = 0; i < len; i++) {
			// Each element is replaced by its copy, so editing a returned hierarchy does not
			// change the stored one.
			ret[i] = ret[i].copy();
		}
		return ret;
	}

	public JLevelHierarchy getHierarchy(String aHierarchyName)
			throws DSException {
		// The lookup is by name within the LEVELHIERARCHY namespace only, and the match is
		// returned as a copy.
		return ((JLevelHierarchy) super.getContentElementInTypedNameSpace(
				DataSchemaObjectType.LEVELHIERARCHY, aHierarchyName)).copy();
	}

	public void removeHierarchy(JLevelHierarchy aHierarchy) throws DSException {
		super.removeContentElement(aHierarchy);
	}

	public void setMemberSelection(JMemberSelection[] aMemberSelections)
			throws DSException {
		// Same replace-and-copy rule as setHierarchies, applied to the MEMBERSELECTION namespace.
		super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.MEMBERSELECTION);
		JMemberSelection[] memberSelections = new JMemberSelection[aMemberSelections.length];
		int len = aMemberSelections.length;
		for (int i = 0; i < len; i++)
			memberSelections[i] = aMemberSelections[i].copy();
		super.setAllContentElementsInTypedNameSpace(
				DataSchemaObjectType.MEMBERSELECTION, memberSelections);
	}

	public JMemberSelection[] getMemberSelections() throws DSException {
		JMemberSelection[] ret = (JMemberSelection[]) super
				.getAllContentElementsInTypedNameSpace(
						DataSchemaObjectType.MEMBERSELECTION,
						new JMemberSelection[0]);
		int len = ret.length;
		for (int i = 0; i < len; i++) {
			ret[i] = ret[i].copy();
		}
		return ret;
	}

	public JMemberSelection getMemeberSelection(String aSelectionName)
			throws DSException {
		return ((JMemberSelection) super.getContentElementInTypedNameSpace(
				DataSchemaObjectType.MEMBERSELECTION, aSelectionName)).copy();
	}

	public void removeMemberSelection(JMemberSelection aSelection)
			throws DSException {
		super.removeContentElement(aSelection);
	}

	public void setDisplayDefault(JLevelHierarchy aDisplayDefault)
			throws DSException {
		// A null argument clears the display default; otherwise a copy is kept, and
		// getDisplayDefault hands out yet another copy.
		displayDefault = (aDisplayDefault == null ? null : aDisplayDefault
				.copy());
	}

	public JLevelHierarchy getDisplayDefault() throws DSException {
		return (displayDefault == null ? null : displayDefault.copy());
	}

	public void dump() {
		log.indent(DIMENSION);
		log.debug("---- benig Dimension");
		log.indent(DIMENSION);
		super.dump();
		log.debug("isTime = " + isTime);
		log.deIndent(DIMENSION);
		log.debug("---- end Dimension");
	}

	public boolean equals(Object aObject) {
		if (this == aObject)
			return true;
		if (aObject == null)
			return false;
		if (!(aObject instanceof DimensionImpl))
			return false;

		DimensionImpl another = (DimensionImpl) aObject;
		// Only the default attribute and the name decide equality; the time flag, hierarchies,
		// selections and details are ignored.
		if (!defaultAttribute.equals(another.getDefaultAttribute()))
			return false;
		if (!name.equals(another.getName()))
			return false;
		return true;
	}
	
	/**
	 * Sets the dimension's key description.
	 * @param dimensionKeyDescription ADimensionKeyDescription object.
	 */
	public void setDimensionKeyDescription(ADimensionKeyDescription dimensionKeyDescription) {
		this.dimensionKeyDescription = dimensionKeyDescription;
	}
	
	/**
	 * Gets this dimension's key description.
	 * @return ADimensionKeyDescription object.
	 */
	public ADimensionKeyDescription getDimensionKeyDescription() {
		return this.dimensionKeyDescription;
	}

	public void setDetails(String[] details) {
		// A null argument becomes an empty array, and a non-null array is stored as is, without
		// copying.
		this.details = details != null ? details : new String[0];
	}

	public String[] getDetails() {
		if (this.details == null)
			return new String[0];
		// A fresh copy is returned so that callers cannot change the stored array through the
		// result.
		String[] result = new String[this.details.length];
		System.arraycopy(this.details, 0, result, 0, result.length);
		return result;
	}

	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		// Reads in exactly the order writeExternal writes: default attribute, key description,
		// time flag, name, alias name, typed object type. Changing one side without the other
		// misaligns the stream.
		this.defaultAttribute = (Attribute) input.readObject();
		this.dimensionKeyDescription = (ADimensionKeyDescription) input.readObject();
		this.isTime = input.readBoolean();
		this.name = (String) input.readObject();
		this.aliasName = (String) input.readObject();
		this.setTypedObjectType((AObjectType) input.readObject());
	}

	public void writeExternal(ObjectOutput output) throws IOException {
		// The relation, hierarchies, member selections, display default and details are not
		// written, so a round trip restores only these six values.
		output.writeObject(this.defaultAttribute);
		output.writeObject(this.dimensionKeyDescription);
		output.writeBoolean(this.isTime);
		output.writeObject(this.name);
		output.writeObject(this.aliasName);
		output.writeObject(this.getTypedObjectType());
	}
}
