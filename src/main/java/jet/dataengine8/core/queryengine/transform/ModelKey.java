package jet.dataengine8.core.queryengine.transform;

import jet.universe.psql.OneExecutionQueryInfo;

/**
 * Key of a relation model made of its mapping name and its type.
 * 
 */
public class ModelKey {
	/**
	 * Reuses the OneExecutionQueryInfo codes so that type values match between the two classes.
	 */
	public final static int QUERIABLE = OneExecutionQueryInfo.QUERIABLE;
	public final static int TABLE = OneExecutionQueryInfo.TABLE;

	private int type;
	private String mappingName;

	/**
	 * @param type
	 *            is a type of RelationModel which can be queriable or table
	 */
	public ModelKey(String mappingName, int type) {
		this.type = type;
		this.mappingName = mappingName;
	}

	public ModelKey(String mappingName, boolean isQueriable) {
		if (isQueriable) {
			type = QUERIABLE;
		} else {
			type = TABLE;
		}
		this.mappingName = mappingName;
	}

	public String getMappingName() {
		return this.mappingName;
	}

	public int getType() {
		return this.type;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ModelKey) {
			ModelKey key = (ModelKey) obj;
			// The mapping name must be non-null. Names compare case-insensitively and the type
			// must match exactly.
			return mappingName.equalsIgnoreCase(key.getMappingName())
					&& type == key.getType();
		}
		return false;
	}

	/**
	 * Zero means not yet computed, so a hash that really is 0 is recomputed on every call.
	 */
	private int cachedHash = 0;

	@Override
	public int hashCode() {
		if (cachedHash == 0) {
			// Example: type 1 and name "A" (case-folded hash 97) give (16*32+1)*32+97 = 16513.
			int hash = 16;
			hash = hash * 32 + type;
			int nameHash = 0;
			for (int i = 0; i < mappingName.length(); i++) {
				nameHash = nameHash * 31 + Character.toLowerCase(Character.toUpperCase(mappingName.charAt(i)));
			}
			hash = hash * 32 + nameHash;
			cachedHash = hash;
		}
		return cachedHash;
	}

	@Override
	public String toString() {
		String str = "";
		// Any type other than QUERIABLE is printed as a table.
		if (type == QUERIABLE) {
			str = "Query:" + mappingName;
		} else {
			 str = "Table:" + this.getMappingName();
		}	
		return str;
	}

}
