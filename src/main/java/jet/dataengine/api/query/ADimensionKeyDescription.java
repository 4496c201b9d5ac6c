/*
 * Describes how one dimension key is handled: a type code (normal, special order or special
 * function) and a mapping name. Two instances are equal when their types match and their mapping
 * names match ignoring case. dump writes both fields to the debug log. Serialization writes the
 * type int and then the mapping name object, and readExternal must read them back in that same
 * order.
 */
package jet.dataengine.api.query;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class ADimensionKeyDescription implements Externalizable {

	protected DSLog log = DSLog.getDSLog(getClass().getName());	

	public static final int NORMAL = 0;
	public static final int SPECIAL_ORDER = 1;
	public static final int SPECIAL_FUNCTION = 2;

	protected static final String[] TYPE_NAME = { "Normal", "Special Order",
			"Special Function" };

	protected int type;
	protected String mappingName;

	private static String logTag = "ADimensionKeyDescription";	
	
	/**
	 * Public no-argument constructor needed by Externalizable; the fields stay unset until
	 * readExternal fills them.
	 */
	public ADimensionKeyDescription() {
		
	}

	public ADimensionKeyDescription(int type, String mappingName)
			throws DSException {
		this.type = type;
		this.mappingName = mappingName;
	}


	public int getType() {
		return type;
	}

	public String getTypeName() {
		
		// The type indexes TYPE_NAME directly, so only 0, 1 and 2 have a name; the constructor
		// does not limit the range.
		return TYPE_NAME[type];
	}

	public String getMappingName() {
		return mappingName;
	}

	public void dump() {
		if (!log.isDebugEnabled())
			return;

		log.debug("Dimension key description");
		log.indent(logTag);
		log.debug("mappingName = " + mappingName);
		log.debug("Sort type = " + type);
		log.deIndent(logTag);
		log.debug("End Dimension key description");	
		
	}

	@Override
	public boolean equals( Object a) {
		if (a instanceof ADimensionKeyDescription) {
			ADimensionKeyDescription dkd =(ADimensionKeyDescription)a;
			// Mapping names compare ignoring case, so "Region" and "REGION" with the same type are
			// equal; the argument's mapping name must be non-null here.
			if ((dkd.getType() == this.getType())&&(dkd.getMappingName().equalsIgnoreCase(this.getMappingName()))) { 
				return true;
			} else
				return false;
		} else {
			return false;
		}		
	}
	
	private static final long serialVersionUID = -4670446189969599292L;

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		type = in.readInt();
		mappingName = (String)in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(type);
		out.writeObject(mappingName);
	}
}
