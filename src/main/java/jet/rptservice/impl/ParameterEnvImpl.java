/*
 * Abstract base for a parameter environment that keeps report parameter descriptors in a table
 * keyed by upper-case name and responds when a user changes a value. init copies the universe,
 * catalog key, data service, runtime environment and resource store out of info and creates the
 * formula provider cache, so it must run before value-list or on-the-fly formula code reads them.
 * A value change sets the descriptor's value, pulls in the parameters it refers to, then finds the
 * dependent parameters that must refresh. Each of those gets a new value-list fetcher context with
 * connection, security and formula data, and they are returned in dependency order. Subclasses
 * supply the parameter graph, Parameters-type handling, the validation entry point and the
 * constant-formula provider that validateParameterValues runs to collect error messages.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.formulaExecutor.ConstFormulaExecutor;
import jet.formula.formulaExecutor.Formula2Execute;
import jet.icontrols.QueryInfo;
import jet.parameter.UserInput;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;
import jet.parameter.runtime.valuelist.IValueListFetcherContext;
import jet.reportLogic.objectLogic.NLSLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IConstantFormulaExecuteInfoProvider;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IReportFormulaProviderFactory;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ParamDescShareProvider;
import jet.rptservice.api.ParameterEnv;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.MemoryCacheReportFormulaProvider;
import jet.rptservice.pub.ParamDescContext;
import jet.rptservice.util.ConstFmlExecInfoProviderFactory;
import jet.rptservice.util.GeneralParameterGraph;
import jet.rptservice.util.ParameterGraph;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.QueryParameterGraph;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.tools.ParameterTool;
import jet.util.ParameterValueDesc;
import jet.util.ValueListFetcherContextImpl;
import jet.util.nls.NLSApplyParam;

public abstract class ParameterEnvImpl implements ParameterEnv {
  /**
   * Descriptor table keyed by upper-case parameter name; every lookup in this class upper-cases
   * the name first, so keys stored another way would not be found.
   */
  protected Hashtable paramBuff;
  protected RuntimeEnv runtimeEnv;
  protected JDataService ds;
  protected CatalogKey catalogKey;
  protected JetUUniverse unv;
  protected ParameterEnvInfo info;
  /**
   * When this holds any descriptors, getChangedReportParams returns a copy of it as is and skips
   * the dependency search.
   */
  protected Vector curParams;
  /**
   * Names placed first by sortParams, in this order; set by initParamsOrder from the report set
   * or, failing that, the universe.
   */
  protected List vFinalOrderParamNames;
  /**
   * Filled by the NLS logic with the prompt values it replaced, so changeParameterPromptNLS can
   * restore them before applying another NLS setting.
   */
  protected Hashtable oriValueOfNLS = new Hashtable();

  /**
   * Descriptors cloned from the shared provider, keyed by the name as requested;
   * buildQueryParameterReference skips these names.
   */
  protected Hashtable sharedParams = new Hashtable();
  boolean isInteract = false;

  /**
   * One-character sentinel: a single user input equal to it, on a multi-value parameter that
   * allows all, selects all values instead of setting a value.
   */
  public static final String PARAM_ALL_VALUE = String.valueOf((char) 7);
  /**
   * These three are refreshed from formulaExecInfoProvider on each validateParameterValues call
   * and passed to ConstFormulaExecutor.
   */
  private List executeFormulas;
  private Map flyFormulas;
  private Map javaFormulas;
  protected IConstantFormulaExecuteInfoProvider formulaExecInfoProvider;

  /**
   * Carries the runtime user name into constant formula execution during validation.
   */
  SpecialFields specialFields;

  ResourceStore resourceStore;

  ParameterGraph paramGraph;

  /**
   * Pulls the shared context out of info; a subclass must set info first. The provider cache is
   * replaced here, so a forced re-init drops any cached on-the-fly formula providers.
   */
  protected void init() throws JRScheduleException {
    unv = info.getUnv();
    catalogKey = info.getCatalogKey();
    ds = info.getDs();
    runtimeEnv = info.getRuntimeEnv();
    this.formulaProviderCache = new HashMap();
    resourceStore = info.getResourceStore();
    specialFields = new SpecialFields();
    // With no runtime environment the user name special field stays unset.
    if (runtimeEnv != null) {
      specialFields.setUserName(new DbChar(runtimeEnv.getUserName()));
    }
  }

  /**
   * Applies the runtime NLS setting to the prompts and records the replaced values in
   * oriValueOfNLS; nothing happens when the runtime has no NLS setting.
   */
  void initParameterPromptNLS() {
    NLSApplyParam nlsParam = runtimeEnv.getNLSParam();
    if (nlsParam != null) {
      NLSLogic nlsLogic = ObjectLogicFactory.getNLSLogic();
      nlsLogic.doParameterPromptNLS(runtimeEnv.getNLSParam(), paramBuff, oriValueOfNLS);
      if (paramBuff != null) {
        Enumeration em = paramBuff.elements();
        while (em.hasMoreElements()) {
          ParamDesc param = (ParamDesc) em.nextElement();
          // Each descriptor also keeps the NLS setting itself, not only its translated prompt.
          param.setNLSApplyParam(nlsParam);
        }
      }
      if (JRLog.isTrace(6))
        JRLog.trace(6, "ParameterEnv init ParameterPromptNLS :"
            + oriValueOfNLS);
    }
  }

  @Override
  public boolean haveParameters() throws JRScheduleException {
    boolean havaParam = (paramBuff != null && paramBuff.size() > 0);
    if (JRLog.isTrace(6))
      JRLog.trace(6, "ParameterEnvImpl.haveParameters():" + havaParam);
    return havaParam;
  }

  /**
   * Builds a new table with the same keys and values, so callers can add or remove entries without
   * touching paramBuff, although the descriptors themselves are the same objects.
   */
  Hashtable getReturnBuff(Hashtable paramBuff) {
    Hashtable table = new Hashtable();
    if (paramBuff != null) {
      Set keys = paramBuff.keySet();
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
        String key = (String) iter.next();
        table.put(key, paramBuff.get(key));
      }
    }
    return table;
  }

  /**
   * get parameters.
   * 
   * @param forceReInit,
   *          true: reinitialize all parameters then, view it. false:just return
   *          current parameter status.
   * @return Hashtable - a copy of the current parameters
   */
  @Override
  @SuppressWarnings("unchecked")
  public Hashtable getAllParameters(boolean forceReInit) throws JRScheduleException {
    // Only the fields set in init are refreshed here; the returned table is still a copy of
    // whatever paramBuff holds.
    if (forceReInit)
      init();
    return getReturnBuff(paramBuff);
  }

  /**
   * Maps each parameter named in paramDesc's import list to its descriptor under its upper-case
   * name; imported names with no entry in paramBuff are left out.
   */
  private Hashtable getRelatedParams(ParamDesc paramDesc, Hashtable paramBuff) {
    Hashtable table = new Hashtable();
    Vector vect = paramDesc.getImportParams();
    Vector temp = null;
    if (vect != null) {
      for (int i = 0; i < vect.size(); i++) {
        ParamDesc param = (ParamDesc) paramBuff.get((((String) vect.get(i)).toUpperCase()));
        if (param != null) {
          table.put(param.getName().toUpperCase(), param);
        }
      }
    }
    return table;
  }

  /**
   * True when the parameter names a non-empty column, or when its definition binds a column whose
   * query name is non-empty; getDefinition must not return null.
   */
  protected boolean isBindColumn(ParamDesc param) {
    boolean result = (param.getColumn() != null && param.getColumn().length() > 0)
        || (param.getDefinition().getBindColumn() != null
            && param.getDefinition().getBindColumn().getQueryName() != null && param.getDefinition().getBindColumn().getQueryName().length() > 0);
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ParameterEnvImpl.isBindColumn(), param: " + param
          + ", is binded column:" + result);
    }
    return result;
  }

  /**
   * Gives the parameter's runtime a new value-list fetcher built on a fresh context each time, so
   * the related parameters, security, record limit and locale reflect the current state; a
   * parameter with no runtime is returned unchanged.
   */
  protected ParamDesc initParamRuntime(ParamDesc param, Hashtable paramBuff) {
    ParameterRuntime pRunTime = param.getParameterRuntime();
    if (pRunTime != null) {
      IValueListFetcherContext context = pRunTime.getValueListFetcherContext();
      ValueListFetcherContextImpl newContext = new ValueListFetcherContextImpl();
      newContext.setUniverse(this.unv);
      newContext.setRelatedParameters(getRelatedParams(param, paramBuff));
      // runtimeEnv must be set here; clear() sets it to null, so this must not run after clear.
      newContext.setUserName(runtimeEnv.getUserName());
      newContext.setSecurityContext(param.getSecurityEntry(), runtimeEnv.getSecurityContext());
      newContext.setSecurityData(runtimeEnv.getSecurityData());
      newContext.setMaxItemCount(runtimeEnv.getLimitedRecordNumber());
      newContext.setLocale(runtimeEnv.getLocale());
      // Adds any per-connection dynamic connection and metadata information for the parameter's
      // data source.
      setDynamicQueryInfo(param.getDataSource(), newContext);
      newContext.setParamUsedByQuery(getParamsUsedByQuery(param, paramBuff));
      // Formulas are carried over from the runtime's previous context, if it had one; without one
      // the new fetcher gets none.
      if (context != null) {
        newContext.setFlyJavaFormula(context.getFlyJavaFormula(param));
        newContext.setReportFormulas(context.getReportFormulas(param));
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "ParameterEnvImpl.initParamRuntime(), param: " + param + ","
              + context.getFlyJavaFormula(param) + "," + context.getReportFormulas(param)
              + ") ");
        }
      }
      pRunTime.createValueListFetcher(ds, catalogKey, newContext);
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "ParameterEnvImpl.initParamRuntime(), param: " + param
            + ", pRuntime:" + pRunTime);
      }
    }
    return param;
  }

  /**
   * Turns the names the runtime says its query uses into descriptors from paramBuff, once each and
   * in name order; only called when the runtime is non-null, which the next line requires.
   */
  private Vector getParamsUsedByQuery(ParamDesc param, Hashtable paramBuff) {
    Vector vect = new Vector();
    Vector<String> tempVect = param.getParameterRuntime().getParamsUsedInQuery();
    if (tempVect != null && !tempVect.isEmpty()) {
      for (String name : tempVect) {
        ParamDesc paramDesc = (ParamDesc) paramBuff.get(name.toUpperCase());
        if (paramDesc != null && !vect.contains(paramDesc)) {
          vect.add(paramDesc);
        }
      }
    }
    return vect;
  }

  @SuppressWarnings("unchecked")
  protected void setDynamicQueryInfo(String dsName, ValueListFetcherContextImpl context) {
    IRuntimeQueryInfoProvider queryInfoProvider = runtimeEnv.getRuntimeQueryInfoProvider();
    String conName = null;
    IDynamicConnectionInfo connInfo = null;

    JetUDatabase udb = unv.getDatabase(dsName);
    if (udb == null || queryInfoProvider == null) {
      return;
    }

    Vector cons = udb.getConnections();
    JetUConnection con = null;
    // conName changes on each pass, and the metadata lookup at the end of the loop uses it even
    // when no dynamic connection info exists for that connection.
    for (Iterator iter = cons.iterator(); iter.hasNext();) {
      con = (JetUConnection) iter.next();
      conName = con.getResourceName();
      connInfo = queryInfoProvider.getDynamicConnectionInfo(dsName, conName);
      if (connInfo != null) {
        int type = connInfo.getType();
        // Created before the switch, so if the provider call below throws, prop is still this
        // empty object and is then stored as the connection info.
        Properties prop = new Properties();
        switch (type) {
        // The trace labels this case a ready connection, which is passed to the context without
        // building properties.
        case 1:
          context.setConnection(conName, connInfo.getConnection());
          if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                "ParameterEnvImpl.setDynamicQueryInfo(), TYPE_CONNECTION, dataSourceName: "
                    + dsName + ", conName:" + conName + ", IDynamicQueryInfoProvider="
                    + queryInfoProvider + ",IDynamicConnectionInfo=" + connInfo
                    + ",Connection=" + connInfo.getConnection());
          }
          break;
        // The trace labels this case driver and URL; the password is only ever logged as a mask.
        case 2:
          if (JRLog.isTrace(6)) {
            JRLog.trace(6, "QUERY_TYPE_DRIVER_URL,"
                +
                new StringBuffer()
                    .append(" jdbcDriver: " + connInfo.getJdbcDriver())
                    .append(" url: " + connInfo.getUrl())
                    .append(" userId: " + connInfo.getUserId())
                    .append(" passwd: " + (connInfo.getPassword() == null ? "" : "******"))
                    .toString()

            );
          }
          // Construct connection info
          prop.put("jrs.catalog_connection_type", "JDBC");

          // Only non-null values become properties, so a missing user id or password is simply
          // absent and not stored as an empty string.
          if (connInfo.getJdbcDriver() != null) {
            prop.put("jrs.jdbc_driver", connInfo.getJdbcDriver());
          }
          if (connInfo.getUrl() != null) {
            prop.put("jrs.jdbc_url", connInfo.getUrl());
          }
          if (connInfo.getUserId() != null) {
            prop.put("jrs.ds_user", connInfo.getUserId());
          }
          if (connInfo.getPassword() != null) {
            prop.put("jrs.ds_pswd", connInfo.getPassword());
          }
          context.setConnectionInfo(conName, prop);

          if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                "ParameterEnvImpl.setDynamicConnectionInfo(), TYPE_DRIVER_URL, dataSourceName: "
                    + dsName + ", conName:" + conName
                    + ",IDynamicQueryInfoProvider=" + queryInfoProvider + ",IDynamicConnectionInfo="
                    + connInfo + ",ConnectionInfo=" + new StringBuffer()
                        .append(" jdbcDriver: " + connInfo.getJdbcDriver())
                        .append(" url: " + connInfo.getUrl())
                        .append(" userId: " + connInfo.getUserId())
                        .append(" passwd: " + (connInfo.getPassword() == null ? "" : "******"))
                        .toString());
          }
          break;
        // Asks the supplied provider for the connection's properties; a RemoteException is logged
        // and the empty prop from above is used.
        case 3:
          ConnectionInfoProvider cip = connInfo.getConnectionInfoProvider();
          if (cip != null) {
            try {
              prop = cip.getConnectionInfo(conName);
            } catch (RemoteException e) {
              if (JRLog.isError(2))
                JRLog.error(2, e);
            }
            // A provider that returns null leaves the context without connection info for this
            // connection.
            if (prop != null) {
              context.setConnectionInfo(conName, prop);
            }
          }
          break;
        default:
          break;
        }
      }

      // Metadata is looked up for every connection, whether or not dynamic connection info was
      // found above.
      DatabaseMetadataInfo mdInfo = queryInfoProvider.getDatabaseMetadataInfo(dsName, conName);
      if (mdInfo != null) {
        context.setDatabaseMetadataInfo(conName, mdInfo);
        if (JRLog.isTrace(6)) {
          JRLog.trace(6,
              "ParameterEnvImpl.setDatabaseMetadataInfo(), dataSourceName: " + dsName
                  + "conName: " + conName + ", DatabaseMetadataInfo=" + mdInfo);
        }
      }
    }
  }

  /**
   * Extends recs with descriptors from vs_sort_param that its members import or cascade from; each
   * member adds names to addParams through its own descriptor and runtime.
   */
  protected void addReferedParameters(Hashtable vs_sort_param, Hashtable recs) {
    if (recs == null) {
      return;
    }
    Vector addParams = new Vector();
    Enumeration ef = recs.elements();
    Vector vm = null;
    while (ef.hasMoreElements()) {
      ParamDesc temp = (ParamDesc) ef.nextElement();
      // Only descriptors with a non-empty import list contribute referred names; getImportParams
      // must not return null here.
      if (temp.getImportParams().size() != 0) {
        temp.addReferParamToVsortParams(vs_sort_param, recs, addParams);
      }
      // Cascading names come from the runtime, so a descriptor without a runtime adds no cascaded
      // names.
      ParameterRuntime pRuntime = temp.getParameterRuntime();
      if (pRuntime != null) {
        pRuntime.cascadeParams(vs_sort_param, recs, addParams);
      }
    }
    // New names are gathered in addParams and put into recs only after the enumeration ends, so
    // recs is not changed while its elements are enumerated. Callers pass the same table as both
    // arguments. Keys are upper-cased, and an existing entry is never replaced. A name with no
    // descriptor in vs_sort_param is left out.
    for (int i = 0; i < addParams.size(); i++) {
      String addKey = ((String) addParams.get(i)).toUpperCase();
      if (recs.get(addKey) == null && vs_sort_param.get(addKey) != null) {
        recs.put(addKey, vs_sort_param.get(addKey));
      }
    }
  }

  // 处理类型为Parameters的参数
  Vector initParametersTypeParams(Vector vectPars, String curPNameE, ParameterValueDesc pv,
      Hashtable vs_sort_param) {
    // Returns empty when a value is given with no inputs or with more than one input, because only
    // a single input can pick the nested set to show.
    Vector curParamsE = new Vector();
    UserInput[] curUpValues = null;

    if (pv != null) {
      curUpValues = pv.getUserInputValue();
      if (curUpValues == null || curUpValues.length > 1) {
        return curParamsE;
      }
    }

    if (vectPars != null && vectPars.size() > 0) {
      try {
        // The passed parameters are re-keyed by upper-case name so the nested and referral lookups
        // below work on them.
        Hashtable sub_vs_sort_param = ParamDesc.changedVectorToHash(vectPars);
        // Without nested parameters the passed vector is returned as it is, not copied.
        if (ParamDesc.hasNestedPara(sub_vs_sort_param)) {
          Vector cparams = null;

          if (curPNameE != null) {
            ParamDesc attachedP = (ParamDesc) sub_vs_sort_param.get(curPNameE.toUpperCase());
            if (attachedP != null) {
              // Only the first input is used; when pv is null, curUpValues is null, and the
              // failure is logged by the catch below, which returns whatever was collected so far.
              attachedP.setValue(curUpValues[0], null, runtimeEnv.getLocale());
              // Finds the first-level parameters that the chosen value brings in;
              // addCascadingParams then adds their previous cascade levels.
              cparams = ParamDesc.getFirstLevelRelatedParamByValue(vs_sort_param, attachedP,
                  curUpValues[0].getUserInput());
              addCascadingParams(cparams, vs_sort_param);
            }
          }
          // Keeps only the top-level parameters, passing false so single-valued Parameters-type
          // roots also bring in the descriptors their current value shows.
          sub_vs_sort_param = collectParams(sub_vs_sort_param, false);
          // Writes the nested descriptors back into the caller's table, but only for names the
          // table already has.
          copyReferredParams(vs_sort_param, sub_vs_sort_param);
          addReferedParameters(vs_sort_param, sub_vs_sort_param);
          // The result holds the collected descriptors first, in table order, followed by the
          // value-selected ones.
          curParamsE.addAll(sub_vs_sort_param.values());
          if (cparams != null) {
            curParamsE.addAll(cparams);
          }
        } else {
          curParamsE = vectPars;
        }
      } catch (Exception ex) {
        if (JRLog.isError(1))
          JRLog.error(1, ex);
      }
    }
    return curParamsE;
  }

  /**
   * Appends to result the previous-level descriptor of each cascading entry that has one in
   * vs_sort_param and is not yet present. The size is re-read on each pass, so added entries are
   * checked too: for cascade C after B after A, starting from [C] gives [C, B, A].
   */
  private void addCascadingParams(Vector result, Hashtable vs_sort_param) {
    ParamDesc temp = null;
    for (int i = 0; result != null && i < result.size(); i++) {
      temp = (ParamDesc) result.get(i);
      if (temp.isCascading()
          && vs_sort_param.containsKey(temp.getPreviousLevel().toUpperCase())
          && !result.contains(vs_sort_param.get(temp.getPreviousLevel().toUpperCase()))) {
        result.add(vs_sort_param.get(temp.getPreviousLevel().toUpperCase()));
      }
    }
  }

  /**
   * Returns the parameters that no other parameter refers to, keyed by upper-case name. For
   * example, if B refers to A and no one refers to B, only B remains, plus any descriptors B's
   * current value shows when it is a single-valued Parameters type.
   */
  private Hashtable collectParams(Hashtable sub_vs_sort_param, boolean containsPcolumn) {
    Hashtable recs = new Hashtable();
    // Removals happen on a clone, so the caller's table and sub_vs_sort_param are left whole for
    // the lookups below.
    Hashtable referit = (Hashtable) sub_vs_sort_param.clone();
    Vector vecter = ParamDesc.getReferPara(sub_vs_sort_param);
    // Previous cascade levels count as referred too, so they are removed along with the referred
    // parameters.
    addCascadingParams(vecter, sub_vs_sort_param);
    for (int i = 0; i < vecter.size(); i++) {
      ParamDesc temp = (ParamDesc) vecter.get(i);
      if (referit.containsKey(temp.getName().toUpperCase())) {
        referit.remove(temp.getName().toUpperCase());
      }
    }

    Enumeration eref = referit.keys();
    while (eref.hasMoreElements()) {
      ParamDesc temp = (ParamDesc) sub_vs_sort_param.get(eref.nextElement());
      recs.put(temp.getName().toUpperCase(), temp);

      // When containsPcolumn is false, single-valued Parameters-type parameters add the
      // descriptors shown for their current string value.
      if (!containsPcolumn && temp.IsParameters() && !temp.isMultipleValue()) {
        Vector cParams = new Vector();
        // 检查参数有没有refer by
        ParamDesc.getFirstShowParamDescs(sub_vs_sort_param, cParams, temp, temp.getStrValue());
        for (int i = 0; i < cParams.size(); i++) {
          ParamDesc ptemp = (ParamDesc) cParams.get(i);
          recs.put(ptemp.getName().toUpperCase(), ptemp);
        }
      }
    }
    return recs;
  }

  /**
   * Overwrites entries in vs_sort_param with the same-named descriptors from sub_vs_sort_param,
   * but only names already present; new names are never added.
   */
  private void copyReferredParams(Hashtable vs_sort_param, Hashtable sub_vs_sort_param) {
    Enumeration ef = sub_vs_sort_param.keys();
    while (ef.hasMoreElements()) {
      String key = (String) ef.nextElement();
      if (vs_sort_param.get(key.toUpperCase()) != null) {
        vs_sort_param.put(key.toUpperCase(), sub_vs_sort_param.get(key));
      }
    }
  }

  /**
   * Subclasses build paramGraph here from their own parameter tables.
   */
  abstract void initParamGraph();

  /**
   * Returns null for a null or empty table, so callers must either check for null or pass at least
   * one descriptor.
   */
  ParameterGraph buildParamGraph(Hashtable vs_sort_param) {
    GeneralParameterGraph pGraph = null;
    if (vs_sort_param != null && vs_sort_param.size() > 0) {
      pGraph = new GeneralParameterGraph(getParamNames(vs_sort_param), vs_sort_param, null);
    }
    return pGraph;
  }

  /**
   * Orders descriptors with the preferred names first and then the rest in graph order. For
   * example, with X, Y and Z, a preferred order of [Z] and a graph order of [X, Y, Z], the result
   * is [Z, X, Y]; null or empty input is returned as is.
   */
  @Override
  public Vector sortParams(Vector paramList) {
    if (paramList == null || paramList.size() == 0)
      return paramList;

    Vector vs_sort_desc = new Vector();
    Vector qParams = null;
    Hashtable vs_sort_param = new Hashtable();
    for (Iterator iter = paramList.iterator(); iter.hasNext();) {
      ParamDesc pm = (ParamDesc) iter.next();
      vs_sort_param.put(pm.getName().toUpperCase(), pm);
    }

    ParameterGraph pGraph = buildParamGraph(vs_sort_param);

    // The graph is built from a non-empty table here, because paramList has at least one entry.
    String[] sorted_refer_params = pGraph.sort();
    // Preferred names not in the list are skipped; the ones found are removed so the graph pass
    // below does not add them again.
    if (vFinalOrderParamNames != null) {
      try {
        int orderCount = vFinalOrderParamNames.size();
        for (int i = 0; i < orderCount; i++) {
          String key = ((String) vFinalOrderParamNames.get(i)).toUpperCase();
          ParamDesc param = (ParamDesc) vs_sort_param.get(key);
          if (param != null) {
            vs_sort_desc.add(param);
            vs_sort_param.remove(key);
          }
        }
      } catch (Exception ex) {
      }
    }
    // Graph names come from the upper-case keys, so they match the table directly; names already
    // taken above find nothing and are skipped.
    for (int i = 0; i < sorted_refer_params.length; i++) {
      ParamDesc desc = (ParamDesc) vs_sort_param.get(sorted_refer_params[i]);
      if (desc != null)
        vs_sort_desc.add(desc);
    }

    return vs_sort_desc;
  }

  /**
   * Chooses the preferred display order: the report set's sorted parameters when it has any,
   * otherwise the universe's ordered names. If neither has names, the previous value of
   * vFinalOrderParamNames is kept.
   */
  void initParamsOrder(JetRptReportSet rptSet) {
    Vector params = new Vector();

    if (rptSet != null) {
      params = rptSet.getSortParameter();
    }

    if (JRLog.isTrace(6)) {
      JRLog.trace(6, this.getClass().getName()
          + "initParamsOrder() reportset Params order: " + params);
    }

    if (params == null || params.size() == 0) {
      String[] orderedParamNames = unv.getOrderedParameterNames();
      if (orderedParamNames != null) {
        vFinalOrderParamNames = new Vector(Arrays.asList(orderedParamNames));
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, this.getClass().getName()
              + "initParamsOrder() catalog Params order: " + vFinalOrderParamNames);
        }
      }
    } else {
      // The report set's vector is kept by reference, not copied.
      vFinalOrderParamNames = params;
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, this.getClass().getName()
          + "initParamsOrder vFinalOrderParamNames: " + vFinalOrderParamNames);
    }
  }

  /**
   * Subclasses work out and return the parameters to show after a Parameters-type parameter takes
   * a new value.
   */
  protected abstract ParamDesc[] processParametersTypeParams(String curPNameE,
      ParameterValueDesc pv);

  @Override
  public ParamDesc[] paramValueChanged(String paramName, String value)
      throws InvalidParameterException {
    return changeParamValue(paramName, value, paramBuff);
  }

  /**
   * Returns null when the table or name is missing or the name is unknown; otherwise returns the
   * parameters that must refresh after the change.
   */
  ParamDesc[] changeParamValue(String paramName, String value, Hashtable paramBuff)
      throws InvalidParameterException {
    ParamDesc[] reVal = null;

    if (JRLog.isTrace(6))
      JRLog.trace(6, "changeParamValue() :" + paramName + "," + value);

    if (paramBuff != null && paramName != null) {
      ParamDesc curParam = (ParamDesc) paramBuff.get(paramName.toUpperCase());

      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "changeParamValue() :" + paramName + " is " + curParam);
      }

      if (curParam != null) {
        // A null value means the parameter's default value is used.
        if (value == null)
          value = curParam.getDefaultValue();
        // Parameters-type values choose a nested parameter set, which the subclass handles, so
        // none of the steps below run.
        if (curParam.IsParameters()) {
          reVal = processParametersTypeParams(paramName, new ParameterValueDescImpl(value));
          return reVal;
        }

        // Adds referred parameters to paramBuff first, so the dependency search below can find
        // them by name.
        addReferedParameters(paramBuff, paramBuff);

        // Set value
        try {
          // A value that fails to parse is logged, and the dependents are still computed from
          // whatever value the descriptor holds.
          curParam.setValue(value, runtimeEnv.getLocale());
        } catch (Exception exc) {
          if (JRLog.isError(1))
            JRLog.error(1, exc);
        }

        try {
          reVal = getChangedReportParams(curParam, paramBuff);
        } catch (Exception e) {
          if (JRLog.isError(1))
            JRLog.error(1, e);
        }
      }
    }

    return reVal;
  }

  /**
   * Handles a value change event of a parameter.
   * 
   * @param paramName
   *          -the parameter name.
   * @param valueDesc
   *          -the new value. This parameter can be null, when it is null,
   *          the default value will be used.
   * 
   * @throws InvalidParameterException
   */
  @Override
  public ParamDesc[] paramValueChanged(String paramName, ParameterValueDesc valueDesc)
      throws InvalidParameterException {
    return changeParamValue(paramName, valueDesc, paramBuff);
  }

  /**
   * Same flow as the string version, but takes several inputs, a time baseline, a time zone and an
   * optional locale.
   */
  ParamDesc[] changeParamValue(String paramName, ParameterValueDesc valueDesc, Hashtable paramBuff)
      throws InvalidParameterException {
    ParamDesc[] reVal = null;

    if (JRLog.isTrace(6))
      JRLog.trace(6, "changeParamValue() :" + paramName + "," + valueDesc);

    if (paramBuff != null && paramName != null) {
      ParamDesc curParam = (ParamDesc) paramBuff.get(paramName.toUpperCase());

      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "changeParamValue() :" + paramName + " is " + curParam);
      }

      if (curParam != null) {
        // With no value description, the default value in the runtime locale is used.
        if (valueDesc == null)
          valueDesc = new ParameterValueDescImpl(curParam.getDefaultValue(), runtimeEnv
              .getLocale(), null);
        if (curParam.IsParameters()) {
          reVal = processParametersTypeParams(paramName, valueDesc);
          return reVal;
        }

        // Referred parameters are added before the value is set, as in the string version.
        addReferedParameters(paramBuff, paramBuff);

        // Set value
        UserInput[] values = valueDesc.getUserInputValue();

        try {
          if (values != null) {
            if (curParam.isMultipleValue()) {
              // A single sentinel input on an allow-all multi-value parameter marks all values
              // selected; any other input is set as a list of values.
              if (values.length == 1 && curParam.isAllowAll()
                  && values[0].getUserInput().equals(PARAM_ALL_VALUE)) {
                curParam.setAllSelected(true);
              } else
                curParam.setValue(values, valueDesc.getTimeBaseline(), valueDesc.getLocale() == null ? runtimeEnv
                    .getLocale()
                    : valueDesc.getLocale(), valueDesc.getTimeZone());
            } else {
              // A single-value parameter uses only the first input; the value description's locale
              // wins, and the runtime locale is used when it has none.
              curParam.setValue(values[0], valueDesc.getTimeBaseline(), valueDesc.getLocale() == null ? runtimeEnv
                  .getLocale()
                  : valueDesc.getLocale(), valueDesc.getTimeZone());
            }

          }
        } catch (Exception exc) {
          if (JRLog.isError(1))
            JRLog.error(1, exc);
        }

        try {
          reVal = getChangedReportParams(curParam, paramBuff);
        } catch (Exception e) {
          if (JRLog.isError(1))
            JRLog.error(1, e);
        }
      }
    }
    return reVal;
  }

  /**
   * Builds a query graph from every name in the table, in key order, over the same descriptors.
   */
  private QueryParameterGraph buildQueryParameterGraph(Hashtable paramBuffer) {
    String[] paramNames = new String[paramBuffer.size()];
    int i = 0;
    for (Iterator itr = paramBuffer.keySet().iterator(); itr.hasNext();) {
      paramNames[i++] = (String) itr.next();
    }
    return new QueryParameterGraph(paramNames, paramBuffer);
  }

  /**
   * Only supports multiple value parameters.
   * 
   * @param paramName
   * @param usrInputValue
   * @throws InvalidParameterException
   */
  @Override
  public ParamDesc[] paramValueChanged(String paramName, String[] usrInputValue)
      throws InvalidParameterException {
    return changeParamValues(paramName, usrInputValue, paramBuff);
  }

  /**
   * Sets several values on a multi-value parameter given as plain strings and returns the
   * parameters that must refresh. It returns null when the name is null or unknown, when the
   * parameter is single-valued, or when any step fails.
   */
  ParamDesc[] changeParamValues(String paramName, String[] usrInputValue, Hashtable paramBuff)
      throws InvalidParameterException {
    // This check runs before the try, so it is the only exception that reaches the caller.
    if (usrInputValue == null || usrInputValue.length == 0) {
      throw new InvalidParameterException(
          "Multiple value parameter can't be null or empty.");
    }
    try {
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "changeParamValues() :" + paramName + ","
            + Tools.toString(usrInputValue));
      }

      ParamDesc[] reVal = null;

      // A null table is not checked; the name is looked up directly.
      if (paramName == null)
        return reVal;
      ParamDesc curParam = (ParamDesc) paramBuff.get(paramName.toUpperCase());

      if (curParam == null) {
        return reVal;
      }
      if (!curParam.isMultipleValue()) {
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "changeParamValues(the " + paramName
              + " did not support multi-values.");
        }
        return reVal;
      }
      // This exception is thrown inside the try, so the catch below logs it and the caller gets
      // null.
      if (curParam.IsParameters()) {
        throw new InvalidParameterException(paramName
            + " is invalid parameter type:PARAMETERS.");
      }
      // Referred parameters are added before the value is set, as in the single-value path.
      addReferedParameters(paramBuff, paramBuff);

      // Judge whether or not parameter allow all.
      if (usrInputValue.length == 1 && curParam.isAllowAll()
          && usrInputValue[0].equals(PARAM_ALL_VALUE)) {
        curParam.setAllSelected(true);
      } else {
        if (JRLog.isTrace(6))
          JRLog.trace(6, "value changed set value(" + paramName + ","
              + Tools.toString(usrInputValue) + ",locale=" + runtimeEnv.getLocale());

        // Plain strings are parsed with the runtime locale; there is no per-call locale or time
        // zone here.
        curParam.setValue(usrInputValue, runtimeEnv.getLocale());
      }

      reVal = getChangedReportParams(curParam, paramBuff);
      return reVal;

    } catch (Exception e) {
      if (JRLog.isError(1))
        JRLog.error(1, e);
    }

    return null;
  }

  /**
   * Adds, depth first, every parameter that refers to curParam directly or indirectly, each only
   * once; if A is referred to by B and B by C, fVect ends up holding B and C.
   */
  @SuppressWarnings("unchecked")
  private void appendReferedBy(ParamDesc curParam, Vector fVect) {
    Vector referedBy = null;
    referedBy = curParam.getReferedBy();
    if (referedBy != null) {
      ParamDesc temp = null;
      for (int i = 0; i < referedBy.size(); i++) {
        temp = (ParamDesc) referedBy.get(i);
        if (!fVect.contains(temp)) {
          fVect.add(temp);
        }
        if (temp.getReferedBy() != null) {
          appendReferedBy(temp, fVect);
        }
      }
    }
  }

  /**
   * Returns the parameters to refresh after curParam changes. The parameters that refer to it,
   * directly or indirectly, come first, sorted and with new fetchers. They are followed by the
   * parameters whose query uses it and that are not already in the list. For example, if B refers
   * to A, C refers to B and D's query uses A, changing A returns the sorted B and C followed by D.
   */
  @SuppressWarnings("unchecked")
  protected ParamDesc[] getChangedReportParams(ParamDesc curParam, Hashtable paramBuff)
      throws Exception {
    ParamDesc[] reParams = null;
    // A non-empty curParams skips both searches and is returned without new fetchers.
    if (curParams != null && !curParams.isEmpty()) {
      reParams = new ParamDesc[curParams.size()];
      curParams.copyInto(reParams);
    } else {
      // has refered by
      Vector vect = new Vector();
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, this.getClass().getName()
            + " getChangedReportParams(),curParam:" + curParam + ",,,," + curParam.isReferedBy());
      }
      // The referral search runs only when the descriptor says it is referred to.
      if (curParam.isReferedBy()) {
        Vector referedBy = curParam.getReferedBy();
        if (referedBy != null && !referedBy.isEmpty()) {
          vect.addAll(referedBy);
          // The direct referrers are already in vect; the recursion adds the referrers of those
          // referrers.
          appendReferedBy(curParam, vect);

        }

        if (JRLog.isTrace(6)) {
          JRLog.trace(6, this.getClass().getName()
              + " getChangedReportParams(),sorted&related Params:" + vect);
        }

        if (vect != null && !vect.isEmpty()) {

          int count = vect.size();
          ParamDesc[] vSortParams = new ParamDesc[count];

          String key = null;
          for (int i = 0; i < vect.size(); i++) {
            key = ((ParamDesc) vect.get(i)).getName();
            // Descriptors are fetched again from paramBuff by upper-case name, so the current
            // table entries are sorted rather than the objects held in the referral lists.
            vSortParams[i] = (ParamDesc) paramBuff.get(key.toUpperCase());
          }

          // Each sorted descriptor then gets a new value-list fetcher that reflects the value just
          // set.
          reParams = ParameterTools.getInstance().sort(vSortParams);
          for (int i = 0; i < reParams.length; i++) {
            reParams[i] = initParamRuntime(reParams[i], paramBuff);
          }

        }
      }
      // The query graph is built from the whole table on each call, so parameters added by
      // addReferedParameters are included.
      QueryParameterGraph queryParamGraph = buildQueryParameterGraph(paramBuff);

      // The names returned for the changed parameter's upper-case name are looked up directly in
      // paramBuff.
      String[] queryParams = queryParamGraph.getReferencedByParams(curParam.getName()
          .toUpperCase());
      if (queryParams != null) {
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, this.getClass().getName()
              + " getChangedReportParams(),sorted&query Params:" + Tools.toString(queryParams));
        }
        Vector pVect = new Vector();
        ParamDesc temp = null;
        int count = 0;
        for (int i = 0; i < queryParams.length; i++) {
          temp = (ParamDesc) paramBuff.get(queryParams[i]);

          // A query dependent that is already among the referrers is left out, so no parameter
          // appears twice.
          if (temp != null && !pVect.contains(temp)
              && (vect == null || !vect.contains(temp))) {
            pVect.add(temp);
          }
        }
        // count marks where query dependents start, after any referrers; with no referrers they
        // fill the array from index 0.
        if (reParams != null) {
          count = reParams.length;
          ParamDesc[] allParams = new ParamDesc[reParams.length + pVect.size()];
          System.arraycopy(reParams, 0, allParams, 0, reParams.length);
          reParams = allParams;
        } else {
          reParams = new ParamDesc[pVect.size()];
        }

        // Query dependents also get new fetchers, in the order the graph returned them.
        for (int i = 0; i < pVect.size(); i++) {
          reParams[i + count] = initParamRuntime((ParamDesc) pVect.get(i), paramBuff);
          ;
        }
      }
    }
    if (JRLog.isTrace(6))
      JRLog.trace(6, "getChangedReportParams(),return:" + Tools.toString(reParams)
          + ", curParams: " + curParams);
    return reParams;
  }

  /**
   * Returns the parameter names used by the named query, or null when the universe has no such
   * query under the data source; a parse failure is wrapped in a JRScheduleException that names
   * the query.
   */
  String[] getQueryParamNames(String dsName, String queryName, String dbidpf, String userFilter)
      throws JRScheduleException {
    String[] paramNames = null;
    if (unv.getQueriableByResourceName(dsName, queryName) != null) {
      try {
        paramNames = ParameterTool.parseQueryParameter(unv, dsName, queryName, userFilter, dbidpf);

        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "ParameterEnvImpl get query Parameters():" + Tools.toString(paramNames));
        }
      } catch (Exception e) {
        throw new JRScheduleException(220018,
            new String[] { queryName }, e);
      }
    }

    return paramNames;
  }

  /**
   * Tells each listed parameter's runtime which parameters its query uses. Parameters without a
   * runtime, shared parameters and parameters whose bind type is not 0 are skipped.
   */
  void buildQueryParameterReference(String[] qParamNames, Hashtable paramBuff) {
    if (qParamNames == null || qParamNames.length == 0) {
      return;
    }
    ParamDesc paramDesc = null;
    ParameterRuntime pRuntime = null;
    BindColumn column = null;
    String pName = null;
    String dsName = null;
    String queryName = null;
    for (int i = 0; i < qParamNames.length; i++) {
      pName = qParamNames[i];
      // Names are used as given, so they must match paramBuff's upper-case keys; a name with no
      // entry fails on the next line.
      paramDesc = (ParamDesc) paramBuff.get(pName);
      pRuntime = paramDesc.getParameterRuntime();
      // Shared parameters are keyed by the name as requested, so this check matches only when that
      // name was upper-case too.
      if (pRuntime == null || sharedParams.containsKey(pName)) {
        continue;
      }
      column = paramDesc.getDefinition().getBindColumn();
      if (column == null || column.getBindType() != 0) {
        continue;
      }
      dsName = paramDesc.getDataSource();
      queryName = column.getQueryName();
      String[] qParams = null;
      try {
        // A query that cannot be parsed is only traced, and that runtime keeps its earlier list.
        qParams = getQueryParamNames(dsName, queryName, null, null);
      } catch (JRScheduleException e) {
        if (JRLog.isTrace(5)) {
          JRLog.trace(5, e);
        }
      }
      if (qParams != null && qParams.length > 0) {
        Vector vect = new Vector(Arrays.asList(qParams));
        pRuntime.setParamsUsedInQuery(vect);
      }
    }
  }

  /**
   * Releases the table and runtime environment; after this, paramBuff and runtimeEnv are null, so
   * methods that use them must not be called again.
   */
  @Override
  public void clear() {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ParameterEnvImpl.clear()");
    }
    paramBuff.clear();
    paramBuff = null;
    runtimeEnv = null;
    oriValueOfNLS.clear();
  }

  /**
   * Restores the original prompts recorded by the last NLS pass, then applies the new setting and
   * records the replaced values again. A null setting only restores the prompts.
   */
  @Override
  public void changeParameterPromptNLS(NLSApplyParam pLsApplyParam) {
    NLSLogic nlsLogic = ObjectLogicFactory.getNLSLogic();
    if (JRLog.isTrace(6))
      JRLog.trace(6, "ParameterEnv changeParameterPromptNLS:" + pLsApplyParam);
    // The undo runs first, so the next pass records the original prompts and not ones already
    // translated.
    if (oriValueOfNLS != null && !oriValueOfNLS.isEmpty()) {
      // Restore the original prompt values.
      nlsLogic.undoParameterPromptNLS(oriValueOfNLS);
      if (JRLog.isTrace(6))
        JRLog.trace(6, "ParameterEnv undoParameterPromptNLS:" + oriValueOfNLS);
    }
    if (pLsApplyParam != null) {
      nlsLogic.doParameterPromptNLS(pLsApplyParam, paramBuff, oriValueOfNLS);

      if (JRLog.isTrace(6))
        JRLog.trace(6,
            "ParameterEnv doParameterPromptNLS and new nls setting:" + paramBuff);

      if (paramBuff != null) {
        Enumeration em = paramBuff.elements();
        while (em.hasMoreElements()) {
          ParamDesc param = (ParamDesc) em.nextElement();
          param.setNLSApplyParam(pLsApplyParam);
        }
      }
    }
  }

  @Override
  public abstract Vector validateParameterValues();

  /**
   * Runs the constant validation formulas against the current values and returns the non-empty
   * string results as error messages; without a formula provider the result is empty.
   */
  Vector validateParameterValues(Hashtable vs_sort_param) {
    Vector errorMsg = new Vector();
    if (this.formulaExecInfoProvider != null) {
      executeFormulas = formulaExecInfoProvider.getExecuteFormulas();
      flyFormulas = formulaExecInfoProvider.getFlyFormulas();
      javaFormulas = formulaExecInfoProvider.getJaveFormulas();
      // Values are keyed by upper-case name, matching how the formulas look up parameters.
      Hashtable paramValues = new Hashtable();
      ParamDesc param = null;
      for (Enumeration iter = vs_sort_param.elements(); iter.hasMoreElements();) {
        param = (ParamDesc) iter.nextElement();
        paramValues.put(param.getName().toUpperCase(), param.getValue());
      }

      if (JRLog.isTrace(6))
        JRLog.trace(6, "ParameterEnv validateParameterValues execute:"
            + executeFormulas + ",paramValues=" + paramValues);

      // specialFields passes the runtime user name set in init to the formulas.
      List excuteResult = ConstFormulaExecutor.execute(executeFormulas, flyFormulas, javaFormulas,
          specialFields, paramValues, unv);
      int size = excuteResult == null ? 0 : excuteResult.size();
      DbValue dbvalue = null;
      Formula2Execute formula = null;
      for (int i = 0; i < size; i++) {
        formula = (Formula2Execute) excuteResult.get(i);
        dbvalue = formula.returnValue();

        // Each result is cast as a character value; null, SQL null and empty strings mean the
        // check passed.
        if (dbvalue != null && !dbvalue.isNull() && ((DbChar) dbvalue).value.length() > 0) {
          // is error message.
          errorMsg.add(dbvalue.toString());
        }
      }
    }

    if (JRLog.isTrace(6))
      JRLog.trace(6, "ParameterEnv end of validateParameterValues execute:"
          + errorMsg);
    return errorMsg;
  }

  /**
   * Subclasses set formulaExecInfoProvider here; until it is set, validation returns no errors.
   */
  abstract void initConstantFormulaExecuteInfoProvider();

  /**
   * Returns null when the factory throws, which validateParameterValues then treats as having no
   * validation formulas.
   */
  IConstantFormulaExecuteInfoProvider createvConstantFormulaExecuteInfoProvider(
      JetRptReportSet reportSet, String[] usedParams, String[] dsNames, Map connNamesMap) {
    IConstantFormulaExecuteInfoProvider formulaExecInfoProvider = null;
    try {
      formulaExecInfoProvider = ConstFmlExecInfoProviderFactory.createProvider(reportSet, unv,
          runtimeEnv, usedParams, dsNames, connNamesMap);
    } catch (JRScheduleException e) {
    }
    return formulaExecInfoProvider;
  }

  /**
   * Returns the table's keys as an array, in table order, or an empty array for a null table.
   */
  String[] getParamNames(Hashtable vs_sort_param) {
    String[] param_names = new String[0];

    if (vs_sort_param != null)
      param_names = (String[]) vs_sort_param.keySet().toArray(param_names);

    return param_names;
  }

  /**
   * Builds a query info for the data source and name, with an empty first field and the fixed
   * value 2 as its last argument.
   */
  QueryInfo getQueryInfo(String dataSource, String bvName) {
    return new QueryInfoImpl("", dataSource, null, bvName, 2);
  }

  /**
   * Created in init and keyed by a two-element list of report name and query info, so a provider
   * can be reused by later on-the-fly parameters from the same report and query.
   */
  private HashMap formulaProviderCache;

  /**
   * Finds the descriptor for paramName: a clone from the shared provider when one exists,
   * otherwise one built from the universe and report set. Returns null when neither source has it.
   */
  ParamDesc getParamDesc(String key, String paramName, ParamDescShareProvider sharedParamProvider,
      JetRptReportSet rptSet, String[] conSenes) {
    ParamDesc paramDesc = null;
    ParamDescContext context = null;

    if (sharedParamProvider != null) {
      paramDesc = sharedParamProvider.getParamDesc(catalogKey, paramName);
      if (paramDesc != null) {
        // Cloned so that setting values here does not change the shared provider's copy.
        paramDesc = (ParamDesc) paramDesc.clone();
        sharedParams.put(paramName, paramDesc);

        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "getParamDesc, get shared param:" + paramDesc);
        }
      }
    }
    if (paramDesc == null) {
      context = ParameterTools.getParamDesc(paramName, unv, key, rptSet, conSenes, false);
      if (context != null) {
        paramDesc = context.getParamDesc();

        // Only dynamic parameters with a bind kind value of 4 take this path, which prepares
        // report formulas for their value lists.
        if (paramDesc.isDynamicParam() && paramDesc.getBeColumn() == 4) {
          if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getParamDesc, get on the fly param:(" + key + ","
                + paramName + "," + Tools.toString(conSenes) + ") " + paramDesc);
          }
          String reportName = context.getReportName();
          QueryInfo queryInfo = getQueryInfo(paramDesc.getDataSource(), paramDesc.getBVName());
          ArrayList arrayList = new ArrayList();
          arrayList.add(reportName);
          arrayList.add(queryInfo);
          // The ArrayList key compares by its elements, so a fresh list with equal elements finds
          // an entry cached by an earlier call.
          MemoryCacheReportFormulaProvider formulaProvider = (MemoryCacheReportFormulaProvider) formulaProviderCache
              .get(arrayList);
          if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getParamDesc, get on the fly param:(" + key + ","
                + reportName + "," + queryInfo + "," + paramName + "," + formulaProvider);
          }
          // Formulas are loaded and a fetcher is created only on a cache miss; a later parameter
          // that finds a cached provider skips this block.
          if (formulaProvider == null) {
            formulaProvider = IReportFormulaProviderFactory.createMemoryCacheProvider(rptSet
                .getReport(reportName), queryInfo, resourceStore);
            formulaProviderCache.put(arrayList, formulaProvider);
            JavaFormula formula = null;
            try {
              // If the Java formula cannot be loaded, the error is logged and the fetcher is built
              // with a null Java formula.
              formula = formulaProvider.getFlyJavaFormula();
            } catch (JRScheduleException e) {
              if (JRLog.isError(3)) {
                JRLog.error(3, e);
              }
            }
            Hashtable flyFormulaMap = formulaProvider.getFlyFormulas();
            if (JRLog.isTrace(6)) {
              JRLog.trace(6, "getParamDesc, get on the fly param, javaformula:"
                  + formula + ", " + flyFormulaMap);
            }
            // This context carries only the two formulas; initParamRuntime later builds a fuller
            // one and copies them over from it.
            ParameterRuntime p = paramDesc.getParameterRuntime();
            if (p != null) {
              ValueListFetcherContextImpl context2 = new ValueListFetcherContextImpl();
              context2.setFlyJavaFormula(formula);
              context2.setReportFormulas(flyFormulaMap);
              p.createValueListFetcher(ds, catalogKey, context2);
            }
          }
          if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getParamDesc, get build-in param:(" + key + ","
                + paramName + "," + Tools.toString(conSenes) + ") " + paramDesc);
          }
        }
      }

    }

    return paramDesc;
  }
}
