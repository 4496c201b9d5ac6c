/*
 * Holds up to 500 objects as a stack that returns the most recently added one, and when it is
 * empty makes a fresh instance of the given class by reflection; add and get both lock on lockObj.
 */
package jet.util;

import jet.log.JRLogger;

public class ObjectArray {
	
    int cur = -1;
    Object[] array;
    Class theClass;
    private static JRLogger LOG = JRLogger.getLogger(ObjectArray.class.getName());
    Object lockObj = new Object();

    public ObjectArray () {
        array = new Object[500];
    }

    public ObjectArray (Class theClass) {
        this.theClass = theClass;
        array = new Object[500];
    }

    public boolean isEmpty() {
        return cur == -1;
    }

    public void add(Object obj) {
    	synchronized (lockObj)
    	{
    		// When the stack is full, the object is silently not kept.
    		if (cur == array.length - 1) {
    			return;
    		}
    		cur++;
    		array[cur] = obj;
    	}
    }

    public Object get() {
    	synchronized (lockObj){
	        if (cur > -1)
	        {
	            Object obj = array[cur];
	            // The slot is cleared so the array no longer refers to the handed-out object.
	            array[cur] = null;
	            cur--;
	            return obj;
	        }
    	}

        // Created outside the lock; the result is null when no instance can be made, including
        // when no class was given.
        return createObject();
    }

    public Object createObject()
    {
        try
        {
            return theClass.newInstance();
        }
        catch(Exception e)
        {
        	if(LOG.isErrorEnabled()) LOG.error("", e);
        }

        return null;
    }

    public int getSize() {
    	// Returns the top index, one less than the number held, and -1 when empty.
    	return cur;
    }
}
