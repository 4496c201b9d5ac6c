/*
 * Ties a dimension to a member selector. The selector is copied on the way in and on the way out,
 * so no caller shares the stored instance.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public class MemberSelectionImpl extends ASchemaObject implements JMemberSelection {

	private JMemberSelector memberSelector;
	/**
	 * Marked transient, so default serialization leaves the dimension out.
	 */
	private transient JDimension dimargesion;

	protected MemberSelectionImpl(String name, DataSchemaObjectType type) throws DSException {
		super(name, type);
	}

	public MemberSelectionImpl(String name) throws DSException {
		super(name, DataSchemaObjectType.MEMBERSELECTION);
	}

	/**
	 * The dimension is shared by reference while the selector is copied, so the source must
	 * already have a selector set.
	 */
	public MemberSelectionImpl(MemberSelectionImpl obj) throws DSException {
		this(obj.getName());

		this.dimargesion = obj.dimargesion;
		this.memberSelector = obj.memberSelector.copy();
	}

	public JDimension getDimension() throws DSException {
		return dimargesion;
	}

	public void setDimension(JDimension dim) throws DSException {
		dimargesion = dim;
	}

	/**
	 * Each call returns a fresh copy. Changes to it do not reach this selection unless they are
	 * passed back through setMemberSelector.
	 */
	public JMemberSelector getMemberSelector() throws DSException {
		return memberSelector.copy();
	}

	public void setMemberSelector(JMemberSelector ms) throws DSException {
		this.memberSelector = ms.copy();
	}

	public JMemberSelection copy() throws DSException {
		return new MemberSelectionImpl(this);
	}

}
