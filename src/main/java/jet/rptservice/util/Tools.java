/*
 * Static helpers for vector and array membership, null-aware equality, lenient boolean parsing,
 * file names, guarded logging and debug string rendering. toString renders maps, arrays and lists
 * recursively and uses an object's own declared toString when it has one. Otherwise describe
 * builds the text through reflection from the no-argument getters of whichever of its interfaces,
 * or its class, appear in KNOWN_TYPES, and each getter's value passes through toString again.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class Tools {

	/**
	 * Appends, in source order, each source element not already in target; since target grows as
	 * it goes, a value repeated in source is added once. A null argument does nothing.
	 */
	public static void merge(Vector target, Vector source) {
		if (source == null || target == null) {
			return;
		}
		for (int i = 0; i < source.size(); i++) {
			Object obj = source.elementAt(i);
			if (target.contains(obj)) {
				continue;
			} else {
				target.addElement(obj);
			}
		}

	}

	/**
	 * With default false only a case-insensitive "true" gives true, via Boolean.valueOf; with
	 * default true anything except a case-insensitive "false" is true, so "yes" gives true and
	 * "FALSE" gives false.
	 */
	public static boolean parseBoolean(String value, boolean defaultValue) {
		if (value == null)
			return defaultValue;
		if (!defaultValue)
			return Boolean.valueOf(value);
		return !value.toLowerCase().equals("false");
	}

	public static boolean isValidBooleanStr(String str) {
		if (str == null)
			return false;
		if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false"))
			return true;
		else
			return false;
	}

	public static Vector toVector(Object[] array) {
		if (array == null) {
			return null;
		}
		Vector vc = new Vector();
		for (int i = 0; i < array.length; i++) {
			vc.addElement(array[i]);
		}
		return vc;
	}

	/**
	 * A null sub counts as contained in anything, even a null master; a non-null sub is never
	 * contained in a null master, even when empty; an empty sub is contained in any non-null
	 * master.
	 */
	public static boolean contains(Vector master, Vector sub) {
		if (master == null && sub == null)
			return true;
		if (master != null && sub == null)
			return true;
		if (master == null && sub != null)
			return false;
		for (int i = 0; i < sub.size(); i++) {
			if (master.contains(sub.elementAt(i)))
				continue;
			return false;
		}

		return true;
	}

	public static final boolean contains(Object objs[], Object obj) {
		if (objs == null || objs.length == 0)
			return false;
		// A null obj matches a null element; otherwise obj.equals is asked for each element.
		if (obj == null) {
			for (int i = 0; i < objs.length; i++) {
				if (objs[i] == null)
					return true;

			}

		} else {
			for (int i = 0; i < objs.length; i++) {
				if (obj.equals(objs[i])) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Returns the last path segment as java.io.File parses it on this platform, e.g. "/a/b/c.rpt"
	 * gives "c.rpt".
	 */
	public static String getFileNameWithoutPath(String absoluteFileName) {
		if (absoluteFileName == null) {
			return null;
		}
		File file = new File(absoluteFileName);
		if (file == null) {
			return null;
		}
		return file.getName();
	}

	public static boolean equals(Object obj1, Object obj2) {
		// Two nulls count as equal; otherwise obj1's equals decides.
		return obj1 != null ? obj1.equals(obj2) : obj2 == null;
	}

	public static int getIndex(Object obj, Object[] objs) {
		if (objs == null || objs.length == 0) {
			return -1;
		}
		for (int i = 0; i < objs.length; i++) {
			if (equals(obj, objs[i])) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns true only if at least one element was added; values already in result, or repeated
	 * in objs, are added once. A null array returns false, and result must not be null.
	 */
	public static final boolean addDistinct(List result, Object[] objs) {
		if (objs == null)
			return false;
		int oldSize = result.size();
		for (int i = 0; i < objs.length; i++) {
			if (!result.contains(objs[i]))
				result.add(objs[i]);
		}

		int newSize = result.size();
		return oldSize != newSize;
	}

	public static final String toString(Object obj) {
		if (obj == null) {
			return String.valueOf(obj);
		}
		if (obj instanceof Map) {
			// The loop stops after the entry at endIndex instead of testing hasNext, so a
			// two-entry map gives "{k1=v1, k2=v2}"; keys use their own toString and values are
			// rendered recursively.
			int endIndex = ((Map) obj).size() - 1;
			if (endIndex == -1) {
				return "{}";
			} else {
				StringBuffer buffer = new StringBuffer();
				buffer.append('{');
				int i = 0;
				for (Iterator iter = ((Map) obj).entrySet().iterator(); true;) {
					java.util.Map.Entry entry = (java.util.Map.Entry) iter
							.next();
					Object key = entry.getKey();
					Object value = entry.getValue();
					if (key == null) {
						buffer.append(String.valueOf(key));
					} else {
						buffer.append(key.toString());
					}
					buffer.append('=');
					buffer.append(toString(value));
					if (i == endIndex)
						break;
					buffer.append(", ");
					i++;
				}

				buffer.append('}');
				return buffer.toString();
			}
		}
		// Arrays use square brackets and a bare comma, and Array.get boxes primitives, so
		// int[]{1,2} gives "[1,2]".
		if (obj.getClass().isArray()) {
			int size = Array.getLength(obj);
			StringBuffer buffer = new StringBuffer();
			buffer.append("[");
			for (int i = 0; i < size; i++) {
				buffer.append(toString(Array.get(obj, i)));
				if (i < size - 1)
					buffer.append(",");
			}

			buffer.append("]");
			return buffer.toString();
		}
		// Lists use braces and ", ", so an empty list gives "{}", the same text as an empty map.
		if (obj instanceof List) {
			List list = (List) obj;
			if (list.size() == 0) {
				return "{}";
			}
			StringBuffer buffer = new StringBuffer();
			int endIndex = list.size() - 1;
			buffer.append("{");
			int i = 0;
			do {
				buffer.append(toString(list.get(i)));
				if (i == endIndex)
					break;
				buffer.append(", ");
				i++;
			} while (true);
			buffer.append("}");
			return buffer.toString();
		}
		// getDeclaredMethods sees only the object's own class, so a toString inherited from a
		// superclass does not count and the object goes to describe.
		Method methods[] = obj.getClass().getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals("toString")
					&& methods[i].getParameterTypes().length == 0) {
				return obj.toString();
			}
		}

		return describe(obj);
	}

	private static String describe(Object obj) {
		StringBuffer buffer = new StringBuffer();
		Class cls = obj.getClass();

		Class interfaces[] = cls.getInterfaces();
		// Each implemented interface listed in KNOWN_TYPES is described by its getters and
		// followed by "; ". When none is listed, the class itself is described if listed, and
		// otherwise obj.toString() is used.
		if (interfaces.length > 0) {
			boolean success = false;
			for (int i = 0; i < interfaces.length; i++) {
				if (!isKnownType(interfaces[i].getName()))
					continue;
				success = true;
				String str = describeByGetters(obj, interfaces[i]);
				if (str != null) {
					buffer.append(str);
				}
				buffer.append("; ");
			}

			if (!success) {
				String str;
				if (isKnownType(cls.getName())) {
					str = describeByGetters(obj, cls);
					if (str != null)
						buffer.append(str);
					else
						buffer.append(obj.toString());
				} else {
					buffer.append(obj.toString());
				}
			}
			return buffer.toString();
		}
		// A class with no interfaces is described by its getters only when its own name is listed;
		// otherwise its toString is used.
		if (isKnownType(cls.getName())) {
			String str = describeByGetters(obj, cls);
			if (str != null)
				return str;
			else
				return obj.toString();
		} else {
			return obj.toString();
		}
	}

	/**
	 * Covers every public no-argument, non-void method of cls, inherited ones included, as "name =
	 * value" joined by ","; isfirst turns true after the first entry so a comma precedes every
	 * later one.
	 */
	private static String describeByGetters(Object obj, Class cls) {
		Method methods[] = cls.getMethods();
		StringBuffer buffer = new StringBuffer();
		boolean isfirst = false;
		buffer.append("{");
		for (int i = 0; i < methods.length; i++) {
			try {
				if (methods[i].getParameterTypes().length != 0
						|| methods[i].getReturnType() == Void.TYPE)
					continue;
				if (isfirst) {
					buffer.append(",");
				} else {
					isfirst = true;
				}
				buffer.append(methods[i].getName());
				buffer.append(" = ");
				buffer.append(toString(methods[i].invoke(obj, (Object[]) null)));
			} catch (IllegalArgumentException | IllegalAccessException
					| InvocationTargetException e) {
				// a getter that cannot be invoked is skipped
			}
		}
		buffer.append("}");
		return buffer.toString();
	}

	private static boolean isKnownType(String clsName) {
		for (int i = 0; i < KNOWN_TYPES.length; i++) {
			if (KNOWN_TYPES[i].equals(clsName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Fully qualified names compared exactly with interface or class names; only these types are
	 * described through their getters.
	 */
	private static String KNOWN_TYPES[] = {
			"jet.rptservice.api.IDataSourceInfo",
			"jet.rptservice.api.IChartShowValueInfo",
			"jet.rptservice.api.IBusinessActionValueInfo",
			"jet.rptservice.api.IBusinessValue",
			"jet.rptservice.api.IDrillFilter",
			"jet.rptservice.api.IActionParameter",
			"jet.rptservice.api.design.LinkToDetailValueInfo",
			"jet.reportLogic.objectInfo.ConditionalFormatInfo",
			"jet.rptservice.api.design.vctobject.IVCTAxisDBPositionInfo",
			"jet.rptservice.api.design.vctobject.IVCTAxisHeaderPositionInfo",
			"jet.rptservice.api.design.vctobject.IVCTDBHeaderPositionInfo",
			"jet.rptservice.api.design.vctobject.IVCTLegendPositionInfo",
			"jet.icontrols.PropValueInfo" };

	/**
	 * The level is checked first so JRLog is called only when that level is enabled; logError does
	 * the same.
	 */
	public static final void logTrace(int level, Object o) {
		if (JRLog.isTrace(level)) {
			JRLog.trace(level, o);
		}
	}

	public static final void logError(int level, Object o, Exception e) {
		if (JRLog.isError(level)) {
			JRLog.error(level, o, e);
		}
	}

}
