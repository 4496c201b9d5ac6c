/*
 * Declares a named container of Obj sub-properties that can be added, indexed, counted or returned
 * as an ObjBuf.
 */
package jet.textobj;

import jet.util.ObjBuf;

/**
 * @hidden 
 */
public interface Vect 
{
	public String getSubObjName();
	public void setSubObjName(String name);
	public void addProp(Obj obj);
	public Obj getSubProp(int index);	
	public ObjBuf getSubObjs();
	public int size();
}
