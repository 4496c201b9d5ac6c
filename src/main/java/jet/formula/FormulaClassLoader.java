/*
 * Defines classes from byte arrays and caches them under the name the caller gives. Once a name is
 * cached, later defineClass calls with that name return the cached class and ignore any new bytes.
 * loadClass checks the same cache before falling back to Class.forName, which uses the loader that
 * loaded this class.
 */
package jet.formula;

import java.util.Hashtable;

public class FormulaClassLoader extends java.lang.ClassLoader {
    Hashtable cache = new Hashtable(10);

    public synchronized Class defineClass(String className, byte[] b) throws java.lang.ClassNotFoundException {
        Class theClass = (Class) cache.get(className);

        if (theClass == null) {
            byte[] data = b;
            // No name is passed, so the class takes the name recorded in its bytes, while the
            // cache key is still the caller's className.
            theClass = defineClass(b, 0, data.length);
            cache.put(className, theClass);
            resolveClass(theClass);
        }

        return theClass;
    }

    /**
     * Lookup only: throws ClassNotFoundException when nothing was defined under this name.
     */
    public synchronized Class defineClass(String className) throws java.lang.ClassNotFoundException {
        Class theClass = (Class) cache.get(className);

        if (theClass == null) {
            throw new java.lang.ClassNotFoundException();
        }

        return theClass;
    }

    /**
     * Returns a class defined through this loader if cached, otherwise defers to Class.forName. Ignores resolveIt.
     */
    public synchronized Class loadClass(String className, boolean resolveIt) throws java.lang.ClassNotFoundException {
        Class theClass = (Class) cache.get(className);

        if (theClass == null) {
            theClass = Class.forName(className);
        }

        return theClass;
    }

}
