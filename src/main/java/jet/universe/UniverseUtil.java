/*
 * Rewrites references to a renamed field, mapping or parameter inside formula expressions, summary
 * fields, where-clause text and parameter expressions, and collects business-logic nodes of one
 * runtime class from a container tree. The array methods go through replaceName, which normalizes
 * both names and leaves the substitution to replaceString. Matching is case-insensitive against an
 * upper-cased copy of the expression, so unmatched text keeps its case, and null from the string
 * helpers means nothing was replaced.
 */
package jet.universe;

import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.JBusinessLogic;

public class UniverseUtil {

	private static JRLogger logger = JRLogger.getLogger(UniverseUtil.class.getName());

	/**
	 * Summaries are compared as whole values: the field name and the group-by field are each set
	 * to newName only when equal to oldName ignoring case, while other formulas get their
	 * expression rewritten in place. Returns true if any formula changed.
	 */
	public static boolean replaceMappedName(JetUFormula[] formulas, String oldName, String newName) {
		boolean bReplaced = false;
		int size = formulas.length;
		for (int i = 0; i < size; i++) {
			JetUFormula formula = formulas[i];
			if (formula instanceof JetUSummary) {
				JetUSummary summary = (JetUSummary) formula;
				String fieldName = summary.getFieldName();
				String grpName = summary.getGroupByFld();
				if (fieldName.equalsIgnoreCase(oldName)) {
					summary.setFieldName(newName);
					bReplaced = true;
				}
				if (grpName.equalsIgnoreCase(oldName)) {
					summary.setGroupByFld(newName);
					bReplaced = true;
				}
			}
			else {
				String expression = formula.getExpression();
				String newExp = replaceName(expression, oldName, newName);
				if (newExp != null) {
					bReplaced = true;
					formula.setExpression(newExp);
				}
			}
		}
		return bReplaced;
	}

	/**
	 * Stores new text only when replaceName returned non-null, so untouched portions keep their
	 * text; returns true if any portion changed.
	 */
	public static boolean replaceMappingName(JetUWherePortion[] wherePortions, String oldName, String newName) {
		boolean bReplaced = false;
		int size = wherePortions.length;
		for (int i = 0; i < size; i++) {
			JetUWherePortion wherePortion = wherePortions[i];
			String expression = wherePortion.getWherePortion();
			String newExp = replaceName(expression, oldName, newName);
			if (newExp != null) {
				bReplaced = true;
				wherePortion.setWherePortion(newExp);
			}
		}
		return bReplaced;
	}

	/**
	 * Both names take their quoted-when-needed form, have the first character set to ':' and are
	 * then upper-cased, so inserted names come out in upper case. After swapping that form, a
	 * second pass also swaps the double-quoted form when the old name is not already quoted at
	 * index 1. Returns null only when neither form occurs.
	 */
	public static String replaceParamName(String expression, String oldName, String newName) {
		int iIndex;
		StringBuffer buffer = new StringBuffer(JetUResourceEntity.qutoedWhenNeed(oldName));
		buffer.setCharAt(0, ':');
		oldName = buffer.toString().toUpperCase();
		buffer = new StringBuffer(JetUResourceEntity.qutoedWhenNeed(newName));
		buffer.setCharAt(0, ':');
		newName = buffer.toString().toUpperCase();
		String upperExpresison = expression.toUpperCase();
		if ((iIndex = upperExpresison.indexOf(oldName)) >= 0) {
			String ret = replaceString(expression, oldName, newName);
			if (oldName.charAt(1) != '\"') {
				String searchStr2 = ":\"" + oldName.substring(1) + "\"";
				String newRet = replaceName(ret, searchStr2, newName);
				if (newRet != null) {
					return newRet;
				} else {
					return ret;
				}
			} else {
				return ret;
			}
		} else {
			if (oldName.charAt(1) != '\"') {
				String searchStr2 = ":\"" + oldName.substring(1) + "\"";
				return replaceString(expression, searchStr2, newName);
			} else {
				return null;
			}
		}
	}

	/**
	 * Same two-pass scheme as replaceParamName, but keeps the first character that qutoedWhenNeed
	 * produced. The second pass recurses with the rest of the name wrapped in double quotes, and a
	 * null from it only means no quoted form was present.
	 */
	public static String replaceName(String expression, String oldName, String newName) {
		int iIndex;

		oldName = JetUResourceEntity.transferQuote(oldName.toUpperCase());
		oldName = JetUResourceEntity.qutoedWhenNeed(oldName);
		newName = JetUResourceEntity.transferQuote(newName.toUpperCase());
		newName = JetUResourceEntity.qutoedWhenNeed(newName);
		String upperExpresison = expression.toUpperCase();
		if ((iIndex = upperExpresison.indexOf(oldName)) >= 0) {
			String ret = replaceString(expression, oldName, newName);
			if (oldName.charAt(1) != '\"') {
				String searchStr2 = oldName.substring(0, 1) + "\"" + oldName.substring(1) + "\"";
				String newRet = replaceName(ret, searchStr2, newName);
				if (newRet != null) {
					return newRet;
				} else {
					return ret;
				}
			} else {
				return ret;
			}
		} else {
			if (oldName.charAt(1) != '\"') {
				String searchStr2 = oldName.substring(0, 1) + "\"" + oldName.substring(1) + "\"";
				return replaceString(expression, searchStr2, newName);
			} else {
				return null;
			}
		}
	}

	/**
	 * oldName must already be upper case, since it is sought in the upper-cased copy while text is
	 * copied from the original. Example: "a+Foo*foo", "FOO", "Bar" matches at 2 and builds
	 * "a+Bar", then continues on "*foo", matches at 1 and returns "a+Bar*Bar". No match returns
	 * null.
	 */
	public static String replaceString(String expression, String oldName, String newName) {
		int iIndex;
		int nameLen;
		String upperExpresison = expression.toUpperCase();
		if ((iIndex = upperExpresison.indexOf(oldName)) >= 0) {
			nameLen = oldName.length();
			String ret = new String(expression.substring(0, iIndex));
			ret += newName;
			String subString = expression.substring(iIndex + nameLen);
			String upperString = upperExpresison.substring(iIndex + nameLen);
			iIndex = upperString.indexOf(oldName);
			while (iIndex >= 0) {
				ret += subString.substring(0, iIndex);
				ret += newName;
				subString = subString.substring(iIndex + nameLen);
				upperString = upperString.substring(iIndex + nameLen);
				iIndex = upperString.indexOf(oldName);
			}
			if (subString != null) {
				ret += subString;
			}
			return ret;
		} else {
			return null;
		}
	}

	public static String replaceMappingName(String expression, String oldName, String newName, char sch) {
		StringBuffer buf = new StringBuffer();
		String operators = " */-%+<>=|&!)}";
		int index = 0;
		int last = 0;
		int length = expression.length();
		boolean space = newName.indexOf(' ') != -1;
		while ((index = expression.indexOf(sch, last)) != -1) {
			index++;
			buf.append(expression.substring(last, index));
			last = index;
			if (index < length) {
				StringBuffer oName = new StringBuffer();
				char ch = expression.charAt(index);
				int idx;
				if (ch != '\"') {
					idx = index;
					while (operators.indexOf(ch) == -1) {
						oName.append(ch);
						if (idx >= expression.length() - 1) {
							idx++;
							break;
						}
						idx++;
						ch = expression.charAt(idx);
					}
				}
				else {
					// Copies the opening quote and leaves last on the closing quote, so the next
					// append writes it back after the name.
					index++;
					idx = expression.indexOf('\"', index);
					buf.append(ch);
					oName.append(expression.substring(index, idx));
				}
				if (oName.toString().equalsIgnoreCase(oldName)) {
					if (space && ch != '\"') {
						buf.append('\"').append(newName).append('\"');
					}
					else {
						buf.append(newName);
					}
				}
				else {
					buf.append(oName);
				}
				last = idx;
			}
		}
		buf.append(expression.substring(last));
		return buf.toString();
	}
	/**
	 * Works depth-first, adding to ret each descendant whose runtime class name equals className
	 * exactly, so subclasses do not match. It descends only into CategoryInfo children (every
	 * JBusinessLogic is one), and a matching container lands after its own matches because the
	 * recursion runs first.
	 */
	private static void getChildren(BLContainer container,String className,Vector ret){
		BLNode[] bns = container.getBLChildren();
		for (int i = 0; i < bns.length; i++) {
			BLNode bn = bns[i];
			if(bn instanceof BLContainer&&(bn instanceof CategoryInfo||bn instanceof JBusinessLogic)){
				BLContainer blContainer=(BLContainer)bn;
				getChildren(blContainer, className, ret);
			}
			if(bn.getClass().getName().equals(className)){
				ret.add(bn);
			}
		}
		
	}

}
