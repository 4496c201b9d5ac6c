package jet.formula;

import com.mirevo.ibus.InfoLifeCycleType;
import com.mirevo.ibus.InformationBus;
import com.mirevo.ibus.InformationBusManager;
import com.mirevo.ibus.InformationContainer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.util.JFieldValueNLSManager;

/**
 * This class is the built-in functions class of Jet.
 */
public class Functions {

    private static final int CurrentDateTime =  1;

    public MyCalendar gc = new MyCalendar();

    /* 
     * keys of the rounding modes
     */
    public static final String[] ROUND_MODEL_KEY={"UP","DOWN","CEILING","FLOOR","HALF_UP","HALF_DOWN","HALF_EVEN"};

    // Use to return result without creating new object
    DbValue[] cache = new DbValue[33]; 

    /**
     * The time zone used for grouping dates when the spec formula gives no zone offset.
     */
    protected TimeZone tz;


    JavaFormula javaFormula;

    private static final String ForEachMonth = "for each month";
    private static final String ForEachQuarter = "for each quarter";
    private static final String ForEachWeek = "for each half year";
    private static final String ForEachYear = "for each year";

    // Builds the group name of a date/time value for the unit and interval of the spec formula
    public String specNameDateTime(DbDateTime value, SpecFormulaDateTime unitClass) {
        String temp = null;
        // A null date is grouped under the spec formula's other-group name only when null groups
        // are kept, and under "Others" otherwise.
        if (value.isNull()) {
            if (unitClass.isKeepNullGroup())
                temp = unitClass.getOtherGroupName();
            else
                temp = "Others";
            return temp;
        }

        // Zone precedence is the spec formula's own zone, then the tz field, then the JVM default.
        // Every branch that returns a label puts gc back to its previous zone, so later users of
        // gc keep their zone.
        TimeZone defaultTimeZone = TimeZone.getDefault();
        if (unitClass.useZoneOffset())
            defaultTimeZone = unitClass.getTimeZone();
        else
        if (tz != null)
            defaultTimeZone = tz;
        TimeZone oldTimeZone = gc.getTimeZone();
        gc.setTimeZone(defaultTimeZone);

        switch (unitClass.getUnit()) {
            case 1 :
                int interval = unitClass.getInterval();
                if (interval == 1) {
                    // The first day of the week is set before the time so the week fields used by
                    // later adds follow the spec formula.
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    // The fields are recomputed from the new time before any get or add reads
                    // them.
                    gc.computeFields();
                    temp = Quarter(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(Quarter(gc));
                    sb.append('-');
                    // Ranges show the first and the last unit inclusive: interval 3 from 2020
                    // gives "2020-2022".
                    gc.add(Calendar.YEAR, interval - 1);
                    sb.append(Quarter(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case 2 :
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp = Prev(gc) + "/" + Quarter(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(Prev(gc) + "/" + Quarter(gc));
                    sb.append('-');
                    gc.add(Calendar.MONTH, interval - 1);
                    sb.append(Prev(gc) + "/" + Quarter(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case 5 :
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp = Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc));
                    sb.append('-');
                    // Interval 3 from 01/30/2021 adds two days and gives "01/30/2021-02/01/2021".
                    gc.add(Calendar.DAY_OF_MONTH, interval - 1);
                    sb.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case 10 :
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp =
                        Prev(gc)
                            + "/"
                            + PopulationVariance(gc)
                            + "/"
                            + Quarter(gc)
                            + " "
                            + Pmt(gc)
                            + ":00";
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc) + " " + Pmt(gc)+ ":00");
                    sb.append('-');
                    // Interval 3 from 09:15 gives "01/30/2021 09:00-01/30/2021 11:00", since
                    // minutes are always shown as ":00".
                    gc.add(Calendar.HOUR_OF_DAY, interval - 1);
                    sb.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc) + " " + Pmt(gc)+ ":00");
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case 12 :
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp =
                        Prev(gc)
                            + "/"
                            + PopulationVariance(gc)
                            + "/"
                            + Quarter(gc)
                            + " "
                            + Pmt(gc)
                            + ":"
                            + PV(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc) + " " + Pmt(gc)+ ":" + PV(gc));
                    sb.append('-');
                    gc.add(Calendar.MINUTE, interval - 1);
                    sb.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc) + " " + Pmt(gc)+ ":" + PV(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case 13 :
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp =
                        Prev(gc)
                            + "/"
                            + PopulationVariance(gc)
                            + "/"
                            + Quarter(gc)
                            + " "
                            + Pmt(gc)
                            + ":"
                            + PV(gc)
                            + ":"
                            + PPmt(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb = new StringBuffer();
                    sb.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc) + " " + Pmt(gc)+ ":" + PV(gc) + ":" + PPmt(gc));
                    sb.append('-');
                    gc.add(Calendar.SECOND, interval - 1);
                    sb.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc) + " " + Pmt(gc)+ ":" + PV(gc) + ":" + PPmt(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb.toString();
                }
            case 20 :
                interval = unitClass.getInterval();
                gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                gc.setTime(value.value);
                gc.computeFields();
                StringBuffer sb = new StringBuffer();
                sb.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc));
                sb.append('-');
                // The end label is interval times six months after the start. Interval 1 from
                // 01/01/2021 gives "01/01/2021-07/01/2021".
                gc.add(Calendar.MONTH, interval * 6);
                sb.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc));
                gc.setTimeZone(oldTimeZone);
                return sb.toString();
            case 21 :
                interval = unitClass.getInterval();
                gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                gc.setTime(value.value);
                gc.computeFields();
                StringBuffer sb1 = new StringBuffer();
                sb1.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc));
                sb1.append('-');
                // Worked example with interval 3 from 01/01/2021: two months are added to reach
                // 03/01/2021, and the odd half month then sets day 16, giving
                // "01/01/2021-03/16/2021". A start on any day other than 1 instead moves to day 1
                // of the following month.
                gc.add(Calendar.MONTH, interval - interval % 2);
                // an odd interval adds half a month
                if (interval % 2 != 0) {
                    if (gc.get(Calendar.DAY_OF_MONTH) == 1)
                        gc.set(Calendar.DAY_OF_MONTH, 16);
                    else {
                        gc.add(Calendar.MONTH, 1);
                        gc.set(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                sb1.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc));
                gc.setTimeZone(oldTimeZone);
                return sb1.toString();
            case 22:
                interval = unitClass.getInterval();
                if (interval == 1) {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    temp = Next(gc) + "," + Quarter(gc);
                    gc.setTimeZone(oldTimeZone);
                    return temp;
                } else {
                    gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                    gc.setTime(value.value);
                    gc.computeFields();
                    StringBuffer sb2 = new StringBuffer();
                    sb2.append(Next(gc) + "," + Quarter(gc));
                    sb2.append('-');
                    // The end label is interval quarters after the start, not interval minus one.
                    // Interval 2 from the first quarter of 2021 gives "1,2021-3,2021".
                    gc.add(Calendar.MONTH, interval * 3);
                    sb2.append(Next(gc)+ "," + Quarter(gc));
                    gc.setTimeZone(oldTimeZone);
                    return sb2.toString();
                }
            case 23 :
            case 24 :
                // Both units share one body and differ only in the week count set below.
                int fcClass = unitClass.getUnit();
                if (fcClass == 24)
                    interval = unitClass.getInterval();
                else
                    interval = unitClass.getInterval() * 2;
                gc.setFirstDayOfWeek(unitClass.getFirstDayOfWeek());
                gc.setTime(value.value);
                gc.computeFields();
                StringBuffer sb2 = new StringBuffer();
                sb2.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc));
                sb2.append('-');
                // Unit 24 spans interval weeks and unit 23 spans twice that. The end label is the
                // day before the next span starts, so from Monday 03/01/2021 with unit 24 and
                // interval 1 the result is "03/01/2021-03/07/2021".
                gc.add(Calendar.WEEK_OF_YEAR, interval);
                gc.add(Calendar.DAY_OF_MONTH, -1);
                sb2.append(Prev(gc) + "/" + PopulationVariance(gc) + "/" + Quarter(gc));
                gc.setTimeZone(oldTimeZone);
                return sb2.toString();
            default :
                // When assertions are disabled an unknown unit yields a null name.
                assert(false):"unknown SpecFormulaDateTime time unit" + unitClass.getUnit();
                return null;
        }
    }

    private String Next(MyCalendar calendar) {
        // Returns the quarter number from 1 to 4; May, which is month index 4, gives 2.
        return String.valueOf((gc.get(Calendar.MONTH) / 3) + 1);
    }
    
    private String PPmt(MyCalendar calendar) {
        String temp = String.valueOf(gc.get(Calendar.SECOND));
        if (temp.length() == 1)
            temp = "0" + temp;
        return temp;
    }

    private String PV(MyCalendar calendar) {
        String temp = String.valueOf(gc.get(Calendar.MINUTE));
        if (temp.length() == 1)
            temp = "0" + temp;
        return temp;
    }

    private String Pmt(MyCalendar calendar) {
        String temp = String.valueOf(gc.get(Calendar.HOUR_OF_DAY));
        if (temp.length() == 1)
            temp = "0" + temp;
        return temp;
    }

    private String PopulationVariance(MyCalendar calendar) {
        // Pads single digits, so day 7 gives "07". The hour, minute and second helpers above pad
        // the same way.
        String temp = String.valueOf(gc.get(Calendar.DAY_OF_MONTH));
        if (temp.length() == 1)
            temp = "0" + temp;
        return temp;
    }

    private String Prev(MyCalendar calendar) {
        // Month is 1-based and padded to two digits, so January gives "01".
        String temp = String.valueOf(gc.get(Calendar.MONTH) + 1);
        if (temp.length() == 1)
            temp = "0" + temp;
        return temp;
    }

    private String Quarter(MyCalendar calendar) {
        // Era 0 gets a " BC" suffix after the year.
        return String.valueOf(calendar.get(Calendar.YEAR))
            + ((calendar.get(Calendar.ERA) == 0) ? " BC" : "");
    }

    public DbDate FirstDayOfWeek(DbDateTime param0) {
        return ForEachWeek(param0);
    }

    public DbDate FirstDayOfMonth(DbDateTime param0) {
        return ForEachMonth(param0);

    }

    public DbDate FirstDayOfYear(DbDateTime param0) {
        return ForEachYear(param0);
    }

    public DbDate FirstDayOfQuarter(DbDateTime param0) {
        return ForEachQuarter(param0);
    }

    public DbDate FirstSundayOfMonth(DbDateTime param0) {
        if(param0.bNull)
            cache[6].bNull=true;
        else
        {
            gc.setTime(param0.value);
            gc.computeFields();
            gc.set(Calendar.HOUR_OF_DAY, 0);
            gc.set(Calendar.MINUTE, 0);
            gc.set(Calendar.SECOND, 0);
            gc.set(Calendar.MILLISECOND, 0);
            gc.set(Calendar.DAY_OF_MONTH, 1);
            gc.set(Calendar.DAY_OF_MONTH, 1);
            // Time is cut to midnight in gc's zone first. When the 1st is a Wednesday (w = 4), 1 +
            // 7 - 4 = 3 days are added, landing on the 4th.
            int w = gc.get(Calendar.DAY_OF_WEEK);
            if(w != Calendar.SUNDAY)
                gc.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY + 7 - w);
    
            ((DbDate) cache[6]).value = gc.getTimeInMillis();
            cache[6].bNull=false;
        }
        return (DbDate) cache[6];
    }

    public DbDate FirstSundayOfYear(DbDateTime param0) {
        if(param0.bNull)
            cache[6].bNull=true;
        else
        {
            gc.setTime(param0.value);
            gc.computeFields();
            gc.set(Calendar.HOUR_OF_DAY, 0);
            gc.set(Calendar.MINUTE, 0);
            gc.set(Calendar.SECOND, 0);
            gc.set(Calendar.MILLISECOND, 0);
            gc.set(Calendar.DAY_OF_MONTH, 1);
            // Same steps as for the month, but counting from January 1.
            gc.set(Calendar.DAY_OF_YEAR, 1);
            int w = gc.get(Calendar.DAY_OF_WEEK);
            if(w != Calendar.SUNDAY)
                gc.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY + 7 - w);
    
            ((DbDate) cache[6]).value = gc.getTimeInMillis();
            cache[6].bNull=false;
        }
        return (DbDate) cache[6];
    }

    public DbBit isAll(fArray param0) {
        if(param0.bNull)
            cache[4].bNull=true;
        else
        {
            ((DbBit) cache[4]).value = param0.isAll();
            cache[4].bNull=false;
        }
        return (DbBit) cache[4];
    }

    private java.util.Date MRound;

    public void setSelectedDate(java.util.Date selectedDate) {
        MRound = selectedDate;
    }

    /**
     * Returns the date set through setSelectedDate and falls back to CurrentDateTime() while none
     * is set.
     */
    public DbTimestamp selectedDate() {
        if (null != MRound){
            ((DbTimestamp)cache[8]).value = MRound.getTime();
            cache[8].bNull=false;
            return (DbTimestamp) cache[8] ;
        }
        else
            return CurrentDateTime();
    }

    public DbBit any(fBoolArray param0) {
        if(param0.bNull)
            cache[4].bNull=true;
        else
        {
            ((DbBit) cache[4]).value=false;
            // An empty array gives a non-null false.
            if(param0.value.length==0)
                cache[4].bNull=false;
            else
            for(int i=0;i<param0.value.length;i++)
            {
              // Null elements are skipped, and the first true element makes the result true and
              // ends the scan.
              if(!param0.value[i].bNull)
              {
                  cache[4].bNull=false;
                  if(((DbBit)param0.value[i]).value)
                  {
                      ((DbBit) cache[4]).value=true;
                      break;
                  }
              }
            }
        }
        return (DbBit) cache[4];
    }

    public DbBit every(fBoolArray param0) {
        if(param0.bNull)
            cache[4].bNull=true;
        else
        {
            cache[4].bNull=false;
            // An empty array gives false, and a null element counts as false.
            if(param0.value.length==0)
                ((DbBit) cache[4]).value=false;
            else
            {
                ((DbBit) cache[4]).value=true;
                for(int i=0;i<param0.value.length;i++)
                {
                    if(param0.value[i].bNull || !((DbBit)param0.value[i]).value)
                    {
                        ((DbBit) cache[4]).value=false;
                        break;
                    }
                }
            }
        }
        return (DbBit) cache[4];
    }

    // scope: 0 global, 1 organization, 2 user
    private InformationContainer REPORT_NAME(int scope)
    {
        InformationBusManager _manager=javaFormula.getInformationBusManager();
        if(_manager==null)
            return null;
        // The bus is looked up by the current user name, and a missing manager or bus yields null.
        // A scope other than 0, 1 or 2 also yields null.
        InformationBus _bus = _manager.getInformationBus(javaFormula.__sys__USERNAME.get());
        if(_bus==null)
            return null;
        InformationContainer _container=null;
        switch(scope)
        {
            case 0: _container = _bus.getGlobalInformationContainer(); break;
            case 1: _container = _bus.getOrganizationInformationContainer(); break;
            case 2: _container = _bus.getUserInformationContainer(); break;
        }
        return _container;
    }


    
    /**
     * A null key or a missing container yields null without touching the bus.
     */
    private Object getInfo(int scope, DbChar key)
    {
        if(key.bNull)
            return null;
        InformationContainer _container = REPORT_NAME(scope);
        if(_container==null)
            return null;
        
        return _container.getInfo(key.value);
        
    }
    
    public DbChar getInfo(DbChar key) {
      // A found value is stored as its toString() text, and a missing one gives a null result.
      Object _value = this.getInfo(0,key); 
      if( _value != null )
      {
          ((DbChar) cache[5]).value = _value.toString();
          cache[5].bNull=false;
      }
      else
          cache[5].bNull=true;
      return (DbChar) cache[5];
    }
    /**
     * Returns the key unchanged. Nothing is stored when the key is null or no container exists,
     * and the value text is stored as is with a LONG_TIME life cycle.
     */
    public DbChar putInfo(DbChar key, DbChar value) {
        if(!key.bNull)
        {
            InformationContainer _container = REPORT_NAME(0);
            if(_container!=null)
                _container.putInfo(key.value,value.value,InfoLifeCycleType.LONG_TIME,null);
        }
        return key;
    }
    /**
     * Returns the key unchanged, and does nothing for a null key or a missing container.
     */
    public DbChar removeInfo(DbChar key) {
        if(!key.bNull)
        {
            InformationContainer _container = REPORT_NAME(0);
            if(_container!=null)
                _container.removeInfo(key.value);
        }
        return key;
    }
    public DbChar getOrgInfo(DbChar key) {
      Object _value = this.getInfo(1,key); 
      if( _value != null )
      {
          ((DbChar) cache[5]).value = _value.toString();
          cache[5].bNull=false;
      }
      else
          cache[5].bNull=true;
      return (DbChar) cache[5];
    }
    public DbChar putOrgInfo(DbChar key, DbChar value) {
        if(!key.bNull)
        {
            InformationContainer _container = REPORT_NAME(1);
            if(_container!=null)
                _container.putInfo(key.value,value.value,InfoLifeCycleType.LONG_TIME,null);
        }
        return key;
    }
    public DbChar removeOrgInfo(DbChar key) {
        if(!key.bNull)
        {
            InformationContainer _container = REPORT_NAME(1);
            if(_container!=null)
                _container.removeInfo(key.value);
        }
        return key;
    }
    public DbChar getUserInfo(DbChar key) {
      Object _value = this.getInfo(2,key); 
      if( _value != null )
      {
          ((DbChar) cache[5]).value = _value.toString();
          cache[5].bNull=false;
      }
      else
          cache[5].bNull=true;
      return (DbChar) cache[5];
    }
    public DbChar putUserInfo(DbChar key, DbChar value) {
        if(!key.bNull)
        {
            InformationContainer _container = REPORT_NAME(2);
            if(_container!=null)
                _container.putInfo(key.value,value.value,InfoLifeCycleType.LONG_TIME,null);
        }
        return key;
    }
    public DbChar removeUserInfo(DbChar key) {
        if(!key.bNull)
        {
            InformationContainer _container = REPORT_NAME(2);
            if(_container!=null)
                _container.removeInfo(key.value);
        }
        return key;
    }

    
    /**
     * Translation without a field name; always returns null.
     * 
     * @param value DbChar input value to be translated
     * @return null
     */
    public DbChar Translate(DbChar value) {
      return null;
    }
    
    /**
     * Returns the field text unchanged when there is no bind name or no NLS manager. Otherwise it
     * returns the manager's result, which callers treat as possibly null.
     */
    private String translate(String field, String bindName) {
        if (bindName == null) {
            return field;
        }
        JFieldValueNLSManager _manager = javaFormula.getJFieldValueNLSManager();
        if (_manager == null) {
            return field;
        }
        return _manager.getFieldBindNLSValue(bindName, field);
    }


    /**
     * Do translation.
     * 
     * @param field DbChar bind name used for the translation
     * @param msg DbChar input value to be translated
     * @return DbChar translated value
     */
    public DbChar Translate(DbChar field, DbChar msg) {
	    // A null message gives a null result. A null bind name or a null translation gives a copy
	    // of the message.
	    if (msg.bNull) {
	        cache[5].bNull = true;
	        return (DbChar) cache[5];
	    }
        if (field.bNull) {
            ((DbChar) cache[5]).set(msg);
        } else {
            String _tranlateStr = translate(msg.value, field.value);
            if (_tranlateStr != null) {
                ((DbChar) cache[5]).value = _tranlateStr;
            } else {
                ((DbChar) cache[5]).set(msg);
            }
        }
        cache[5].bNull = false;
        return (DbChar) cache[5];
    }

    
    /**
     * The bind name is looked up by the upper-cased name in the parameter mapping when isParam is
     * set, and in the field mapping otherwise. A missing mapping, bind name or translation at any
     * step falls back to a copy of the message.
     */
    private DbChar ROUND_MODEL_KEY(DbChar msg, DbChar field, boolean isParam) {
	    if (msg.bNull) {
	        cache[5].bNull = true;
	        return (DbChar) cache[5];
	    }
	    if (field.bNull) {
            ((DbChar) cache[5]).set(msg);
        } else {
            HashMap _map = null;
            if (isParam) {
                  _map = javaFormula.getParamDataMapping();
            } else {
                  _map = javaFormula.getFieldDataMapping();
            }
            if (_map == null) {
                ((DbChar) cache[5]).set(msg);
            } else {
                String _bindname = (String) _map.get(field.value.toUpperCase());
                if (_bindname == null) {
                    ((DbChar) cache[5]).set(msg);
                } else {
                    String _tranlateStr = translate(msg.value, _bindname);
                    if (_tranlateStr != null) {
                        ((DbChar) cache[5]).value = _tranlateStr;
                    } else {
                        ((DbChar) cache[5]).set(msg);
                    }
                }
            }
            
        }
	    cache[5].bNull = false;
        return (DbChar) cache[5];
	}
    /**
     * Do translation.
     * 
     * @param msg DbChar input value to be translated
     * @param field DbChar field name
     * @return DbChar translated value
     */
    public DbChar TranslateByFieldName(DbChar msg, DbChar field) {
         return ROUND_MODEL_KEY(msg, field, false);
    }
    
    /**
     * Do translation.
     * 
     * @param msg DbChar input value to be translated
     * @param field DbChar parameter name
     * @return DbChar translated value
     */
    public DbChar TranslateByParamName(DbChar msg, DbChar field) {
        return ROUND_MODEL_KEY(msg, field, true);
    }


     private DbChar Next=new DbChar();



}
