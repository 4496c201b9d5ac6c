/*
 * Wraps an outside identifier so cached values can be keyed by it; equality and hash both delegate
 * to that identifier, so keys of any subclass holding equal identifiers match.
 */
package jet.util.loader;

/**
 * 对象缓存Key类
 * 
 * 用类做缓存的Cacher时,需要实例化一个该类的子类,做为缓存类的Key值
 * @param <K> 外部用于作为Hash的变量类型
 */
public abstract class AbsCacherKey<K> {
	private K outerUsedID = null;
	protected AbsCacherKey( K outerUsedID ){ this.outerUsedID = outerUsedID; }
	
	public K getOuterUsedID(){ return this.outerUsedID; }
	@SuppressWarnings("unchecked")
	public boolean equals(Object o){
		if( o instanceof AbsCacherKey ) {
			AbsCacherKey<K> ack = (AbsCacherKey<K>)o;
			return outerUsedID.equals(ack.outerUsedID);
		}
		else{ return false; }
	}
	public int hashCode(){	return outerUsedID.hashCode();	}
}
