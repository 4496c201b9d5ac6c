/*
 * Binds a chart's series and category data to worksheet cell ranges for Excel export. getChartInfo
 * picks the detail path (buildDetailChart, then fillChart) or the grouped path (buildChart). Each
 * path matches the cell positions held in FieldInfo objects against the values in the
 * BindChartInfo's ChartDataInfo, reorders them to that data's order, and writes absolute A1-style
 * references into the chart's TypeInfo series objects. Any mismatch in counts, values or sheets
 * logs an error code when error logging is on and returns the BindChartInfo early. buildRangeRef
 * and getCatRef turn runs of FieldInfo cells into comma-joined references.
 */
package jet.export.excel.chart;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSDBField;
import jet.datastream.DSObjectTool;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.Series1VType;
import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.api.chart.Series2VType;
import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.api.chart.Series3VType;
import jet.export.excel.api.chart.TypeInfo;
import jet.util.CharBinaryFormat;

/**
 * Instances hold only the charFormat cache. All other state lives in the BindFieldInfo and
 * BindChartInfo passed to getChartInfo, which the methods change in place: FieldInfo values,
 * series references and the chart data.
 */
public final class BindFieldToChart {
   /**
    * Log source id passed to every JRLog call here; the static block also uses it to set
    * logErrors.
    */
   private static int logSource = 2;
   /**
    * Read once at class load from JRLog.isError(logSource). Every error log except the DSException
    * one in groupValues depends on it, so a later change of log level has no effect here.
    */
   private static boolean logErrors;
   /**
    * Series name used when serIndex is -1, so every field in a column then lands in one series.
    */
   private static String emptyText;
   /**
    * Formatter cached by formatChar until a different pattern is requested; it is instance state,
    * so all calls on one instance share it.
    */
   private CharBinaryFormat charFormat;

   public BindFieldToChart() {
   }

   /**
    * The detail path matches raw category fields against the chart's categories. The other path
    * takes category and series names from each field's group names. Both return the BindChartInfo
    * they were given, typed as ExcelChartInfo.
    */
   public ExcelChartInfo getChartInfo(BindFieldInfo fieldInfo, BindChartInfo bindChartInfo) {
      return fieldInfo.isDetail() ? this.buildDetailChart(fieldInfo.getCat(), fieldInfo.getY1(), fieldInfo.getY2(), bindChartInfo) : this.buildChart(fieldInfo.getMissDataPostion(), fieldInfo.getY1(), fieldInfo.getY2(), fieldInfo.getCatIndex(), fieldInfo.getSerIndex(), bindChartInfo);
   }

   /**
    * Each y1 column, then each y2 column, becomes a map from series name to a category-indexed
    * FieldInfo array. The maps are matched to chartData.getSeriesValue() to recover the chart's
    * series order, and each series is written as a value reference into the 1V chart types in
    * turn. Every return path, success or failure, sets the chart data to null.
    */
   private ExcelChartInfo buildChart(String missDataPostion, Object[] y1, Object[] y2, short catIndex, short serIndex, BindChartInfo bindChartInfo) {
      ChartDataInfo chartData = bindChartInfo.getChartData();
      List category;
      // In swapped mode the category and series roles trade places: the series-name list becomes
      // the axis used to place fields, and the two group indexes are exchanged. If either index is
      // negative, no swap happens and the normal category list is used.
      if (chartData.isSwap()) {
         if (serIndex >= 0 && catIndex >= 0) {
            short temp = catIndex;
            catIndex = serIndex;
            serIndex = temp;
            category = chartData.getSeriesName();
         } else {
            category = chartData.getCategory();
         }
      } else {
         category = chartData.getCategory();
      }

      // Each y column must match one entry of seriesValue. For example, two y1 columns and one y2
      // column need exactly three entries.
      int sizeLen = 0;
      if (y1 != null) {
         sizeLen = y1.length;
      }

      if (y2 != null) {
         sizeLen += y2.length;
      }

      List seriesValue = chartData.getSeriesValue();
      if (sizeLen != seriesValue.size()) {
         bindChartInfo.setChartData((ChartDataInfo)null);
         if (logErrors) {
            JRLog.error(logSource, 2402315, "(" + seriesValue.size() + ")*(" + sizeLen + ")");
         }

         return bindChartInfo;
      } else {
         // All three encodings are read from getCatEncode here. They feed the series-name,
         // category and value formatting in collectSeries.
         String catEncodeZh = chartData.getCatEncode();
         String linkEncodeZh = chartData.getCatEncode();
         String dataEncodeZh = chartData.getCatEncode();
         List newy = new ArrayList();
         int i;
         if (y1 != null) {
            for(i = 0; i < y1.length; ++i) {
               // collectSeries returns true on failure, so true here aborts the whole binding.
               if (this.collectSeries((List)y1[i], newy, catIndex, serIndex, category, catEncodeZh, linkEncodeZh, dataEncodeZh)) {
                  bindChartInfo.setChartData((ChartDataInfo)null);
                  return bindChartInfo;
               }
            }
         }

         if (y2 != null) {
            for(i = 0; i < y2.length; ++i) {
               if (this.collectSeries((List)y2[i], newy, catIndex, serIndex, category, catEncodeZh, linkEncodeZh, dataEncodeZh)) {
                  bindChartInfo.setChartData((ChartDataInfo)null);
                  return bindChartInfo;
               }
            }
         }

         // Hashtable keys come back in no defined order, so each Series list built here stays
         // unordered until reorderSeries or the swap branch sorts it.
         List series = new ArrayList(newy.size());

         for(i = 0; i < newy.size(); ++i) {
            Hashtable h = (Hashtable)newy.get(i);
            Enumeration e = h.keys();
            List l = new ArrayList();

            while(e.hasMoreElements()) {
               Object serName = e.nextElement();
               FieldInfo[] serValue = (FieldInfo[])h.get(serName);
               Series s = new Series(serName, serValue);
               l.add(s);
            }

            series.add(l);
         }

         Object serFieldInfos = null;
         int serNum = series.size();
         // index[j] ends up naming the entry of series that matches seriesValue entry j. In the
         // swap branch it stays {0}, because only one entry exists.
         int[] index = new int[serNum];
         boolean[] used = new boolean[serNum];
         int j;
         // With swap on there must be exactly one column. Its series, one per original category,
         // are reordered so the k-th follows the k-th value of chartData.getCategory().
         if (chartData.isSwap()) {
            if (serNum != 1) {
               bindChartInfo.setChartData((ChartDataInfo)null);
               if (logErrors) {
                  JRLog.error(logSource, 2402341);
               }

               return bindChartInfo;
            }

            List findValue = chartData.getCategory();
            List ser = (List)series.get(0);
            int catNum = findValue.size();
            // One series per category is needed for the name match to be one to one.
            if (ser.size() != catNum) {
               bindChartInfo.setChartData((ChartDataInfo)null);
               if (logErrors) {
                  JRLog.error(logSource, 2402340);
               }

               return bindChartInfo;
            }

            // catOrder[j] = i means the series matching the j-th category sits at position i of
            // ser.
            int[] catOrder = new int[catNum];

            for(i = 0; i < catNum; ++i) {
               Series s = (Series)ser.get(i);
               // foundIt stays true while no category has matched. If it is still true after the
               // scan, the binding fails for this series name.
               boolean foundIt = true;

               for(j = 0; j < catNum; ++j) {
                  Object cat = findValue.get(j);
                  // sameValue compares strings ignoring case, so category "North" matches series
                  // name "north".
                  if (this.sameValue(cat, s.serName)) {
                     catOrder[j] = i;
                     foundIt = false;
                     break;
                  }
               }

               if (foundIt) {
                  bindChartInfo.setChartData((ChartDataInfo)null);
                  if (logErrors) {
                     JRLog.error(logSource, 2402339, s.serName);
                  }

                  return bindChartInfo;
               }
            }

            List ordered = new ArrayList();

            for(i = 0; i < catNum; ++i) {
               ordered.add(ser.get(catOrder[i]));
            }

            series.set(0, ordered);
         } else {
            // Greedy matching: each series list takes the first unused seriesValue entry that
            // reorderSeries can pair it with. An entry is never reused, so two identical columns
            // take different entries.
            for(i = 0; i < serNum; ++i) {
               List serList = (List)series.get(i);
               boolean notFound = true;

               for(j = 0; j < serNum; ++j) {
                  if (!used[j]) {
                     List findValue = (List)seriesValue.get(j);
                     List temp = this.reorderSeries(findValue, serList);
                     if (temp != null) {
                        notFound = false;
                        used[j] = true;
                        series.set(i, temp);
                        index[j] = i;
                        break;
                     }
                  }
               }

               if (notFound) {
                  bindChartInfo.setChartData((ChartDataInfo)null);
                  if (logErrors) {
                     JRLog.error(logSource, 2402318);
                  }

                  return bindChartInfo;
               }
            }
         }

         // Restores the chart's series order. With index = {2,0,1}, orderedSeries becomes
         // series[2], series[0], series[1], so position j lines up with seriesValue entry j.
         List orderedSeries = new ArrayList(series.size());

         for(i = 0; i < index.length; ++i) {
            orderedSeries.add(series.get(index[i]));
         }

         TypeInfo[] ti = bindChartInfo.getChartInfo().getTypeList();
         // Only the first type is inspected. 2V and 3V charts are not bound on this path; after
         // the log, control falls through to the common cleanup.
         if (ti[0].is2VSeriesChartType()) {
            if (logErrors) {
               JRLog.error(logSource, 2402319);
            }
         } else if (ti[0].is3VSeriesChartType()) {
            if (logErrors) {
               JRLog.error(logSource, 2402319);
            }
         } else {
            // Each series' cells must lie on a single sheet, though different series may use
            // different sheets.
            if (!this.checkSeriesSheets(orderedSeries)) {
               if (logErrors) {
                  JRLog.error(logSource, 2402352);
               }

               bindChartInfo.setChartData((ChartDataInfo)null);
               return bindChartInfo;
            }

            // typeIndex, seriesNum and seriesPos walk the chart's types as one flat list of series
            // slots. With types of 2 and 3 series, the first two references fill type 0 and the
            // next three fill type 1. Starting with seriesPos == seriesNum == 0 forces the first
            // type to load.
            int typeIndex = 0;
            TypeInfo typeInfo = null;
            int seriesNum = 0;
            int seriesPos = 0;
            i = 0;

            while(i < orderedSeries.size()) {
               List serList = (List)orderedSeries.get(i);
               j = 0;

               while(j < serList.size()) {
                  FieldInfo[] fi = ((Series)serList.get(j)).serValue;
                  String ref = this.buildRangeRef(fi, missDataPostion);
                  if (ref == null) {
                     bindChartInfo.setChartData((ChartDataInfo)null);
                     if (logErrors) {
                        JRLog.error(logSource, 2402342);
                     }

                     return bindChartInfo;
                  }

                  // move on to the next chart type once its series are all filled
                  while(seriesPos == seriesNum) {
                     typeInfo = ti[typeIndex++];
                     seriesNum = typeInfo.getSeriesNum();
                     seriesPos = 0;
                  }

                  Series1VInfo si = ((Series1VType)typeInfo).getSeries(seriesPos++);
                  // Only the reference text is new; the second argument is the series' existing
                  // value count, read back from getValue().
                  si.setValue(ref, si.getValue().length);
                  ++j;
               }

               ++i;
            }
         }

         // Chart data is cleared on success too, as on every other exit above.
         orderedSeries.clear();
         bindChartInfo.setChartData((ChartDataInfo)null);
         return bindChartInfo;
      }
   }

   /**
    * True when every series' cells, ignoring missing slots, share one sheet; an empty list gives
    * true.
    */
   private boolean checkSeriesSheets(List series) {
      for(int i = 0; i < series.size(); ++i) {
         List s = (List)series.get(i);

         for(int j = 0; j < s.size(); ++j) {
            FieldInfo[] fi = ((Series)s.get(j)).serValue;
            if (!this.sameSheet(fi)) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Returns serLis reordered to follow valueList, or null when the sizes differ or a series
    * matches no unused row. Each Series claims the first free row it equals, and index[jj] records
    * which series took row jj. Example: rows [r0, r1] and series [matches r1, matches r0] give
    * index {1, 0}, so the result is [series for r0, series for r1].
    */
   private List reorderSeries(List valueList, List serLis) {
      int size = valueList.size();
      if (size != serLis.size()) {
         return null;
      } else {
         int[] index = new int[size];
         boolean[] used = new boolean[size];

         int j;
         for(j = 0; j < size; ++j) {
            Series s = (Series)serLis.get(j);
            boolean flag = true;

            for(int jj = 0; jj < size; ++jj) {
               if (!used[jj]) {
                  List value = (List)valueList.get(jj);
                  if (this.matchValues(value, s)) {
                     flag = false;
                     used[jj] = true;
                     index[jj] = j;
                     break;
                  }
               }
            }

            if (flag) {
               return null;
            }
         }

         List ordered = new ArrayList(size);
         j = 0;

         for(j = 0; j < size; ++j) {
            ordered.add(serLis.get(index[j]));
         }

         return ordered;
      }
   }

   /**
    * A series matches a row when both have the same length and every position agrees. A missing
    * FieldInfo counts as null, so it matches only a null value.
    */
   private boolean matchValues(List values, Series series) {
      int size = values.size();
      if (size != series.serValue.length) {
         return false;
      } else {
         FieldInfo[] serValues = series.serValue;

         for(int i = 0; i < size; ++i) {
            Object v1 = values.get(i);
            Object v2 = null;
            if (serValues[i] != null) {
               v2 = serValues[i].getValue();
            }

            if (!this.sameValue(v1, v2)) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * The first pass folds consecutive present cells into RowColRange runs and records each run
    * only at its starting position. A missing cell breaks the run and records the shared
    * emptyRange. The second pass joins the recorded entries with commas in field order.
    */
   private String buildRangeRef(FieldInfo[] fi, String missDataPostion) {
      StringBuffer buf = new StringBuffer();
      int length = fi.length;
      RowColRange[] rgs = new RowColRange[length];
      RowColRange currentRg = null;

      int count;
      for(count = 0; count < length; ++count) {
         FieldInfo temp = fi[count];
         if (temp == null) {
            // missing values are written as missDataPostion
            rgs[count] = emptyRange;
            currentRg = null;
         } else if (currentRg == null) {
            // A run starts at the first present cell and again after every missing cell.
            currentRg = new RowColRange(temp.sheetName, temp.row, temp.col);
            rgs[count] = currentRg;
         } else if (!currentRg.merge(temp.sheetName, temp.row, temp.col)) {
            currentRg = null;
            currentRg = new RowColRange(temp.sheetName, temp.row, temp.col);
            rgs[count] = currentRg;
         }
      }

      count = 0;

      // Runs and missing markers both count as areas. At most 19 are allowed; the 20th makes the
      // whole reference null, which every caller treats as failure.
      for(int i = 0; i < length; ++i) {
         RowColRange cc = rgs[i];
         if (cc != null) {
            ++count;
            // too many separate areas for one reference
            if (count == 20) {
               return null;
            }

            if (buf.length() > 0) {
               buf.append(",");
            }

            if (cc.isNull()) {
               buf.append(missDataPostion);
            } else {
               buf.append(this.getCatRef(cc));
            }
         }
      }

      return buf.toString();
   }

   /**
    * Groups one y column by series name. Returns true on failure (a field with no group names, or
    * one whose category value matches no entry of category) and false after adding the column's
    * map to newy. Each placed FieldInfo gets its value replaced by the encoded chart value. A
    * later field with the same series and category overwrites the earlier one in that slot.
    */
   private boolean collectSeries(List<FieldInfo> fieldInfos, List newy, int catIndex, int serIndex, List category, String catEncodeZh, String linkEncodeZh, String dataEncodeZh) {
      Hashtable h = new Hashtable();

      for(int i = 0; i < fieldInfos.size(); ++i) {
         FieldInfo temp = fieldInfos.get(i);
         Object[] values = this.groupValues(temp.field);
         if (values == null) {
            if (logErrors) {
               JRLog.error(logSource, 2402316);
            }

            return true;
         }

         // values[serIndex] and values[catIndex] are the group names at those levels. They are
         // formatted with the configured encoding before any comparison.
         String serName = this.formatChar((String)(serIndex == -1 ? emptyText : values[serIndex]), linkEncodeZh).toString();
         FieldInfo[] serValue;
         if (h.containsKey(serName)) {
            serValue = (FieldInfo[])h.get(serName);
         } else {
            // One slot per category, so categories with no field stay null and are later written
            // as missing data.
            serValue = new FieldInfo[category.size()];
         }

         String catValue = this.formatChar((String)values[catIndex], catEncodeZh).toString();

         int j;
         for(j = 0; j < category.size(); ++j) {
            Object cat = category.get(j);
            // If no category matches, the loop leaves j equal to category.size(), which the check
            // below turns into a failure.
            if (this.sameValue(cat.toString(), catValue)) {
               temp.setValue(this.chartValue(temp.field.getValue(), dataEncodeZh));
               serValue[j] = temp;
               break;
            }
         }

         if (j == category.size()) {
            if (logErrors) {
               JRLog.error(logSource, 2402317, temp.field);
            }

            return true;
         }

         h.put(serName, serValue);
      }

      newy.add(h);
      return false;
   }

   /**
    * Copies the field's group names into an Object array. Returns null when there are none or when
    * DSException is thrown; that exception is logged whatever logErrors says.
    */
   private Object[] groupValues(DSDBField temp) {
      try {
         String[] groupName = DSObjectTool.getGroupNamesFromSectionOrTable(temp);
         if (groupName == null) {
            return null;
         } else {
            Object[] values = new Object[groupName.length];

            for(int i = 0; i < groupName.length; ++i) {
               values[i] = groupName[i];
            }

            return values;
         }
      } catch (DSException e) {
         JRLog.error(logSource, e);
         return null;
      }
   }

   /**
    * Rebuilds the cached formatter only when the pattern changes, compared ignoring case. Repeated
    * calls with one pattern reuse it.
    */
   private DbChar formatChar(String str, String pattern) {
      if (this.charFormat == null) {
         this.charFormat = new CharBinaryFormat(pattern);
      } else if (!this.charFormat.getPattern().equalsIgnoreCase(pattern)) {
         this.charFormat = new CharBinaryFormat(pattern);
      }

      return new DbChar(this.charFormat.format(str));
   }

   /**
    * Only character values are re-encoded before conversion; other value types go straight to
    * DSChartDataLoader.getChartData.
    */
   private Object chartValue(DbValue value, String chartEncode) {
      if (value instanceof DbChar) {
         value = this.formatChar(value.toString(), chartEncode);
      }

      return DSChartDataLoader.getChartData(value);
   }

   /**
    * The equality used for all matching in this class. null equals only null, a String equals only
    * another String ignoring case, and anything else uses equals. So "A" matches "a", but a String
    * never matches a number with the same text.
    */
   private boolean sameValue(Object v1, Object v2) {
      if (v1 == null) {
         return v2 == null;
      } else if (v2 == null) {
         return false;
      } else if (v1 instanceof String) {
         return v2 instanceof String ? ((String)v1).equalsIgnoreCase((String)v2) : false;
      } else {
         return v1.equals(v2);
      }
   }

   /**
    * The category fields and each y column are reordered to follow chartData's category order,
    * then the columns are reordered to seriesValue's order, and fillChart writes the references.
    * Chart data is cleared only on the failure exits here; fillChart leaves it in place.
    */
   private ExcelChartInfo buildDetailChart(List<FieldInfo> category, Object[] y1, Object[] y2, BindChartInfo bindChartInfo) {
      int y1LenValue = 0;
      if (y1 != null) {
         y1LenValue = y1.length;
      }

      if (y2 != null) {
         y1LenValue += y2.length;
      }

      ChartDataInfo chartData = bindChartInfo.getChartData();
      String catEncodeZh = chartData.getCatEncode();
      String dataEncodeZh = chartData.getSerValueEncode();
      List seriesValue = chartData.getSeriesValue();
      // Same column-count rule as buildChart, with extra logs that list both sides.
      if (y1LenValue != seriesValue.size()) {
         if (logErrors) {
            JRLog.error(logSource, 2402320, "(" + seriesValue.size() + ")*(" + y1LenValue + ")");
            JRLog.error(logSource, 2402335, this.describeSeriesValue(seriesValue));
            JRLog.error(logSource, 2402336, this.describeSeries(y1, y2));
         }

         bindChartInfo.setChartData((ChartDataInfo)null);
         return bindChartInfo;
      } else {
         List catValue = chartData.getCategory();
         if (catValue.size() != category.size()) {
            if (logErrors) {
               JRLog.error(logSource, 2402321, "(" + catValue.size() + ")*(" + category.size() + ")");
               JRLog.error(logSource, 2402337, this.describeValues(catValue));
               JRLog.error(logSource, 2402338, this.describeFields(category));
            }

            bindChartInfo.setChartData((ChartDataInfo)null);
            return bindChartInfo;
         } else {
            int catNum = catValue.size();

            FieldInfo fi;
            // Fields whose field is null keep the value they already carry.
            for(int k = 0; k < catNum; ++k) {
               fi = category.get(k);
               if (fi.field != null) {
                  fi.setValue(this.chartValue(fi.field.getValue(), catEncodeZh));
               }
            }

            int[] catIndex = new int[catNum];
            boolean[] used = new boolean[catNum];

            int order;
            // catIndex[j] becomes the position in category of the field whose value matches the
            // chart's j-th category; used stops duplicates from mapping to one field. For example,
            // chart categories [B, A] with fields [A, B] give catIndex {1, 0}.
            for(int j = 0; j < catNum; ++j) {
               Object orderName = catValue.get(j);

               for(order = 0; order < catNum; ++order) {
                  fi = category.get(order);
                  Object catName = fi.getValue();
                  if (this.sameValue(orderName, catName) && !used[order]) {
                     catIndex[j] = order;
                     used[order] = true;
                     break;
                  }
               }

               // order reaching catNum means the inner loop found no unused match.
               if (order == catNum) {
                  bindChartInfo.setChartData((ChartDataInfo)null);
                  if (logErrors) {
                     JRLog.error(logSource, 2402322, new Object[]{this.describeValues(catValue), this.describeFields(category)}, null);
                  }

                  return bindChartInfo;
               }
            }

            FieldInfo[] orderedCat = new FieldInfo[catNum];

            for(int k = 0; k < catNum; ++k) {
               orderedCat[k] = category.get(catIndex[k]);
            }

            Object[] yValues = new Object[seriesValue.size()];
            int yCount = 0;

            // Each y column is permuted with the same catIndex, so its i-th entry belongs to the
            // chart's i-th category. yCount ends at y1.length, which is where the y2 columns start
            // in yValues.
            if (y1 != null) {
               for(; yCount < y1.length; ++yCount) {
                  List col = (List)y1[yCount];
                  int y1Len = col.size();
                  FieldInfo[] colInfo = new FieldInfo[y1Len];

                  for(int i = 0; i < y1Len; ++i) {
                     int pos = catIndex[i];
                     fi = (FieldInfo)col.get(pos);
                     if (fi.field != null) {
                        fi.setValue(this.chartValue(fi.field.getValue(), dataEncodeZh));
                     }

                     colInfo[i] = fi;
                  }

                  yValues[yCount] = colInfo;
               }
            }

            if (y2 != null) {
               for(int k = 0; k < y2.length; ++k) {
                  List col = (List)y2[k];
                  int y2Len = col.size();
                  FieldInfo[] colInfo = new FieldInfo[y2Len];

                  for(int i = 0; i < y2Len; ++i) {
                     int pos = catIndex[i];
                     fi = (FieldInfo)col.get(pos);
                     if (fi.field != null) {
                        fi.setValue(this.chartValue(fi.field.getValue(), dataEncodeZh));
                     }

                     colInfo[i] = fi;
                  }

                  // When y1 is null, yCount is 0, so the y2 columns start at index 0.
                  yValues[yCount + k] = colInfo;
               }
            }

            // A single column needs no reordering. Otherwise the first list of each seriesValue
            // entry is compared position by position with every unmatched column's values.
            if (yValues.length != 1) {
               int len = yValues.length;
               int[] seriesOrder = new int[len];
               boolean[] matched = new boolean[len];

               int k;
               // seriesOrder[k] records the column that fully matches seriesValue entry k, meaning
               // every value in cat equals the column's value at the same position.
               for(k = 0; k < len; ++k) {
                  List series = (List)seriesValue.get(k);
                  List cat = (List)series.get(0);

                  for(int i = 0; i < len; ++i) {
                     if (!matched[i]) {
                        int pos = 0;
                        FieldInfo[] colInfo = (FieldInfo[])yValues[i];

                        while(pos < cat.size()) {
                           Object catName = cat.get(pos);
                           Object value = colInfo[pos].getValue();
                           if (!this.sameValue(catName, value)) {
                              break;
                           }

                           ++pos;
                        }

                        if (pos == cat.size()) {
                           matched[i] = true;
                           seriesOrder[k] = i;
                        }
                     }
                  }
               }

               // Stops at the first unmatched column, so k below len means some column matched no
               // series entry.
               for(k = 0; k < len && matched[k]; ++k) {
               }

               if (k != len) {
                  bindChartInfo.setChartData((ChartDataInfo)null);
                  if (logErrors) {
                     JRLog.error(logSource, 2402323);
                  }

                  return bindChartInfo;
               }

               Object[] reordered = new Object[len];

               for(k = 0; k < len; ++k) {
                  reordered[k] = yValues[seriesOrder[k]];
               }

               // Overwrites yValues in place with the columns in series order.
               System.arraycopy(reordered, 0, yValues, 0, len);
            }

            return this.fillChart(orderedCat, yValues, bindChartInfo);
         }
      }
   }

   /**
    * Log helper: each field is wrapped in parentheses, showing the field itself or, when there is
    * none, its value.
    */
   private String describeFields(List fields) {
      StringBuffer fs = new StringBuffer();

      for(int i = 0; i < fields.size(); ++i) {
         FieldInfo fi = (FieldInfo)fields.get(i);
         fs.append("(");
         if (fi.field != null) {
            fs.append(fi.field.toString());
         } else {
            fs.append(fi.getValue());
         }

         fs.append(")");
      }

      return fs.toString();
   }

   private String describeValues(List values) {
      StringBuffer cs = new StringBuffer();

      for(int i = 0; i < values.size(); ++i) {
         Object catt = values.get(i);
         cs.append("(").append(catt.toString()).append(")");
      }

      return cs.toString();
   }

   /**
    * Writes the y1 columns, then the y2 columns, one CRLF-separated line per column. In y1
    * columns, a FieldInfo without a field prints its value instead.
    */
   private String describeSeries(Object[] ys, Object[] yss) {
      StringBuffer seriesString = new StringBuffer();
      int j;
      if (ys != null) {
         for(int i = 0; i < ys.length; ++i) {
            List fis = (List)ys[i];
            if (i != 0) {
               seriesString.append("\r\n");
            }

            for(j = 0; j < fis.size(); ++j) {
               FieldInfo fi = (FieldInfo)fis.get(j);
               if (fi.field != null) {
                  seriesString.append("(").append(fi.field.toString()).append(")");
               } else {
                  seriesString.append("(").append(fi.getValue()).append(")");
               }
            }
         }
      }

      int i;
      List fis;
      if (yss != null) {
         if (ys != null) {
            seriesString.append("\r\n");
         }

         for(i = 0; i < yss.length; ++i) {
            fis = (List)yss[i];
            if (i != 0) {
               seriesString.append("\r\n");
            }

            for(j = 0; j < fis.size(); ++j) {
               FieldInfo fi = (FieldInfo)fis.get(j);
               seriesString.append("(").append(fi.field.toString()).append(")");
            }
         }
      }

      return seriesString.toString();
   }

   /**
    * Prints only the first list of each seriesValue entry, the same list buildDetailChart matches
    * columns against.
    */
   private String describeSeriesValue(List seriesValue) {
      StringBuffer valueString = new StringBuffer();

      for(int i = 0; i < seriesValue.size(); ++i) {
         List l = (List)((List)seriesValue.get(i)).get(0);
         if (i != 0) {
            valueString.append("\r\n");
         }

         for(int j = 0; j < l.size(); ++j) {
            Object o = l.get(j);
            valueString.append("(").append(o.toString()).append(")");
         }
      }

      return valueString.toString();
   }

   /**
    * The first loop finds the sheet of the first non-null entry and leaves i just past it; the
    * second loop checks the rest, ignoring case. Null entries are skipped, and an array with no
    * non-null entry returns true. Example: [null, S, s, T] fails on T.
    */
   private boolean sameSheet(FieldInfo[] fi) {
      String sheetName = null;

      int i;
      for(i = 0; sheetName == null && i < fi.length; ++i) {
         if (fi[i] != null) {
            sheetName = fi[i].sheetName;
         }
      }

      for(; i < fi.length; ++i) {
         if (fi[i] != null && !sheetName.equalsIgnoreCase(fi[i].sheetName)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Each column is checked on its own, so columns on different sheets still pass.
    */
   private boolean checkAllSheets(Object[] y1) {
      for(int i = 0; i < y1.length; ++i) {
         FieldInfo[] fi = (FieldInfo[])y1[i];
         if (!this.sameSheet(fi)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Requires the categories on one sheet, each column on one sheet, and each reference to have at
    * most 19 areas. 1V charts need exactly one column per series slot across all types; 3V series
    * use two consecutive columns each and 2V series use one. A failure logs and returns, leaving
    * any series already written in place.
    */
   private ExcelChartInfo fillChart(FieldInfo[] cat, Object[] y, BindChartInfo bindChartInfo) {
      int catLen = cat.length;
      TypeInfo[] typeList = bindChartInfo.getChartInfo().getTypeList();
      if (!this.sameSheet(cat)) {
         Object ret = null;
         if (logErrors) {
            JRLog.error(logSource, 2402351);
         }

         return bindChartInfo;
      } else {
         String catRef = this.getRangeRef(cat);
         if (catRef == null) {
            if (logErrors) {
               JRLog.error(logSource, 2402343);
            }

            return bindChartInfo;
         } else if (!this.checkAllSheets(y)) {
            if (logErrors) {
               JRLog.error(logSource, 2402352);
            }

            return bindChartInfo;
         } else {
            // Total series slots across all chart types; types of 2 and 3 series give 5.
            int seriesAll = 0;

            for(int i = 0; i < typeList.length; ++i) {
               TypeInfo typeInfo = typeList[i];
               seriesAll += typeInfo.getSeriesNum();
            }

            int k;
            // k walks y in order while the nested loops visit each type's series, so the i-th
            // column fills the i-th series slot across all types.
            if (typeList[0].is1VSeriesChartType() && seriesAll == y.length) {
               k = 0;

               for(int i = 0; i < typeList.length; ++i) {
                  TypeInfo typeInfo = typeList[i];
                  Series1VType series1VType = (Series1VType)typeList[i];
                  int serNum = typeInfo.getSeriesNum();

                  for(int j = 0; j < serNum; ++j) {
                     String v = this.getRangeRef((FieldInfo[])y[k]);
                     ++k;
                     if (v == null) {
                        if (logErrors) {
                           JRLog.error(logSource, 2402342);
                        }

                        return bindChartInfo;
                     }

                     Series1VInfo series1V = series1VType.getSeries(j);
                     if (catRef != null) {
                        int length = 0;
                        // The category reference keeps the series' current category count, taken
                        // from the string categories or else the number categories, and 0 when
                        // neither exists.
                        if (series1V.getStringCategories() != null) {
                           length = series1V.getStringCategories().length;
                        } else if (series1V.getNumberCategories() != null) {
                           length = series1V.getNumberCategories().length;
                        }

                        series1V.setCategoriesRef(catRef, length);
                     }

                     series1V.setValue(v, series1V.getValue().length);
                  }
               }
            } else if (typeList[0].is3VSeriesChartType()) {
               k = 0;

               for(int i = 0; i < typeList.length; ++i) {
                  TypeInfo typeInfo = typeList[i];
                  Series3VType series3VType = (Series3VType)typeList[i];
                  int serNum = typeInfo.getSeriesNum();

                  for(int j = 0; j < serNum; ++j) {
                     String v = this.getRangeRef((FieldInfo[])y[k]);
                     ++k;
                     if (v == null) {
                        if (logErrors) {
                           JRLog.error(logSource, 2402342);
                        }

                        return bindChartInfo;
                     }

                     String v2 = this.getRangeRef((FieldInfo[])y[k]);
                     ++k;
                     if (v2 == null) {
                        if (logErrors) {
                           JRLog.error(logSource, 2402342);
                        }

                        return bindChartInfo;
                     }

                     Series3VInfo series3V = series3VType.getSeries(j);
                     // For 3V series the category range goes into the first value, column k into
                     // the second and column k+1 into the third.
                     series3V.setValue(catRef, series3V.getValue().length);
                     series3V.set2VValue(v, series3V.get2DValue().length);
                     series3V.set3VValue(v2, series3V.get3VValue().length);
                  }
               }
            } else if (typeList[0].is2VSeriesChartType()) {
               k = 0;

               for(int i = 0; i < typeList.length; ++i) {
                  TypeInfo typeInfo = typeList[i];
                  Series2VType series2VType = (Series2VType)typeList[i];
                  int serNum = typeInfo.getSeriesNum();

                  for(int j = 0; j < serNum; ++j) {
                     String v = this.getRangeRef((FieldInfo[])y[k]);
                     ++k;
                     if (v == null) {
                        if (logErrors) {
                           JRLog.error(logSource, 2402342);
                        }

                        return bindChartInfo;
                     }

                     Series2VInfo series2V = series2VType.getSeries(j);
                     // 2V series take the category range as the first value and one column as the
                     // second.
                     series2V.setValue(catRef, series2V.getValue().length);
                     series2V.set2VValue(v, series2V.get2DValue().length);
                  }
               }
            } else if (logErrors) {
               JRLog.error(logSource, 2402324);
            }

            return bindChartInfo;
         }
      }
   }

   /**
    * Reference built with no missing-data text.
    */
   private String getRangeRef(FieldInfo[] fis) {
      return this.buildRangeRef(fis, (String)null);
   }

   private String getCatRef(RowColRange rg) {
      StringBuffer full;
      // Rows are zero-based here, and Excel rows are one-based. Sheet S, column 2, row 0 gives
      // 'S'!$C$1. A range over column 1, rows 2 to 6, gives 'S'!$B$3:$B$7.
      if (rg.beginC() == rg.endC() && rg.beginR() == rg.endR()) {
         full = new StringBuffer();
         // The sheet name is wrapped in single quotes, with quotes inside it doubled, so sheet
         // It's becomes 'It''s'!.
         full.append("'").append(rg.getSheetName().replace("'", "''")).append("'!$");
         String colName = this.getColumnName(rg.beginC());
         full.append(colName).append("$");
         full.append(rg.beginR() + 1);
         return full.toString();
      } else {
         full = new StringBuffer();
         full.append("'").append(rg.getSheetName().replace("'", "''")).append("'!$");
         String beginCol = this.getColumnName(rg.beginC());
         full.append(beginCol).append("$");
         full.append(rg.beginR() + 1);
         full.append(":$");
         String endCol = this.getColumnName(rg.endC());
         full.append(endCol).append("$");
         full.append(rg.endR() + 1);
         return full.toString();
      }
   }

   /**
    * Shared marker that buildRangeRef records for every missing cell; it has no sheet and -1
    * coordinates.
    */
   private static RowColRange emptyRange = new RowColRange((String)null, -1, -1);

   // zero-based column index to Excel column letters
   private String getColumnName(int col) {
      // Gives at most two letters: x1 picks the first letter and x2 the last. Column 27 gives x1 =
      // 0 and x2 = 1, so AB; column 701 gives ZZ, the largest index that letters can serve.
      int x1 = col / 26 - 1;
      int x2 = col % 26;
      String colStr = "";
      if (x1 >= 0) {
         colStr = colStr + letters[x1];
      }

      colStr = colStr + letters[x2];
      return colStr;
   }

   /**
    * Set in the static block below, together with logErrors and emptyText.
    */
   private static char[] letters;

   static {
      // Runs once at class load. logSource and emptyRange, which have initializers earlier in the
      // class, are already set by then.
      logErrors = JRLog.isError(logSource);
      emptyText = "";
      letters = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
   }

   /**
    * Pairs a series name with its category-indexed cells. In swap mode the name is matched against
    * the category list rather than the series values.
    */
   private class Series {
      Object serName;
      FieldInfo[] serValue;

      Series(Object name, FieldInfo[] value) {
         this.serName = name;
         this.serValue = value;
      }
   }
}
