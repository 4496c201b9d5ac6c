/*
 * Named holder for one member value of any type. The value starts null and changes only through
 * setValue.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public class MemberValueImpl extends ANamedObject implements JMemberValue {
	private Object value;

	public MemberValueImpl(String name) throws DSException {
		super(name);
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object o) {
		value = o;
	}

}
