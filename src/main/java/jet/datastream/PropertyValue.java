package jet.datastream;

import com.mirevo.util.JRLog;

import jet.util.JRInterruptedException;
import jet.util.JStringToolKit;
import jet.util.MiscTools;
import jet.util.Propertiable;

public class PropertyValue implements Propertiable {

    /** The object if property value is static. */
    protected Object value = null;

    private Object[] changeBy = { null, null, null };
    // types of the change-by values, indexed like changeBy
    private short[] changeByType = { 0, 0, 0 };

    /** Type of the property value. */
    protected int tag = 0;

    private Object runtimeChangeBy = null;
    /** Creates PropertyValue object. */
    public PropertyValue() {
    }

    /** Creates PropertyValue of the specified type. */
    public PropertyValue(int tag) {
        this.tag = tag;
    }

    /** Sets the property type. */
    public void resetPropertyType(int tag) {

        this.tag = tag;

    }

    /** Gets the object, changed by object is prior to original value. */
    public Object getObject() {

        if (changeBy[0] != null) {
            return changeBy[0];
        } else {
            return value;
        }

    }

    /** Sets the runtime changed value object. */
    public void setRuntimeChangeBy(Object o) {
        runtimeChangeBy = o;
    }

    /** Gets the runtime changed value. */
    public Object getRuntimeChangeBy() {

        return getCurrentChangedBy(true);
    }

    /** Gets if a runtime changed value is set. */
    public boolean isSetRuntimeChgBy() {

        return isCurrentChangedBy(true);

    }
    /** Gets if current value changed by others. */
    public boolean isCurrentChangedBy(boolean returnRuntime) {

        boolean isChanged = changeBy[1] != null ||
                changeBy[2] != null ||
                changeBy[0] != null;
        if (isChanged) {
            return true;
        }

        if (returnRuntime) {
            return runtimeChangeBy != null;
        } else {
            return false;
        }

    }

    /** Gets the changed value object. */
    public Object getCurrentChangedBy(boolean returnRuntime) {

        if (returnRuntime && runtimeChangeBy != null) {
            return runtimeChangeBy;
        } else {
            if (changeBy[1] != null) {
                return changeBy[1];
            } else {
                if (changeBy[2] != null) {
                    return changeBy[2];
                } else {
                    if (changeBy[0] != null) {
                        return changeBy[0];
                    } else {
                        return null;
                    }
                }
            }

        }

    }

    /** Gets the original value object. */
    public Object getNormalObject() {
        if (tag == 1 && value == null) {
            try {
                value = Boolean.valueOf(false);
            } catch (JRInterruptedException e){
                if (JRLog.isError(2)) {
                    JRLog.error( 2, "get JRInterruptedException " , e );
                }
                throw e;
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
        }

        return value;
    }
    /** Sets the original value object. */
    public void setObject(Object obj) {
        value = obj;
    }

    /** Sets the changed value object. */
    public void setChangeByObject(Object obj) {
        setChangeByObject(obj, (short) 0);
    }

    /** Sets the changed value object. */
    public void setChangeByObject(Object obj, short type) {
        changeBy[0] = obj;
        changeByType[0] = type;
    }

    /** Sets the formatted text value object. */
    public void setChangeByFmtt(Object obj) {
        changeBy[1] = obj;
    }

    /** Sets the BL changed value object. */
    public void setChangeByBL(Object obj) {
        setChangeByBL(obj, (short) 0);
    }

    /** Sets the BL changed value object. */
    public void setChangeByBL(Object obj, short type) {
        changeBy[2] = obj;
        changeByType[2] = type;
    }

    /** Gets if value was been changed by the changed object. */
    public boolean isChangeByOther() {
        return changeBy[0] != null;
    }

    public short getChangeByOtherType()
    {
        return changeByType[0];
    }
    /** Gets if value was been changed by the formatted text object. */
    public boolean isChagneByFmtt() {
        return changeBy[1] != null;
    }

    /** Gets if value was been changed by the BL object. */
    public boolean isChangeByBL() {
        return changeBy[2] != null;
    }

    /** Gets the BL object. */
    public Object getChangeByBL() {
        return changeBy[2];
    }

    public short getChangeByBLType()
    {
        return changeByType[2];
    }

    /** Gets the formatted text object. */
    public Object getChangeByFmtt() {
        return changeBy[1];
    }

    /** Saved the property value to text string. */
    public String saveFullChangeBy() {

        StringBuffer str = new StringBuffer();

        if (changeBy[0] != null)
        {
            str.append(changeBy[0]);
            if (changeByType[0] != 0)
            {
                str.append("~'@~");
                str.append(changeByType[0]);
            }
        }
        else
            str.append("");
        str.append("\u0007");

        if (changeBy[1] != null)
            str.append(changeBy[1]);
        else
            str.append("");
        str.append("\u0007");

        if (changeBy[2] != null)
        {
            str.append(changeBy[2]);
            if (changeByType[2] != 0)
            {
                str.append("~'@~");
                str.append(changeByType[2]);
            }
        }
        else
            str.append("");

        return str.toString();
    }

    /** Restored the property value from the saved string. */
    public void loadFullChangeBy(String str) {

        String[] list = JStringToolKit.splitString(str,
                                                   "\u0007");
        if (list.length == 1) {
            changeBy[0] = list[0];
        } else {
            if (list[0].length() > 0)
            {
                String[] buffVal = JStringToolKit.splitString(list[0], "~'@~");
                short type = 0;
                if (buffVal.length > 1)
                    type = Short.parseShort(buffVal[1]);
                setChangeByObject(buffVal[0], type);
            }
            if (list[1].length() > 0)
                changeBy[1] = list[1];
            if (list[2].length() > 0)
            {
                String[] buffVal = JStringToolKit.splitString(list[2], "~'@~");
                short type = 0;
                if (buffVal.length > 1)
                    type = Short.parseShort(buffVal[1]);
                setChangeByBL(buffVal[0], type);
            }
        }

    }

    /** Sets value by a string, it transform the string according to property tag. */
    public void set(String str) {
        switch (tag) {
        case 1:
            try {
                value = Boolean.valueOf(str);
            } catch (JRInterruptedException e){
                if (JRLog.isError(2)) {
                    JRLog.error( 2, "get JRInterruptedException " , e );
                }
                throw e;
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
            break;
        case 4:
        case 5:
            try {
                value = (new Double(str)).intValue();
            } catch (JRInterruptedException e){
                if (JRLog.isError(2)) {
                    JRLog.error( 2, "get JRInterruptedException " , e );
                }
                throw e;
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
            break;
        case 2:
            value = MiscTools.mapStringToColor(str);
            break;
        case 7:
            throw new UnsupportedOperationException("Error Called: " +
                    "CAN NOT SET IMAGE TO NOT-Image-Property");
        case 6:
        case 15:
            value = str;
            break;
        case 11:
            try {
                value = new Double(str);
            } catch (JRInterruptedException e){
                if (JRLog.isError(2)) {
                    JRLog.error( 2, "get JRInterruptedException " , e );
                }
                throw e;
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
        default:
            break;
        }

    }

    /** Gets the type of the property. */
    public int getPropType() {
        return tag;
    }

    public Object getUnifiedObject() {
        if (changeBy[1] != null) {
            return changeBy[1];
        } else {
            if (changeBy[2] != null) {
                return changeBy[2];
            } else {
                if (changeBy[0] != null) {
                    return changeBy[0];
                } else {
                    return value;
                }
            }

        }

    }
    public boolean isCurrentAutoValue() {
      return false;
    }
    public boolean setAsAutoValue(boolean b) {
      return false;
    }
}
