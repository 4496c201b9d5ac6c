package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.List;
import java.util.Vector;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public class CrosstabLogicImpl
    extends DataContainerLogicImpl
    implements CrosstabLogic {

  /**
   * 设置交叉报表中分组计算字段的宽度
   */
  @Override
  public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab ct, int xdepth,
                                             int index, PropValueInfo pvi) {

    // Only value types -2 and -1 are accepted. Any other type leaves the crosstab unchanged.
    boolean valueerror = (pvi.getValueType() != -2
                          && pvi.getValueType() != -1);
    if (valueerror) {
      return ct;
    }

    int width = 0;
    Object wObj = pvi.getValueObj();
    // The width may come as an Integer or as a numeric String. Any other object, or a string that
    // does not parse, returns ct unchanged.
    if (wObj instanceof Integer) {
      width = ( (Integer) wObj).intValue();
    } else if (wObj instanceof String) {
      try {
        width = Integer.parseInt( (String) wObj);
      } catch (Exception e) {
        valueerror = true;
      }
    } else {
      valueerror = true;
    }
    if (valueerror) { //设置的宽度出错。则直接返回。
      return ct;
    }

    // Widths are changed on a geometry state built from ct, and compile() then applies that state
    // back to ct.
    CrosstableGeometryState cts = new CrosstableGeometryState(ct);
    cts.setAggFieldWidth(xdepth, index, width);
    compile(ct, cts);

    Vector children = ct.getChildren();
    int nsize = children.size();
    for (int i = 0; i < nsize; i++) {
      if (! (children.elementAt(i) instanceof JetRptCTAggField)) {
        continue;
      }
      JetRptCTAggField crota = (JetRptCTAggField) children.elementAt(i);
      // Applies to every aggregation child at this column depth and summary index, and runs after
      // compile().
      if (crota.xdepth.get() == xdepth && crota.index.get() == index) {
        crota.width.setChangeByObject(null);
      }
    }

    return ct;
  }

  /**
   * 获取交叉计算字段的宽度
   * @param xdepth：横向深度
   * @param index：计算字段的索引
   * @return JetProperty：宽度属性
   */
  @Override
  public JetProperty getWidthOfAggField(JetRptCTCrossTab ct, int xdepth,
                                        int index) {
    // Returns the width of the first aggregation child matching both xdepth and index, or null if
    // none matches.
    Vector children = ct.getChildren();
    int nsize = children.size();
    for (int i = 0; i < nsize; i++) {
      if (! (children.elementAt(i) instanceof JetRptCTAggField)) {
        continue;
      }
      JetRptCTAggField crota = (JetRptCTAggField) children.elementAt(i);
      if (crota.xdepth.get() == xdepth && crota.index.get() == index) {
        return crota.width;
      }
    }
    return null;
  }

  @Override
  public JetRptCTCrossTab setWidthOfAggTitle(JetRptCTCrossTab ct, int ydepth,
                                             int width) {

    CrosstableGeometryState cts = new CrosstableGeometryState(ct);
    cts.setVerticalAggTitleWidht(ydepth, width);
    compile(ct, cts);

    return ct;
  }

  /**
   * 设置交叉报表中行维度的宽度。
   */
  @Override
  public JetRptCTCrossTab setWidthOfRowDBHDField(JetRptCTCrossTab ct, int depth,
                                                 int width) {

    CrosstableGeometryState cts = new CrosstableGeometryState(ct);
    cts.setRowCTDBFieldWidth(depth, width);
    compile(ct, cts);

    return ct;
  }

  @Override
  public List getAvailableRscListForConditionFM(JetUUniverse uDoc,
                                                JetRptField dc,
                                                boolean isBlInfo) {
    return contains(uDoc, dc, isBlInfo, false);
  }

  @Override
  public List getAvailableRscListForLink(JetUUniverse uDoc, JetRptField dc,
                                         boolean isBlInfo) {
    return contains(uDoc, dc, isBlInfo, true);
  }

  /**
   * Returns the first header field with this orientation and depth, or null if none exists.
   */
  private JetRptCTHdDBField compileCTFormulas(JetRptCTCrossTab ct,
                                              boolean isXheader, int depth) {
    Vector children = ct.getChildren();
    int nSize = children.size();
    for (int i = 0; i < nSize; i++) {
      Object eobj = children.get(i);
      if (eobj instanceof JetRptCTHdDBField) {
        JetRptCTHdDBField dbfield = (JetRptCTHdDBField) eobj;
        if (dbfield.isXheader.get() == isXheader
            && dbfield.depth.get() == depth) {
          return dbfield;
        }
      }
    }

    return null;
  }

  /**
   * 获取交叉表控件中可以引用到的字段/公式的列表
   */
  private List contains(JetUUniverse uDoc, JetRptField rpttf, boolean isBlInfo,
                        boolean isForLink) {
    // The bound container must be a JetRptCTCrossTab, or this cast throws ClassCastException.
    JetRptCTCrossTab ct = (JetRptCTCrossTab) getBindDataContainer(rpttf); //得到交叉对象
    List result = new Vector();
    CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(ct);

    if (rpttf instanceof JetRptCTAggField) {
      JetRptCTAggField af = (JetRptCTAggField) rpttf;
      int index = af.index.get(); //计算字段的索引

      int xdepth = af.xdepth.get(); //计算字段的横向深度。
      int ydepth = af.ydepth.get(); //计算字段的纵向深度。

      Vector columndepth = ctInfo.getColumnFldInfos();
      Vector rowdepth = ctInfo.getRowFldInfos();

      // "[country.customer][year][1]"
      String expString = ""; //"[country.customer]"
      // Builds "[rows][columns][index]". For example, rows country,customer, column year and
      // summary 1 give "[country.customer][year][1]". With no row headers the first part is "[]".
      // ydepth must not exceed the number of row field infos, or Vector.get throws.
      if (ydepth == 0) { //横向没有数据，则计算字段只对应一个表达式，如："[]"
        expString = "[]";
      } else {
        expString = "[";
        for (int i = 0; i < ydepth; i++) {
          CTHdFldInfo ctf = (CTHdFldInfo) rowdepth.get(i); //列的顺序是country customer，所以先取第一个
          if (i == ydepth - 1) {
            if (! isBlInfo) {
              expString += ctf.get_fldname() + "]"; //取值数据域名称
            } else {
              expString
                  += copyPropperties(uDoc, ctf.get_blColumnName(), ct) + "]";
            }
          } else {
            if (! isBlInfo) {
              expString += ctf.get_fldname() + ".";
            } else {
              expString
                  += copyPropperties(uDoc, ctf.get_blColumnName(), ct) + ".";
            }
          }
        }
      }
      //"[country.customer][year]"
      if (xdepth == 0) { //纵向没有数据，则计算字段只对应一个表达式，如："[]"
        expString += "[]";
      } else { //表达式 = "[country.customer][year]"
        expString += "[";
        for (int i = 0; i < xdepth; i++) {
          CTHdFldInfo ctf = (CTHdFldInfo) columndepth.get(i);
          if (i == xdepth - 1) {
            if (! isBlInfo) {
              expString += ctf.get_fldname() + "]"; //取值数据域名称
            } else {
              expString
                  += copyPropperties(uDoc, ctf.get_blColumnName(), ct) + "]";
            }
          } else {
            if (! isBlInfo) {
              expString += ctf.get_fldname() + ".";
            } else {
              expString
                  += copyPropperties(uDoc, ctf.get_blColumnName(), ct) + ".";
            }
          }
        }
      }

      //计算字段表达式
      expString += "[" + index + "]";

      //获取横纵向有关的表达式，并加入到list
      //获取表达式的返回值
      String fldname;
      // The result always begins with the summary's name followed by its full expression. After
      // that come name/expression pairs for each row level, then each column level.
      if (isBlInfo) {
        fldname = ((CTSumFldInfo) ctInfo.getSummaryFldInfo(index)).
            get_blColumnName();
      } else {
        fldname = ((CTSumFldInfo) ctInfo.getSummaryFldInfo(index)).
            get_relativeField();
      }
      result.add(fldname);
      //获取表达式
      result.add(expString);

      //如横向维度存在，则，此计算字段可以横向进行行分组计算。
      if (ydepth != 0) {
        //得到纵向维度的各个维度水平的表达式描述，并加入到列表，用于构建计算字段。
        //如：行维度为country,customer,那么其各个级的表达式为
        //"[country][][]"   "[country.customer][][]"
        for (int i = 0; i < ydepth; i++) {
          String leveldisc = "["; //形式如："[country.customer]"
          for (int j = 0; j < (i + 1); j++) { //j <= i
            CTHdFldInfo ctf = (CTHdFldInfo) rowdepth.get(j);
            if (j == i) {
              if (! isBlInfo) {
                //fldname:country
                result.add(ctf.get_fldname());
                leveldisc += ctf.get_fldname() + "]";
              } else {
                //fldname:customer['bo'.uCustomer]
                result.add(ctf.get_blColumnName());
                leveldisc
                    += copyPropperties(uDoc, ctf.get_blColumnName(), ct)
                    + "]";
              }
            } else {
              if (! isBlInfo) {
                leveldisc += ctf.get_fldname() + ".";
              } else {
                leveldisc
                    += copyPropperties(uDoc, ctf.get_blColumnName(), ct)
                    + ".";
              }
            }
          }
          //"[country.customer][][]";
          leveldisc += "[][]";
          result.add(new String(leveldisc));
        }
      }

      //如纵向维度存在，则，此计算字段可以进行纵向进行行分组计算。
      if (xdepth != 0) {
        //得到横向维度的各个维度水平的表达式描述，并加入到列表，用于构建计算字段。
        for (int i = 0; i < xdepth; i++) {
          // Column levels use the middle slot instead, for example "[][year][]".
          String leveldisc = "[][";
          for (int j = 0; j < (i + 1); j++) {
            CTHdFldInfo ctf = (CTHdFldInfo) columndepth.get(j);
            if (j == i) {
              if (! isBlInfo) {
                result.add(ctf.get_fldname());
                leveldisc += ctf.get_fldname() + "]";
              } else {
                result.add(ctf.get_blColumnName());
                leveldisc
                    += copyPropperties(uDoc, ctf.get_blColumnName(), ct)
                    + "]";
              }
            } else {
              if (! isBlInfo) {
                leveldisc += ctf.get_fldname() + ".";
              } else {
                leveldisc
                    += copyPropperties(uDoc, ctf.get_blColumnName(), ct)
                    + ".";
              }
            }
          }
          leveldisc += "[]";
          result.add(new String(leveldisc));
        }
      }
    } else if (rpttf instanceof JetRptCTHdDBField) {

      JetRptCTHdDBField hdf = (JetRptCTHdDBField) rpttf;
      int depth = hdf.depth.get();

      // For links, a header field can also refer to every shallower header on the same axis. The
      // recursion collects entries for depths 0 to depth-1.
      if (isForLink && depth > 0) {
        for (int i = 0; i <= depth - 1; i++) {
          result
              .addAll(getAvailableRscListForLink(uDoc, compileCTFormulas(ct,
              hdf.isXheader.get(), i), isBlInfo));
        }
      }

      //此维度字段，可以引用到父级或当前的记录值。
      String detail = null; // [][country.customer][]
      // A column header at depth d refers to the path of column fields 0..d, as "[][path][]". A
      // row header uses "[path][][]". At depth 0 the field's own column name is used, not the info
      // list.
      if (hdf.isXheader.get()) { //横向维度
        detail = "[][";
        if (depth == 0) { //如果没有横向维度
          if (! isBlInfo) {
            detail += hdf.columnName.get() + "]";
            result.add(hdf.columnName.get());
          } else {
            detail += copyPropperties(uDoc, hdf.blColumnName.get(), ct) + "]";
            result.add(hdf.blColumnName.get());
          }
        } else {
          Vector cf = ctInfo.getColumnFldInfos();
          for (int i = 0; i <= depth; i++) {
            CTHdFldInfo cd = (CTHdFldInfo) cf.get(i);
            if (i == depth) {
              if (! isBlInfo) {
                result.add(cd.get_fldname());
                detail += cd.get_fldname() + "]";
              } else {
                result.add(cd.get_blColumnName());
                detail
                    += copyPropperties(uDoc, cd.get_blColumnName(), ct) + "]";
              }
            } else {
              if (! isBlInfo) {
                detail += cd.get_fldname() + ".";
              } else {
                detail
                    += copyPropperties(uDoc, cd.get_blColumnName(), ct) + ".";
              }
            }
          }
        }
        //[][country.customer][]
        detail += "[]";
      } else { //纵向维度
        detail = "["; //"[country.customer]"
        if (depth == 0) {
          if (! isBlInfo) {
            detail = "[" + hdf.columnName.get() + "]";
            result.add(hdf.columnName.get());
          } else {
            detail = "["
                + copyPropperties(uDoc, hdf.blColumnName.get(), ct) + "]";
            result.add(hdf.blColumnName.get());
          }
        } else {
          Vector cf = ctInfo.getRowFldInfos();
          for (int i = 0; i <= depth; i++) {
            CTHdFldInfo cd = (CTHdFldInfo) cf.get(i);
            if (i == depth) {
              if (! isBlInfo) {
                result.add(cd.get_fldname());
                detail += cd.get_fldname() + "]";
              } else {
                result.add(cd.get_blColumnName());
                detail
                    += copyPropperties(uDoc, cd.get_blColumnName(), ct) + "]";
              }
            } else {
              if (! isBlInfo) {
                detail += cd.get_fldname() + ".";
              } else {
                detail
                    += copyPropperties(uDoc, cd.get_blColumnName(), ct) + ".";
              }
            }
          }
        }
        //[country.customer][][]
        detail += "[][]";
      }
      result.add(detail);
    }

    if (isForLink) {
      if(JRLog.isTrace(6))
        JRLog.trace(6,
                "[CrosstabLink] getAvailableRscListForLink : " + result);
    }
    else {
      if(JRLog.isTrace(6))
        JRLog.trace(6,
                "[ConditionalFormatting] getAvailableRscListForConditionFM : " +
                 result);
    }

    return result;
  }

  /**
   * Collects column and row header names and summary fields, then formulas, and parameters only
   * when not using business-layer info.
   */
  private List containsKey(JetUUniverse uDoc, JetRptCTCrossTab ct,
                           boolean isBlInfo) {
    List result = new Vector();
    CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(ct); //此方法的效率应当能够提高。
    Vector cF = ctInfo.getColumnFldInfos(); //获取横向维度
    Vector rF = ctInfo.getRowFldInfos(); //获得纵向维度
    Vector sF = ctInfo.getSummaryFldInfos(); //获得计算维度

    if (cF != null) {
      for (int i = 0; i < cF.size(); i++) {
        CTHdFldInfo cd = (CTHdFldInfo) cF.get(i);
        if (! isBlInfo) {
          result.add(cd.get_fldname());
        } else {
          result.add(cd.get_blColumnName());
        }
      }
    }
    if (rF != null) {
      for (int i = 0; i < rF.size(); i++) {
        CTHdFldInfo cd = (CTHdFldInfo) rF.get(i);
        if (! isBlInfo) {
          result.add(cd.get_fldname());
        } else {
          result.add(cd.get_blColumnName());
        }
      }
    }
    if (sF != null) {
      for (int i = 0; i < sF.size(); i++) {
        CTSumFldInfo cd = (CTSumFldInfo) sF.get(i);
        int aggJetFieldType = ( (CTSumFldInfo) sF.get(i)).getUseType();
        if (! isBlInfo) {
          // Without business-layer info only use type 0 is listed. With it, types 0 and 1 are
          // listed.
          if (aggJetFieldType == 0) { //只添加计算关联字段
            result.add(cd.get_relativeField());
          }
        } else {
          if (aggJetFieldType == 0
              || aggJetFieldType == 1) {
            result.add(cd.get_blColumnName());
          }
        }
      }
    }
    //获得所有的公式域
    List l = getAvailableFormuleListForLink(uDoc, getUsedDataSet(ct),
                                            this.basicComponentLogic.
                                            getIReportOf(ct));
    result.addAll(l);
    //获得所有的参数
    if (!isBlInfo) {
      List l2 = getAvailableParameterListForLink(uDoc, getUsedDataSet(ct));
      result.addAll(l2);
    }
    return result;
  }

  /**
   * With business-layer info, a qualified display name is replaced by the mapping name of its
   * DataElementInfo node. A node of another type makes the cast throw.
   */
  private String copyPropperties(JetUUniverse uDoc, String column,
                                 JetRptObject ct) {
    IReport iReportOf = this.basicComponentLogic.getIReportOf(ct);
    DataSet ds = ReportTools.getDataSet(ct);
    Scope scope = new Scope(uDoc, iReportOf, ds);
    DataElementInfo dfi = (DataElementInfo) (scope.
                                             getBLNodeByQualifiedDisplayName(
        column));
    return dfi.getRefMappingName();
  }

  /**
   * Returns the measure's aggregation function. Any exception, including a node that is not a
   * MeasureInfo, gives null.
   */
  private String createCrossTable(JetUUniverse uDoc, String sql,
                                  JetRptObject ct) {
    try {
      IReport iReportOf = this.basicComponentLogic.getIReportOf(ct);
      DataSet ds = ReportTools.getDataSet(ct);

      Scope scope = new Scope(uDoc, iReportOf, ds);
      MeasureInfo di = (MeasureInfo) (scope.
                                      getBLNodeByQualifiedDisplayName(sql));
      return di.getAggFunction();
    } catch (Exception ex) {
      return null;
    }
  }

  private String createField(String str, List iRscList) {
    return appendAllActionInMtoAItemToActionContainer(str, iRscList, true);
  }

  /**
   * Builds replacement format infos with every reference renamed to its matching available
   * expression. A reference that maps to null, or one that is neither IReference nor IFormula,
   * discards every format and returns an empty Vector.
   */
  private Vector createFieldInfo(JetRptConditionalFormatList f, List ctName) throws
      ConditionException {
    Vector result = new Vector(0);
    Vector vect = f.getChildren();
    for (int i = 0; i < vect.size(); i++) {
      JetRptConditionalFormat cf = (JetRptConditionalFormat) vect.get(i);
      // Renaming is applied to the result of cloneExpression, and that clone is what goes into
      // ConditionalFormatInfo.
      IExpression exp = ExpressionToolKit.cloneExpression(cf.getIExpression(
          false));
      Vector vTmp = ExpressionToolKit.getALLRefForChildren(exp);
      // Copies into a fresh Vector so a null result from getALLRefForChildren gives an empty loop.
      Vector vTmp2 = new Vector();
      if (vTmp != null) {
        vTmp2.addAll(vTmp);
      }
      for (int j = 0; j < vTmp2.size(); j++) {
        Object fld = vTmp2.get(j);
        if (fld instanceof IReference) {
          IReference iref = (IReference) fld;
          String str = appendAllActionInMtoAItemToActionContainer(
              iref.getName().trim(), ctName, false);
          if (str == null) { //丢弃
            return new Vector(0);
          }
          ExpressionToolKit.rename(iref, str);
        } else if (fld instanceof IFormula) {
          IFormula ife = (IFormula) fld;
          String str = appendAllActionInMtoAItemToActionContainer(
              ife.getName().trim(), ctName, false);
          if (str == null) { //丢弃
            return new Vector(0);
          }
          ExpressionToolKit.rename(ife, str);
        } else {
          return new Vector(0);
        }
      }
      ConditionalFormatInfo cfi = new
          ConditionalFormatInfo(exp,
                                cf.getTopBorder(),
                                cf.getBottomBorder(),
                                cf.getLeftBorder(),
                                cf.getRightBorder(),
                                cf.getFontFace(),
                                cf.getFontSize(),
                                cf.isBold(),
                                cf.isItalic(),
                                cf.isUnderline(),
                                cf.getFontColor(), cf.getBgColor());
      result.add(cfi);
    }
    return result;
  }

  /**
   * Matches trimmed names case-insensitively. Anything that is neither a reference nor a formula
   * never matches.
   */
  private boolean createFromIExression(Object iExpression, List iRscList) throws
      ConditionException {
    String strName = null;
    if (iExpression instanceof IReference) { //是一个字段
      strName = ( (IReference) iExpression).getName().trim();
    }
    else if (iExpression instanceof IFormula) { //公式
      strName = ( (IFormula) iExpression).getName().trim();
    }
    if (strName != null) {
      for (int i = 0; i < iRscList.size(); i++) {
        String str = (String) iRscList.get(i);
        if (str.trim().equalsIgnoreCase(strName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 条件格式中引用的字段/公式都在列表中时返回true
   */
  private boolean dataInherit(JetRptConditionalFormatList f, List ctName) throws
      ConditionException {
    Vector vect = f.getChildren();
    for (int i = 0; i < vect.size(); i++) {
      JetRptConditionalFormat cf = (JetRptConditionalFormat) vect.get(i);
      IExpression exp = ExpressionToolKit.cloneExpression(cf.getIExpression(
          false));
      Vector vTmp = ExpressionToolKit.getALLRefForChildren(exp);
      Vector vTmp2 = new Vector();
      if (vTmp != null) {
        vTmp2.addAll(vTmp);
      }
      for (int j = 0; j < vTmp2.size(); j++) {
        Object fld = vTmp2.get(j);
        if (!createFromIExression(fld, ctName)) {
          return false;
        }
      }
    }
    return true;
  }

  private Vector dataSet(JetUUniverse uDoc, JetRptCTCrossTab ct) {
    Vector children = ct.getChildren();
    Vector ret = new Vector();
    ConditionalFormattingLogic conditionalFormattingLogic = ObjectLogicFactory.
        getConditionalFormattingLogic();
    boolean isBlDataSource = this.isBlDataSet(ct);
    for (int k = 0; k < children.size(); k++) {
      Object obj = children.get(k);
      if (obj instanceof ConditionalFormatable) {
        ConditionalFormatable cfp = (ConditionalFormatable) obj;
        if (cfp.hasConditionalFormat() == false) {
          continue;
        }
        List l = getAvailableRscListForConditionFM(uDoc, (JetRptField) cfp,
            isBlDataSource);
        int sSize = l.size() / 2;
        // 列表由名称与表达式成对组成，逐个移除后只留下表达式
        for (int kk = 0; kk < sSize; kk++) {
          // Each pass removes a name, and the pairs shift left behind it. For example,
          // [n0,e0,n1,e1,n2,e2] has size 6, so sSize is 3. Removing index 0, then 1, then 2 leaves
          // [e0,e1,e2]. This only works because contains() always adds entries as name/expression
          // pairs.
          l.remove(kk);
        }
        JetRptConditionalFormatList cf = cfp.getConditionalFormatList();
        try {
          // Formats whose references all still match an available expression are kept as they are.
          // Only formats with a reference that no longer matches are saved and rebuilt.
          if (dataInherit(cf, l) == false) {
            // ret alternates the child and its previous formatting. undoDrill2 reads it back in
            // steps of 2, so the two add() calls must stay together and in this order.
            ret.add(cfp);
            ret.add(conditionalFormattingLogic.getConditionalFormatting(cfp));
            Vector cfs = createFieldInfo(cf, l);
            conditionalFormattingLogic.removeConditionalFormatList(cfp); //删
            conditionalFormattingLogic.setConditionalFormatting(uDoc, cfp, cfs); //改
          }
        } catch (ConditionException ce) {
          // If the exception comes from createFieldInfo, the pair is already in ret, so undo can
          // still restore it. If it comes from dataInherit, nothing was saved and the formatting
          // is simply dropped.
          if(JRLog.isError(2))
              JRLog.error(2, ce);
          conditionalFormattingLogic.removeConditionalFormatList(cfp); //删
        }
      }
    }
    return ret;
  }

  /**
   * Points the header at the given axis and depth to a new data source and format, and renames its
   * title. Returns the saved formatting pairs that undoDrill2 needs.
   */
  @Override
  public Vector doDrill2(CrosstabEditInfo ctei, boolean bXheader,
                         String newDataSource, String fm, String newName,
                         int index) {
    JetUUniverse uDoc = ctei.getUniverse();
    JetRptCTCrossTab ct = ctei.getCrosstab();
    boolean isXheader = bXheader;
    Vector children = ct.getChildren();
    for (int i = 0; i < children.size(); i++) {
      Object ceo = children.get(i);
      if (ceo instanceof JetRptCTHdDBField) {
        JetRptCTHdDBField f = (JetRptCTHdDBField) ceo;
        if (f.isXheader.get() == isXheader && f.depth.get() == index) {
          f.format.set(fm);
          f.blColumnName.set(newDataSource);
        }
      }
      if (ceo instanceof JetRptCTHdDBTitleField) {
        JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField) ceo;
        if (f.isXheader.get() == isXheader && f.depth.get() == index) {
          f.text.set(newName);
        }
      }
    }
    // Runs after the header fields point at the new data source, so dataSet() builds the available
    // expressions from the new names.
    processRemovedLinks(uDoc, ct);
    Vector saveConditionalFormating = dataSet(uDoc, ct);
    forceRecompile(ctei);
    return saveConditionalFormating;
  }

  /**
   * Puts back the caller-supplied header values and restores each saved formatting. Any restore
   * that fails is removed instead.
   */
  @Override
  public void undoDrill2(CrosstabEditInfo ctei, boolean bXheader,
                         String newDataSource, String fm, String newName,
                         int index, Vector saveConditionalFormating) {
    JetUUniverse uDoc = ctei.getUniverse();
    JetRptCTCrossTab ct = ctei.getCrosstab();
    boolean isXheader = bXheader;
    Vector children = ct.getChildren();

    for (int i = 0; i < children.size(); i++) {
      Object ceo = children.get(i);
      if (ceo instanceof JetRptCTHdDBField) {
        JetRptCTHdDBField f = (JetRptCTHdDBField) ceo;
        if (f.isXheader.get() == isXheader && f.depth.get() == index) {
          f.format.set(fm);
          f.blColumnName.set(newDataSource);
        }
      }
      if (ceo instanceof JetRptCTHdDBTitleField) {
        JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField) ceo;
        if (f.isXheader.get() == isXheader && f.depth.get() == index) {
          f.text.set(newName);
        }
      }
    }

    ConditionalFormattingLogic conditionalFormattingLogic = ObjectLogicFactory.
        getConditionalFormattingLogic();
    // saveConditionalFormating must be laid out as doDrill2 returned it: child at even index, its
    // formatting Vector at the next odd index.
    for (int i = 0; i < saveConditionalFormating.size(); i += 2) {
      ConditionalFormatable cfp = (ConditionalFormatable) saveConditionalFormating.
                                  get(i);
      Vector cfs = (Vector) saveConditionalFormating.get(i + 1);
      try {
        conditionalFormattingLogic.setConditionalFormatting(uDoc, cfp, cfs); //改
      } catch (ConditionException ce) {
        if(JRLog.isError(2))
            JRLog.error(2, "[undoDrill on Crosstab] " + ce.getMessage());
        conditionalFormattingLogic.removeConditionalFormatList(cfp); //删
      }
    }
    forceRecompile(ctei);
  }

}
