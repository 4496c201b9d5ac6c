/*
 * Supplies the fixed byte sizes used by the memory estimate: a 4-byte reference, an 8-byte object
 * header and a size per primitive type. Every getter returns a constant, so results are the same
 * on any JVM.
 */
package jet.util;

public class MemorySizes {
    public static final int OBJECT_SHELL_SIZE = 8;
    public static final int OBJREF_SIZE = 4;
    public static final int LONG_FIELD_SIZE = 8;
    public static final int INT_FIELD_SIZE = 4;
    public static final int SHORT_FIELD_SIZE = 2;
    public static final int CHAR_FIELD_SIZE = 2;
    public static final int BYTE_FIELD_SIZE = 1;
    public static final int BOOLEAN_FIELD_SIZE = 1;
    public static final int DOUBLE_FIELD_SIZE = 8;
    public static final int FLOAT_FIELD_SIZE = 4;


    /**
     * void.class and any reference type reach the exception.
     */
    public int getPrimitiveFieldSize(Class c) {
        if (c == int.class) {
            return INT_FIELD_SIZE;
        }
        if (c == long.class) {
            return LONG_FIELD_SIZE;
        }
        if (c == short.class) {
            return SHORT_FIELD_SIZE;
        }
        if (c == byte.class) {
            return BYTE_FIELD_SIZE;
        }
        if (c == boolean.class) {
            return BOOLEAN_FIELD_SIZE;
        }
        if (c == char.class) {
            return CHAR_FIELD_SIZE;
        }
        if (c == double.class) {
            return DOUBLE_FIELD_SIZE;
        }
        if (c == float.class) {
            return FLOAT_FIELD_SIZE;
        }

        throw new IllegalArgumentException("not primitive: " + c);
    }


    /**
     * Array elements use the field sizes, so a boolean[] costs 1 byte per element.
     */
    public int getPrimitiveArrayElementSize(Class c) {
        return getPrimitiveFieldSize(c);
    }


    public int getPointerSize() {
        return OBJREF_SIZE;
    }


    public int getClassSize() {
        return OBJECT_SHELL_SIZE;
    }
}
