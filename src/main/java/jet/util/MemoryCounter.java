/*
 * Estimates the heap bytes taken by an object and everything reachable from it, using reflection.
 * estimate seeds a walk with the root; estimateObject sizes one object from its instance fields
 * and pushes each non-null reference onto pending; estimate keeps popping until pending is empty.
 * The visited map makes each object count once, which also ends cycles. Byte sizes come from
 * MemorySizes, and a failure is logged and yields 0.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Stack;

public final class MemoryCounter {

    private static final MemorySizes memorySizes = new MemorySizes();
    /**
     * Identity map used as a set with null values, so two equal but distinct objects, such as two
     * equal Strings, are both counted.
     */
    private Map<Object, ?> visited = null;
    private Stack<Object> pending = null;


    public MemoryCounter() {
        // nothing to do
    }


    /**
     * Synchronized because visited and pending are per-call state held in fields; two concurrent
     * calls would otherwise mix their walks.
     */
    public synchronized long estimate(final Object obj) {
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, " START Estimate size of " + obj);
        }

        try {
            visited = new IdentityHashMap<Object, Object>();
            pending = new Stack<Object>();
            long result = estimateObject(obj);
            // Pops are last-in-first-out, so the walk goes depth first; the order doesn't change
            // the total, since visited stops any object being counted twice.
            while (!pending.isEmpty()) {
                result += estimateObject(pending.pop());
            }
            return result;
        } catch (Throwable e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2210601, new String[] { String.valueOf(obj) }, e);
            }
            return 0;
        } finally {
            if (JRLog.isTrace(7)) {
                if (visited != null) {
                    JRLog.trace(7, " END estimate size of " + obj + ", " +
                            visited.size() + " object(s) caclucated");
                } else {
                    JRLog.trace(7, " END estimate size of " + obj);
                }
            }

            // Clearing and nulling both fields drops references to the walked graph, so this
            // counter doesn't keep those objects reachable after the call.
            if (visited != null) {
                visited.clear();
            }
            if (pending != null) {
                pending.clear();
            }

            visited = null;
            pending = null;
        }
    }


    private boolean shouldSkip(final Object obj) {
        if (isImmutableValue(obj)) {
            return true;
        }

        // Shared values are tested first; isImmutableValue gives false for null, so null reaches
        // this check and costs 0.
        if (obj == null || visited.containsKey(obj)) {
            return true;
        }
        return false;
    }


    /**
     * True only for values the runtime shares: enum constants, the two Boolean constants, and boxes
     * that are the same instance valueOf returns from its cache. A box made with new is not the
     * cached instance, so it is counted. Strings are always counted.
     */
    private static boolean isImmutableValue(Object obj) {
        if (obj instanceof Comparable) {
            // Enum
            if (obj instanceof Enum) {
                return true;
            }
            // String
            if (obj instanceof String) {
                return false;
            }
            // Boolean
            if (obj instanceof Boolean) {
                return obj == Boolean.TRUE || obj == Boolean.FALSE;
            }
            // Integer
            if (obj instanceof Integer) {
                // Example: Integer.valueOf(5) always returns the cached box, so an autoboxed 5 is
                // skipped, while a box of 1000 is normally a fresh object and is counted.
                return obj == Integer.valueOf(((Integer) obj).intValue());
            }
            // Short
            if (obj instanceof Short) {
                return obj == Short.valueOf(((Short) obj).shortValue());
            }
            // Byte
            if (obj instanceof Byte) {
                return obj == Byte.valueOf(((Byte) obj).byteValue());
            }
            // Long
            if (obj instanceof Long) {
                return obj == Long.valueOf(((Long) obj).longValue());
            }
            // Character
            if (obj instanceof Character) {
                return obj == Character.valueOf((Character) obj);
            }
        }

        return false;
    }


    private long estimateObject(final Object obj) {
        if (shouldSkip(obj)) {
            return 0;
        }
        // Marked before its fields are read, so a reference back to this object from deeper in the
        // graph is skipped.
        visited.put(obj, null);
        long result = 0;
        // get size of all class variables
        Class<?> clazz = obj.getClass();
        if (clazz.isArray()) {
            return estimateArray(obj);
        }

        while (clazz != null) {
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.isStatic(fields[i].getModifiers())) {
                    continue;
                }

                if (fields[i].getType().isPrimitive()) {
                    result += memorySizes.getPrimitiveFieldSize(fields[i].getType());
                } else {
                    // Only the reference slot is charged here; the target's own size is added when
                    // estimate pops it from pending.
                    result += memorySizes.getPointerSize();
                    fields[i].setAccessible(true);
                    try {
                        Object value = fields[i].get(obj);
                        if (value != null) {
                            pending.add(value);
                        }

                    } catch (IllegalAccessException ex) {
                        // shouldn't happen. we have set accessible
                        return -1;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        // Example: one int field and one reference field give 4 + 4 + 8 header = 16, already a
        // multiple of 8; a single byte field gives 9, rounded up to 16.
        return alignTo8(result + memorySizes.getClassSize());
    }


    private long alignTo8(long size) {
        if (size % 8 != 0) {
            size += 8 - (size % 8);
        }
        return size;
    }


    /**
     * Sizes an array as a 16-byte header (four pointers) plus its elements, with no rounding.
     * Example: int[3] is 16 + 3 * 4 = 28. Reference elements are sized at once through
     * estimateObject rather than via pending; a null or already-visited element adds only its
     * 4-byte slot.
     */
    protected long estimateArray(final Object obj) {
        long result = 4 * memorySizes.getPointerSize(); // array header

        int len = java.lang.reflect.Array.getLength(obj);

        if (len == 0) {
            return result;
        }

        // check element type
        Class eltype = obj.getClass().getComponentType();
        if (eltype.isPrimitive()) {
            // let us find primitive array size
            result += len * memorySizes.getPrimitiveArrayElementSize(eltype);
        } else {
            // array of references, each element occupies a pointer and new object
            for (int i = 0; i < len; i++) {
                result += memorySizes.getPointerSize() + estimateObject(java.lang.reflect.Array.get(obj, i));
            }
        }
        return result;
    }
}
