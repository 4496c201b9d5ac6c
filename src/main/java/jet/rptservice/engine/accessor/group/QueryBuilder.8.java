package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.naming.EnumerationConstant;
import jet.reportset.DataSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.MappingFldsParseTool;
import jet.rptengine.RptFormulaContainer;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.engine.UFakeHDSTable;
import jet.util.HashVector;
import jet.util.ScheduleTools;

public class QueryBuilder {

  GTAccessor gtAccessor = null;

  /**
   * Returns true when any formula refers to either of the two system fields, compared in upper
   * case. An empty set gives false.
   */
  private boolean addElement(HashVector formulas) {
    boolean hasReportItemIdSysVar = false;
    int size = formulas.size();
    String id = EnumerationConstant.SYSTEM_FIELD_TYPE[17];
    String icontainer = EnumerationConstant.SYSTEM_FIELD_TYPE[18];

    for (int i = 0; i < size; i++) {
      Vector vct = ((JetRptFormula) formulas.get(formulas.elementAt(i))).formulainfo.
          getRefSysVars();
      if (vct.contains(id.toUpperCase()) || vct.contains(icontainer.toUpperCase())) {
        hasReportItemIdSysVar = true;
        break;
      }
    }
    return hasReportItemIdSysVar;
  }

  private String addGroupListener(JetRptFormula wfml,
                                  HashVector formulas, Vector order, ContainerInfo cinfo) {
    Hashtable h_wfmlToBranch = cinfo.getWfmlToBranch();
    // Results are cached per formula in the container. A formula is resolved, and added to order,
    // once.
    String branch = (String) h_wfmlToBranch.get(wfml);
    if (branch != null) {
      return branch;
    }
    branch = "";

    Vector vct = wfml.getRefDbFld();
    int n = vct.size();
    for (int i = 0; i < n; i++) {
      String tmp = (String) cinfo.getFldToBranch().get( (String) vct.elementAt(i));
      // The longest branch string wins, so the deepest referencing path is kept. On equal length
      // the first one found stays.
      if (tmp != null && tmp.length() > branch.length()) {
        branch = tmp;
      }
    }
    vct = wfml.getRefFormuFld();
    n = vct.size();
    if (n == 0)
    {
      // order lists referenced formulas before the formulas that use them.
      order.addElement(wfml);
    }
    else {
      for (int i = 0; i < n; i++) {
        String branch1 = addGroupListener( (JetRptFormula) formulas.get( (String) vct.elementAt(i)),
                                          formulas, order, cinfo);
        if (branch1 != null && branch1.length() > branch.length()) {
          branch = branch1;
        }

      }
      order.addElement(wfml);
    }

    h_wfmlToBranch.put(wfml, branch);
    return branch;
  }

  private Hashtable addMappingNames(DbColDesc[] descs,
                                    Vector fstIdx, Vector lstIdx,
                                    Vector mappingNames, Hashtable recModelInfo,
                                    ContainerInfo cinfo) {
    Hashtable h_groupables = cinfo.getGroupables();
    int groupCnt = h_groupables.size();
    GroupModel groupModel = null;
    String name;
    LeafGroupList lgl = null;

    Vector tmp = new Vector();
    RecordModelInfo rmi = null;
    int curIdx = -1;

    Hashtable rsthash = new Hashtable();
    Enumeration gnameswa = h_groupables.keys();
    while (gnameswa.hasMoreElements()) {
      String gname = (String) gnameswa.nextElement();

      lgl = (LeafGroupList) h_groupables.get(gname);
      groupModel = lgl.getLeafModel();

      // With a single groupable, the whole chain is filled from the container's group model and
      // the method returns after the first key.
      if (groupCnt == 1) {
        String end = mappingNames.size() > 0 ? (String) mappingNames.lastElement() : "";

        groupModel = cinfo.getGroupModel();

        int idx = cinfo.getInheritGroupIdx();
        if (idx != -1) {
          groupModel = ReportTools.getGroupModelByGMIndex(groupModel, idx);
        }

        // The starting model takes no columns here. Assignment begins at the next level.
        groupModel = groupModel.nextGroupModel();
        // The last entry of lstIdx and fstIdx is left out of this loop. It is searched below only
        // for the preprocess column.
        int nameCnt = lstIdx == null ? 0 : lstIdx.size() - 1;
        for (int i = 0; i < nameCnt; ++i) {
          int nc = ( (Integer) lstIdx.elementAt(i)).intValue();
          int fi = ( (Integer) fstIdx.elementAt(i)).intValue();
          if (groupModel != null && nc > 0) {
            groupModel.setDBFieldValues(descs, fi, nc, cinfo.getRecordModelInfo());
            groupModel = groupModel.nextGroupModel();
          }
        }

        DbColDesc pdesc = null;
        if (groupModel != null && (pdesc = groupModel.getPreprocess()) != null) {
          int nc = ( (Integer) lstIdx.lastElement()).intValue();
          int fi = ( (Integer) fstIdx.lastElement()).intValue();
          for (int i = 0; i < nc; i++) {
            if (pdesc.colName.equals(descs[fi + i].colName)) {
              descs[fi + i].setGroupLevel(true);
              groupModel.setDBFieldValues(descs, fi + i, 1, cinfo.getRecordModelInfo());
              break;
            }
          }
        }

        // true means group models remain beyond the mapped levels. The result is keyed by the last
        // mapping name, or by "" when there is none.
        if (groupModel != null) {
          rsthash.put(end, new Boolean(true));
        }
        else {
          rsthash.put(end, new Boolean(false));
        }

        return rsthash;
      }

      name = gname;

      curIdx = mappingNames.indexOf(name);

      if (groupModel.prevGroupModel() != null) {
        if (curIdx < 0) {
          // walk up to the nearest ancestor mapping name that has columns
          do {
            // This needs an ancestor with a positive column count. If none is found, lastIndexOf
            // returns -1 and substring throws.
            name = name.substring(0, name.lastIndexOf("."));
            curIdx = mappingNames.indexOf(name);
          }
          while (curIdx <= -1 || ( (Integer) lstIdx.elementAt(curIdx)).intValue() <= 0);

          rmi = (RecordModelInfo) recModelInfo.get(name);

          rsthash.put(name, new Boolean(true));

          DbColDesc pdesc;
          if ( (pdesc = groupModel.getPreprocess()) != null) {
            int nc = ( (Integer) lstIdx.elementAt(curIdx)).intValue();
            int fi = ( (Integer) fstIdx.elementAt(curIdx)).intValue();
            for (int i = 0; i < nc; i++) {
              if (pdesc.colName.equals(descs[fi + i].colName)) {
                descs[fi + i].setGroupLevel(true);
                groupModel.setDBFieldValues(descs, fi + i, 1, rmi);
                break;
              }
            }
          }
        }
        else {
          rmi = (RecordModelInfo) recModelInfo.get(name);
          rsthash.put(name, new Boolean(false));

          int nc;
          do {
            name = name.substring(0, name.lastIndexOf("."));
            curIdx = mappingNames.indexOf(name);
            nc = curIdx > -1 ? ( (Integer) lstIdx.elementAt(curIdx)).intValue() : 0;
          }
          while (nc <= 0);

          groupModel.setDBFieldValues(descs,
                                      ( (Integer) fstIdx.elementAt(curIdx)).intValue(),
                                      nc, rmi);
        }
        // Climbs the remaining path segments. Each ancestor name that owns columns is assigned to
        // the next previous group model, so group levels pair with path levels that have columns,
        // not with every segment.
        while (groupModel.prevGroupModel() != null &&
               (curIdx = name.lastIndexOf(".")) != -1) {
          name = name.substring(0, curIdx);
          int nextIdx = mappingNames.indexOf(name);
          int nc = nextIdx > -1 ? ( (Integer) lstIdx.elementAt(nextIdx)).intValue() : 0;
          if (nc > 0) {
            groupModel = groupModel.prevGroupModel();
            // tmp keeps an ancestor group model shared by several groupables from being given
            // columns more than once.
            if (!tmp.contains(groupModel)) {
              groupModel.setDBFieldValues(descs,
                                          ( (Integer) fstIdx.elementAt(nextIdx)).intValue(),
                                          nc, rmi);
              tmp.addElement(groupModel);
            }
          }
        }
      }
      else {
        groupModel.setRecordModelInfo( (RecordModelInfo) recModelInfo.get(name));
        rsthash.put(name, new Boolean(false));
      }
    }

    return (rsthash);
  }

  private Hashtable addParameterValue(DbColDesc[] descs, Hashtable setOfDbField,
                                      int[] headOfDbColDesc, Hashtable lengthOfHeadArray,
                                      Hashtable gindexOfHeadArray,
                                      Vector groupMappingNames, Hashtable gname,
                                      String gindex, Hashtable gheaderarray) {
    Hashtable retval = null;

    // Returns null when there are no nested mapping names.
    if (groupMappingNames.size() <= 1) {
      return (retval);
    }

    int i, j, idynamic, t;

    Groupable gp = null;
    Vector v = new Vector();

    Enumeration gnameswa = setOfDbField.keys();
    while (gnameswa.hasMoreElements()) {
      String lgname = (String) gnameswa.nextElement();

      gp = (Groupable) setOfDbField.get(lgname);
      v.clear();
      // An empty key stands for the first mapping name.
      if (lgname == null || lgname.length() < 1) {
        lgname = (String) groupMappingNames.elementAt(0);
      }
      StringTokenizer st = new StringTokenizer(lgname, ".");
      int tlength = st.countTokens();
      int[] mark = new int[tlength];
      int[] lens = new int[tlength];
      Object mm = null;
      String dname = st.nextToken();
      j = 0;
      // Walks the prefixes "a", "a.b", "a.b.c" and collects the columns of each prefix that has a
      // head entry. Those columns sit right after the head slot at idynamic. lgname ends up as the
      // deepest prefix with columns.
      while (true) {
        if ( (mm = lengthOfHeadArray.get(dname)) != null) {
          idynamic = ( (Integer) gindexOfHeadArray.get(dname)).intValue();
          i = ( (Integer) mm).intValue();
          if (i > 0) {
            lgname = dname;
            mark[j] = idynamic;
            lens[j] = i;
            ++j;
          }
          for (t = 0; t < i; t++) {
            v.addElement(new DbColDesc(descs[idynamic + t + 1]));
          }
        }
        if (!st.hasMoreTokens()) {
          break;
        }
        dname = dname + "." + st.nextToken();
      }

      int[] ll = new int[v.size() + 1];

      for (idynamic = 1, t = 0; t < j; t++) {
        for (int l = 0; l < lens[t]; l++) {
          ll[idynamic++] = mark[t] + 1 + l;
        }
      }

      // Columns from headOfDbColDesc.length onward are parameter columns. One is kept when its
      // group name is blank or missing, or equals, is an ancestor of, or is a descendant of
      // lgname. For lgname "a.b", "a" and "a.b.c" match, while "a.c" and "ab" do not, because of
      // the "." suffix check.
      for (i = headOfDbColDesc.length; i < descs.length; i++) {
        String param = (String) gheaderarray.get(descs[i].colName);
        if (param == null || param.trim().length() == 0 || lgname.equals(param) ||
            lgname.startsWith(param + ".") || param.startsWith(lgname + ".")) {
          v.addElement(new DbColDesc(descs[i]));
        }
      }

      DbColDesc[] dds = new DbColDesc[v.size()];
      for (i = 0; i < dds.length; ++i) {
        dds[i] = (DbColDesc) v.elementAt(i);
      }

      if (gp != null) {
        // A groupable gets one extra leading column, so the copied columns shift right by one
        // position.
        DbColDesc[] newdescs = new DbColDesc[dds.length + 1];
        newdescs[0] = new DbColDesc(null, 4, 0, 0, 2);
        System.arraycopy(dds, 0, newdescs, 1, dds.length);
        dds = newdescs;
      }

      RecordModelInfo tmodelinfo = new RecordModelInfo(dds);
      tmodelinfo.setGroupable(gp);

      if (retval == null) {
        retval = new Hashtable();
      }
      // Keys that resolve to the same deepest prefix overwrite one another, so the last one
      // enumerated wins.
      retval.put(lgname, tmodelinfo);
    }

    return (retval);
  }

  protected UFakeHDSTable prepareHDSInfo(Hashtable fields, Hashtable parameters) {
    UFakeHDSTable ufht = null;
    Hashtable hdstables = new Hashtable();
    JetUHDSField field;
    String key, fullpath, parentpath;
    StringTokenizer st;
    Enumeration keys;
    JetUHDSTable tb, testtb;
    UFakeHDSTable tufht, parenttufht;
    boolean isroot = true;

    for (keys = fields.keys(); keys.hasMoreElements(); ) {
      key = (String) keys.nextElement();
      field = (JetUHDSField) fields.get(key);
      parentpath = ( (JetUHDSTable) field.getParent()).getFullName();
      tb = (JetUHDSTable) field.getParent();
      fullpath = field.getFullName();
      st = new StringTokenizer(parentpath, ".");
      // Every missing table on the dotted parent path is created with its parent. For "a.b.c" that
      // makes "a", "a.b" and "a.b.c". The table created with no parent becomes the returned root,
      // and the result is null when both tables are empty.
      if ( (tufht = (UFakeHDSTable) hdstables.get(parentpath)) == null) {
        parentpath = "";
        for (isroot = true; st.hasMoreTokens(); ) {
          parenttufht = (UFakeHDSTable) hdstables.get(parentpath);
          if (isroot) {
            parentpath = parentpath + st.nextToken();
            isroot = false;
          }
          else {
            parentpath = parentpath + "." + st.nextToken();
          }
          tufht = (UFakeHDSTable) hdstables.get(parentpath);
          if (tufht == null) {
            tufht = new UFakeHDSTable(parentpath, parenttufht);
            hdstables.put(parentpath, tufht);
            // find the table on the field's parent chain whose full name matches this path
            for (testtb = tb; testtb != null && !testtb.getFullName().equals(parentpath);
                 testtb = (JetUHDSTable) testtb.getParent()) {
            }
            if (testtb != null) {
              tufht.setAttrib(testtb.isAttrib());
            }
            if (parenttufht == null) {
              ufht = tufht;
            }
          }
        }

      }
      tufht.appendColumn(key,
                         fullpath,
                         false,
                         field.getSqlType(),
                         field.getFormat(),
                         field.isArray(),
                         field.isAttribute(),
                         tufht.getCols().size() + 1);
    }

    if (parameters != null) {
      for (keys = parameters.keys(); keys.hasMoreElements(); ) {
        key = (String) keys.nextElement();
        field = (JetUHDSField) parameters.get(key);
        parentpath = ( (JetUHDSTable) field.getParent()).getFullName();
        boolean isAttr = ( (JetUHDSTable) field.getParent()).isAttrib();
        fullpath = field.getFullName();
        st = new StringTokenizer(parentpath, ".");
        if ( (tufht = (UFakeHDSTable) hdstables.get(parentpath)) == null) {
          parentpath = "";
          for (isroot = true; st.hasMoreTokens(); ) {
            parenttufht = (UFakeHDSTable) hdstables.get(parentpath);
            if (isroot) {
              parentpath = parentpath + st.nextToken();
              isroot = false;
            }
            else {
              parentpath = parentpath + "." + st.nextToken();
            }
            tufht = (UFakeHDSTable) hdstables.get(parentpath);
            if (tufht == null) {
              tufht = new UFakeHDSTable(parentpath, parenttufht);
              hdstables.put(parentpath, tufht);
              if (parenttufht == null) {
                ufht = tufht;
              }
            }
          }
        }
        // For parameters, the parent's attribute flag is set on the table even when the table
        // already existed.
        tufht.setAttrib(isAttr);
        tufht.appendColumn( (String) key,
                           fullpath,
                           true,
                           field.getSqlType(),
                           field.getFormat(),
                           field.isArray(),
                           field.isAttribute(),
                           tufht.getCols().size() + 1);
      }
    }
    return ufht;

  }

  private Hashtable addSibling(ContainerInfo cinfo, Vector mappingNames, Vector parameterNames) {

    IDataContainer idc = cinfo.getContainer();

    if (JRLog.isTrace(5)) {
      String logTag = this.name();
      JRLog.trace(5,
                  logTag + "... parseMappingNamesInfo for additional mappingNames, for data container [ " +
                  idc.getInstName() + "] begin...");
    }

    Hashtable retVal = new Hashtable();

    try {
      DataSet ds = ScheduleTools.getRawQueryDataSet(cinfo.getContainer());
      MappingFldsParseTool tool = new MappingFldsParseTool(gtAccessor.getUniverse(),
          gtAccessor.getRptReport(),
          ds == null ? null : ds.getQueryInfo(), mappingNames,
           parameterNames,
          new Vector(),
          cinfo.getDataSetType(), cinfo.getReportFmls());

      tool.initialize();

      Hashtable ht = new Hashtable();
      RptFormulaContainer nfmlContainer = null;
      String paraName = null;
      ParamDesc pd = null;

      // Only parameters known to the engine are passed to the tool.
      for (int i = 0; i < parameterNames.size(); i++) {
        paraName = (String) parameterNames.elementAt(i);
        pd = gtAccessor.rptEngine.getParameter(paraName);
        if (pd != null) {
          ht.put(paraName, pd);
        }
      }
      tool.prepareStart(ht);
      Hashtable htDbFields = tool.getHtDbFields();
      retVal.put(ContainerInfo.DB_NAMES, htDbFields);
      nfmlContainer = tool.getFormulaContainer();
      HashVector hvoldFml = cinfo.getFrmlsBuff();
      // Formulas already buffered for the container are added to the new container after parsing.
      if (hvoldFml != null) {
        int n = hvoldFml.size();
        for (int i = 0; i < n; i++) {
          nfmlContainer.putFormula( (JetRptFormula) hvoldFml.get(hvoldFml.elementAt(i)));
        }
      }
      retVal.put(ContainerInfo.F_CONTAINER, nfmlContainer);

    }
    catch (Throwable e) {
      if (JRLog.isError(2)) {
        JRLog.error(2, e);
      }
    }
    return retVal;
  }

}
