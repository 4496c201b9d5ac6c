package jet.universe.tools;

/**
 * 描述表达式的别名。
 * 在后端描述与remapping，mappingName的说明相似
 */
public interface IMappingName<T extends IMappingName> extends MirevoComparable<T>{
	 /**
	     * Returns the mapping name if possible otherwise returns the constant string. The mapping name differs from the alias
	     * in that it can only be used in read access. It can be an aggregate function or a function with an alias
	     * attribute..
	     *
	     */
	    String getMappingName();
	    
	    /**
	     * because mapping name string is right case sensitive.
	     *
	     * @return String
	     */
	    String getMappingNameKey();
}
