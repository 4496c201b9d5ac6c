/*
 * Helpers that copy any array by reflection and append list items not already present.
 */
package jet.dataengine8.util;

import java.lang.reflect.Array;
import java.util.List;

public class ArrayToolkit {
	static public Object duplicate(Object original)
	{
		if( null == original )
			return null;
		int arraySize = Array.getLength(original);
		// Using the runtime component type keeps primitive arrays primitive, so copying an int[]
		// yields an int[].
		Object newArray = Array.newInstance(original.getClass().getComponentType(), arraySize);
		System.arraycopy(original,0,newArray,0,arraySize);
		return newArray;
	}
	
	static public void merge(List aim, List source){
		if(source==null||aim==null)
			return;
		
		int size = source.size();
		for (int i = 0;i<size;i++){
			Object obj = source.get(i);
			// Because contains uses equals, a value repeated in source is added only once.
			if( !aim.contains(obj) )
			{
				aim.add(obj);
			}
		}
	}
}
