/*
 * Converts between user input, evaluated value-list items and plain database values, and provides
 * value-list comparisons built on them. toValueListItem evaluates an expression input, checks the
 * result type, wraps the value in a typed item class and copies the input details onto it.
 * toDbValue converts in the other direction. equals, contains and indexOf share one equality rule,
 * so membership and position searches agree. Errors are thrown as InvalidParameterException with a
 * resource message.
 */
package jet.parameter.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.formula.formulaExecutor.ExternalInfoProvider;
import jet.formula.formulaExecutor.FormulaContainerImpl;
import jet.log.JRLogger;
import jet.parameter.UserInput;
import jet.parameter.runtime.valuelist.item.BooleanValueListItem;
import jet.parameter.runtime.valuelist.item.CurrencyValueListItem;
import jet.parameter.runtime.valuelist.item.DateValueListItem;
import jet.parameter.runtime.valuelist.item.DatetimeValueListItem;
import jet.parameter.runtime.valuelist.item.EvalueatedValueListItem;
import jet.parameter.runtime.valuelist.item.IntegerValueListItem;
import jet.parameter.runtime.valuelist.item.NumberValueListItem;
import jet.parameter.runtime.valuelist.item.StringValueListItem;
import jet.parameter.runtime.valuelist.item.TimeValueListItem;

public class ValueListItemUtil {
    private static JRLogger LOGGER = JRLogger.getLogger(ValueListItemUtil.class.getName());

    /**
     * Always throws. Callers rely on this to leave their catch blocks without producing a value.
     */
    private static void fail(String key, Object[] args) throws InvalidParameterException {
        String errMsg = JResource.getMessage(key, args);
        throw new InvalidParameterException(errMsg);
    }

    public static Locale getLocale(UserInput item) {
        if (item == null) {
            return null;
        }
        if (item instanceof EvalueatedValueListItem) {
            return ((EvalueatedValueListItem) item).getLocale();
        }
        return null;
    }

    /**
     * Returns null for null or non-expression input, so only expressions are evaluated. Every
     * failure branch goes through fail, which throws, so value is non-null whenever the conversion
     * after the try is reached. The result carries the original expression text, its name, the
     * selected date and the input's locale.
     */
    public static EvalueatedValueListItem toValueListItem(UserInput item, String paramName, FormulaContainerImpl container, ExternalInfoProvider provider) throws InvalidParameterException {
        if (null == item || !item.isExpression()) {
            return null;
        }
        DbValue value = null;
        int dataType = -1;
        try {
            value = container.executeFormulaByExp(item.getUserInput(), provider, paramName);
            dataType = DataTypeDef.SqlToFml(value.getSqlType(), value.isCurrency());
            // A result whose formula type is not assignable to type code 35 is rejected, with the
            // type name, the expression and the parameter name as message arguments.
            if (!DataTypeDef.isAssignableFrom(35, dataType)) {
                fail("PARAM_INCOMPATIBLE_TYPE", new Object[]{DataTypeDef.toString(dataType), item.getUserInput(), paramName});
            }
        } catch (ExecFormulaFailedException e) {
            LOGGER.error("PARAM_EXEC_EXPRESSION_FAIL:", e);
            fail("PARAM_EXEC_EXPRESSION_FAIL", new Object[]{item.getUserInput()});
        } catch (ParseFormulaFailedException e) {
            fail("PARAM_PARSE_EXPRESSION_FAIL", new Object[]{item.getUserInput(), e.toString()});
        }
        EvalueatedValueListItem re = toValueListItem(value);
        re.setUserInput(item.getUserInput(), item.isExpression(), item.getExpressionName(), item.getSelectedDate(), getLocale(item));
        return re;
    }

    /**
     * An item that already is an evaluated value-list item is returned unchanged. Otherwise the
     * column's SQL type and currency flag map to a formula type code that picks the item class;
     * for example, code 6 builds a DateValueListItem. Codes outside 1 to 8 give null, and the
     * chosen item takes its value through set.
     */
    public static EvalueatedValueListItem toValueListItem(DbValue item) {
        DbValue itemValue = null;
        if (item instanceof EvalueatedValueListItem) {
            return (EvalueatedValueListItem) item;
        }
        DbColDesc col = item.getColDesc();
        switch (DataTypeDef.SqlToFml(col.getSqlType(), col.isCurrency())) {
            case 1:
                itemValue = new IntegerValueListItem(col);
                break;
            case 2:
                itemValue = new NumberValueListItem(col);
                break;
            case 3:
                itemValue = new CurrencyValueListItem(col);
                break;
            case 4:
                itemValue = new BooleanValueListItem(col);
                break;
            case 5:
                itemValue = new StringValueListItem(col);
                break;
            case 6:
                itemValue = new DateValueListItem(col);
                break;
            case 7:
                itemValue = new TimeValueListItem(col);
                break;
            case 8:
                itemValue = new DatetimeValueListItem(col);
                break;
        }
        if (itemValue == null) {
            return null;
        }
        itemValue.set(item);
        return (EvalueatedValueListItem) itemValue;
    }

    /**
     * Makes a fresh DbValue for the item's column and copies the item into it. Any exception is
     * logged rather than thrown, so a failure in makeDbValue leaves the result null.
     */
    public static DbValue toDbValue(EvalueatedValueListItem item) {
        DbValue value = null;
        try {
            value = DbValue.makeDbValue(((DbValue) item).getColDesc());
            value.set((DbValue) item);
        } catch (Exception e) {
            LOGGER.error("Cast EvalueatedValueListItem " + item.getClass() + " to DbValue failed: ", e);
        }
        return value;
    }

    /**
     * Joins the four input fields with semicolons. For example, the expression today() named Today
     * gives today();true;Today; followed by the selected date.
     */
    public static String toString(UserInput item) {
        return item.getUserInput() + ";" + item.isExpression() + ";" + item.getExpressionName() + ";" + item.getSelectedDate();
    }

    /**
     * Formats through a ParamDesc built only to carry the name and pattern, reusing its display
     * logic for the given locale.
     */
    public static String format(DbValue value, String name, String pattern, Locale locale) {
        ParamDesc dummyPd = new ParamDesc("", name, "", new Vector(), new Vector(), pattern, 0, 0, 0, "", new Vector(), new Vector(), "", false);
        return dummyPd.getDisplayValue(value, locale);
    }

    /**
     * Returns true only when both values are non-null, equal as DbValues, and both evaluated
     * value-list items that also equal each other. Every other combination returns false.
     */
    public static boolean equals(DbValue item1, DbValue item2) {
        if (item1 != null && item2 != null && item1.equals(item2)) {
            EvalueatedValueListItem valueItem1 = null;
            EvalueatedValueListItem valueItem2 = null;
            if (item1 instanceof EvalueatedValueListItem) {
                if (item2 instanceof EvalueatedValueListItem) {
                    valueItem1 = (EvalueatedValueListItem) item1;
                    valueItem2 = (EvalueatedValueListItem) item2;
                    return valueItem1.equals(valueItem2);
                }
                return false;
            } else if (item2 instanceof EvalueatedValueListItem) {
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * A null vector or null item gives false. Elements are cast to DbValue, so the vector must
     * hold only DbValue objects.
     */
    public static boolean contains(Vector v, DbValue item) {
        if (v == null) {
            return false;
        }
        if (item == null) {
            return false;
        }
        Enumeration vec = v.elements();
        while (vec.hasMoreElements()) {
            DbValue element = (DbValue) vec.nextElement();
            if (equals(element, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first element that matches under equals, or -1 for a null vector, a
     * null item or no match.
     */
    public static int indexOf(Vector vec, DbValue item) {
        if (vec == null) {
            return -1;
        }
        if (item == null) {
            return -1;
        }
        for (int i = 0; i < vec.size(); i++) {
            DbValue element = (DbValue) vec.elementAt(i);
            if (equals(element, item)) {
                return i;
            }
        }
        return -1;
    }
}
