/*
 * Measures object heap sizes through a java.lang.instrument agent: premain keeps the
 * Instrumentation, sizeOf returns one object's shallow size (0 without an agent), and deepSizeOf
 * sums shallow sizes over everything reachable through reference fields and Object[] elements,
 * counting each object once.
 */
package jet.util;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;

public class SizeOf {

	/**
	 * Null unless the JVM called premain as a -javaagent entry point.
	 */
	static private Instrumentation instrumentation;

	// agent entry point, keeps the instrumentation used for measuring
	public static void premain(String agentArgs, Instrumentation inst) {
		instrumentation = inst;
	}

	public static long sizeOf(Object o) {
		if (instrumentation == null) {
			return 0;
		}

		// With skipInterned set, enum constants and cached or interned values count as 0.
		if (skipInterned && isInternedConstant(o)) {
			return 0;
		}
		return instrumentation.getObjectSize(o);
	}

	// deep

	public static long deepSizeOf(Object o) {
		// Identity keys: an object reached twice counts once, but two equal distinct objects both
		// count.
		return deepSize(o, new IdentityHashMap(), 0);
	}

	private static long deepSize(Object o, Map visited, int depth) {
		if (o == null) {
			return 0;
		}

		long result = 0;

		// Marking before recursing ends cycles; only the keys matter, the values stay null.
		if (visited.containsKey(o)) {
			return result;
		}

		visited.put(o, null);

		// For primitive arrays this is the whole cost, as their classes declare no fields to
		// follow.
		result = SizeOf.sizeOf(o);

		if (o instanceof Object[]) {
			Object[] oArray = (Object[]) o;
			for (Object element : oArray) {
				result += deepSize(element, visited, depth + 1);
			}
		} else {
			// The fields declared by the object's class and by each of its superclasses are walked.
			for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
				Field[] fields = c.getDeclaredFields();
				for (Field field : fields) {
					// Reads private fields too; a failed read is rethrown unchecked.
					field.setAccessible(true);

					Object el;
					try {
						el = field.get(o);
					} catch (IllegalArgumentException e) {
						throw new RuntimeException(e);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
					if (SizeOf.shouldFollow(field)) {
						result += deepSize(el, visited, depth + 1);
					}
				}
			}
		}

		return result;
	}

	// field filters

	private static boolean shouldFollow(Field field) {
		int modifiers = field.getModifiers();

		// Primitive values already sit in the owner's shallow size.
		if (isPrimitive(field.getType())) {
			return false;
		}

		if (skipStatic && Modifier.isStatic(modifiers)) {
			return false;
		}

		if (skipFinal && Modifier.isFinal(modifiers)) {
			return false;
		}

		return true;
	}

	/**
	 * All false, so static and final reference fields are followed by default and interned
	 * constants are measured normally.
	 */
	private static boolean skipStatic = false;
	private static boolean skipFinal = false;
	private static boolean skipInterned = false;

	private static boolean isPrimitive(Class c) {
		if (c == boolean.class) {
			return true;
		}
		if (c == char.class) {
			return true;
		}
		if (c == byte.class) {
			return true;
		}
		if (c == short.class) {
			return true;
		}
		if (c == int.class) {
			return true;
		}
		if (c == long.class) {
			return true;
		}
		if (c == float.class) {
			return true;
		}
		if (c == double.class) {
			return true;
		}
		if (c == void.class) {
			return true;
		}
		return false;
	}

	private static boolean isInternedConstant(Object o) {
		if (o instanceof Comparable) {
			if (o instanceof Enum) {
				return true;
			} else if (o instanceof String) {
				return o == ((String) o).intern();
			} else if (o instanceof Boolean) {
				return o == Boolean.TRUE || o == Boolean.FALSE;
			} else if (o instanceof Integer) {
				// Autoboxing goes through Integer.valueOf, so a cached box such as valueOf(5)
				// passes while new Integer(5) fails; the other box types below work alike.
				return o == (Integer) (((Integer) o).intValue());
			} else if (o instanceof Short) {
				return o == (Short) (((Short) o).shortValue());
			} else if (o instanceof Byte) {
				return o == (Byte) (((Byte) o).byteValue());
			} else if (o instanceof Long) {
				return o == (Long) (((Long) o).longValue());
			} else if (o instanceof Character) {
				return o == (Character) ((Character) o).charValue();
			}
		}
		return false;
	}

}
