/*
 * Identifies an aggregate field by its column and row mapping names, a type and a key name. Two
 * keys compare equal when they hold the same names, in any order. equals delegates to isSameKey.
 * hashCode uses only the two list sizes, which equal keys always share. exchangeRowColumnEquals
 * runs the same test with rows and columns swapped, to spot a transposed key.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class AggFieldKey {
	public final Vector columnMappingNames;
	public final Vector rowMappingNames;
	private int type = -1;
	private String keyName;
	private String keySubName;

	public AggFieldKey(Vector columnMappingNames,Vector rowMappingNames,int type,String keyName,String keySubName){
		this.columnMappingNames = columnMappingNames;
		this.rowMappingNames = rowMappingNames;
		this.type = type;
		this.keyName = keyName;
		this.keySubName = keySubName;
	}
	/**
	 * Sum of the two sizes: a key with 2 columns and 1 row hashes to 3, so many unequal keys
	 * collide but equal keys always match.
	 */
	public int hashCode(){
		return columnMappingNames.size() + rowMappingNames.size();
	}
	/**
	 * List order is ignored because each name is looked up with contains. Mapping names match
	 * case-sensitively, while keyName and keySubName ignore case. A null keyName makes the key
	 * unequal to every other key.
	 */
	private boolean isSameKey(AggFieldKey temp){
		if(temp.columnMappingNames.size() != columnMappingNames.size())
			return false;

		if(temp.columnMappingNames.size() > 0){
			for(int i=0; i< columnMappingNames.size(); i++){
				String thisName = (String) columnMappingNames.get(i);
				if(!temp.columnMappingNames.contains(thisName)){
					return false;
				}
			}
		}
		if(temp.rowMappingNames.size() != rowMappingNames.size())
			return false;

		if(temp.rowMappingNames.size() > 0){
			for(int i=0; i< rowMappingNames.size(); i++){
				String thisName = (String) rowMappingNames.get(i);
				if(!temp.rowMappingNames.contains(thisName)){
					return false;
				}
			}
		}
		if(type == temp.type && keyName != null && temp.keyName != null && keyName.equalsIgnoreCase(temp.keyName)){
			if(type == 0){//类型为0时还需比较子名称
				if(keySubName != null && temp.keySubName != null &&
					keySubName.equalsIgnoreCase(temp.keySubName)){
						return true;
				} else {
						return false;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 比较行列是否刚好交换
	 */
	public boolean exchangeRowColumnEquals(AggFieldKey temp){
		// Example: a key with columns [A] and rows [B,C] matches one with columns [B,C] and rows
		// [A], provided type and names agree.
		if(temp.columnMappingNames.size() != rowMappingNames.size())
			return false;
		if(temp.rowMappingNames.size() != columnMappingNames.size())
			return false;
		for(int i=0; i< columnMappingNames.size(); i++){
			String thisName = (String) columnMappingNames.get(i);
			if(!temp.rowMappingNames.contains(thisName)){
				return false;
			}
		}
		for(int i=0; i< rowMappingNames.size(); i++){
			String thisName = (String) rowMappingNames.get(i);
			if(!temp.columnMappingNames.contains(thisName)){
				return false;
			}
		}

		if(type == temp.type && keyName != null && temp.keyName != null && keyName.equalsIgnoreCase(temp.keyName)){
			if(type == 0){//类型为0时还需比较子名称
				if(keySubName != null && temp.keySubName != null &&
					keySubName.equalsIgnoreCase(temp.keySubName)){
						return true;
				} else {
						return false;
				}
			} else {
				return true;
			}
		}
		return false;
	}
	public boolean equals(Object obj){
		if(this == obj)
			return true;
		if(obj instanceof AggFieldKey){
			if(isSameKey((AggFieldKey) obj)){
				return true;
			}
		}
		return false;
	}
}
