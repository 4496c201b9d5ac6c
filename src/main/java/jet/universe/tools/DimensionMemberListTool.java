/*
 * Collects the distinct, non-null values of one dimension's mapped column by running a data query
 * against the universe that owns it. getValueList climbs from the dimension to its business-view
 * root through getBusinessRoot to find the queriable, the database and the parameter names. It
 * then builds a single-threaded data service with createDataService, registers the universe
 * catalog and configures a distinct, sorted query. The result is projected down to the matching
 * column, wrapped in a distinct relation and read row by row through a buffer cursor. Every object
 * is created inside the call, and the class keeps no fields between calls.
 */
package jet.universe.tools;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.executor.impl.ProjectOpExecutor;
import com.mirevo.dataservice.expression.relational.ProjectInformationImpl;
import com.mirevo.dataservice.expression.relational.op.ProjectImpl;
import com.mirevo.dataservice.relational.DistinctRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import jet.Env;
import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.jetc.ReadFailureException;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.CatalogKeyCreater;

public class DimensionMemberListTool {
	public static DbValue[] getValueList(DimensionInfo dimen)
			throws DSException,JRStopEngineException,ReadFailureException,FileNotFoundException,
			GenerateFormulasCodeException,ClassNotFoundException,IOException,InstantiationException,
			IllegalAccessException,LoadJavaFormulaException,ConditionException
	{
		String mappingName=dimen.getRefMappingName();
		// getBusinessRoot stops only at a BusinessLogic or a JUnifiedBusinessView, so the else
		// branch can cast straight to BusinessLogic.
		CategoryInfo bl=getBusinessRoot(dimen);
		JetUQueriable query=null;
		JetUDatabase udb=null;
		String[] ps=null;
		if(bl instanceof JUnifiedBusinessView)
		{
			query=((JUnifiedBusinessView)bl).getQuery();
			udb=((JUnifiedBusinessView)bl).getDatabase();
			ps=((JUnifiedBusinessView)bl).getBvAndQueryRefParameter();
		}
		else
		{
			// For a BusinessLogic root the queriable is the root's parent object, not something
			// the root returns.
			query=(JetUQueriable)((BusinessLogic)bl).getParent();
			udb=((BusinessLogic)bl).getDatabase();
			ps=((BusinessLogic)bl).getBvAndQueryRefParameter();
		}

		//设置catalogkey
		JetUUniverse unv=(JetUUniverse)udb.getParent();

		int id=1;
		// Each call gets its own data service, so nothing from an earlier run is reused.
		JDataService ds=createDataService(unv);
		CatalogKey ck=CatalogKeyCreater.createCatalogKey(unv.getFullFileName());
		// The catalog is registered under the same key that the query is created with below, so
		// the query can find the universe.
		ds.registCatalog(ck,unv);

		JDSQuery query1=null;

		//设置query类型。
		//todo:这部分需要判断udb/bv的类型。
		query1=ds.getQueryFactory().createDataSourceQuery(ck);

		query1.setCatalog(unv);
		query1.setDataSourceName(udb.getResourceName());
		query1.setBVQueryName(query.getResourceName(),2);//backend提供bv名字。

		// Distinct rows are requested here, and the relation is made distinct again after
		// projection further down.
		RawDataQueryOption qo=new RawDataQueryOption();

		qo.setDistinct(true);
		qo.setMaxRecords(-1L);
		qo.setCutData(false);
		query1.setOption(qo);
		SpecialFields sf=new SpecialFields();
		// The date and the time stamp come from one millisecond value, so they describe the same
		// instant.
		DbDate d=new DbDate();
		d.set(Calendar.getInstance().getTimeInMillis());
		sf.setModifiedDate(d);
		DbTime dtime=new DbTime();
		dtime.set(d.value);
		sf.setModifiedTime(dtime);

		sf.setUserName(new DbChar(""));//设置用户名

		query1.setSpecialFields(sf);

		// Only the dimension's own mapping name is requested, so the result is expected to carry
		// that single column.
		query1.setMappingNames(new String[]{mappingName});

		//设置java formula
		JavaFormula jf=unv.loadJavaFormula(udb.getResourceName());
		query1.setJavaFormula(jf);

		//设置查询参数
		ParameterValueList parameterValues=new ParameterValueList();
		// Each name is looked up in unv.getDatabase(), not in udb. If a lookup yields null,
		// p.getParamDesc() throws NullPointerException.
		for(int i=0;i<ps.length;i++)
		{
			JetUParameter p=unv.getDatabase().getParameterByResourceName(ps[i]);
			parameterValues.addParameterValue(p.getParamDesc());			
		}
		query1.setParameterValues(parameterValues);
		
		//目前支持对单列排序
		IReference sortby=ExpressionFactoryCreator.getIExpressionFactory().createReference(mappingName);

		// The sort uses one key, the mapped column itself.
		ISortInformation sortinfo= ExpressionFactoryCreator.getIOperatorInforFactory().createSortInfo(sortby,1,false);
		ISortInformationCollector sortInfoList=ExpressionFactoryCreator.getIOperatorInforFactory().createSortInfoCollector();
		sortInfoList.addSortInformation(sortinfo);
		ISortOperator groupOp=ExpressionFactoryCreator.getIOperatorFactory().createSortOp(sortInfoList);
		ISortExpression iSorter= ExpressionFactoryCreator.getIExpressionFactory().createSortExp(groupOp);
		query1.setSorter(iSorter);

		//连结设置
		JetUResourceEntity entity = udb.getResourceByName(mappingName);
		// When the mapped resource is a constant formula, its report formula is handed to the
		// query as a dynamic connection description.
		if(entity instanceof JetUFormula)
		{
			JetUFormula f =(JetUFormula)entity;
			if(f.isConstant())
			{			
				DataDescription dd = DataDescription.create(new JetRptFormula[]{f.getRptFormula()});
				Hashtable<String,DataDescription> dynamicConnections = query1.getDynamicConnections();
				dynamicConnections.put("", dd);
			}
		}

		// The query must be sent before its relation can be fetched by query id.
		ds.sendQuery(query1);

		IRelationData rd=ds.getRelation(query1.getQueryId());

		JRelationMetaData targetMetaData=null;
		JAttribute[] targetAttr = new JAttribute[1];

		JRelationMetaData md=rd.getMetaData();

		// column indexes of the metadata start at 1
		for(int i=1;i<=md.getColumnCount();i++)
		{
			// Aliases are matched ignoring case. If several match, the last one wins. If none
			// matches, targetMetaData stays null and is passed to the executor as null.
			JAttribute attr=md.getAttribute(i);
			if(mappingName.equalsIgnoreCase(attr.getAliasName()))
			{
				targetAttr[0]=attr;
				targetMetaData=new RelationMetaData(targetAttr);
			}

		}
		int targetCount = 1;

		// This is a 2 x 1 table, and both rows hold the mapping name, so the column is projected
		// onto itself under the same name.
		String[][] targetMapping = new String[2][targetCount];

		targetMapping[0][0] = mappingName;
		targetMapping[1][0] = mappingName;

		ProjectInformationImpl projectInfo = new ProjectInformationImpl(targetMapping);

		ProjectImpl project =new ProjectImpl(projectInfo);

		final ProjectOpExecutor executor =new ProjectOpExecutor(project,"",rd,targetMetaData,new IExpressionExecutorEnv());

		// rd now refers to the projected one-column relation, not the query's raw result.
		rd=executor.execute();

		// Duplicates are removed on the mapping-name column of the projected relation.
		final DistinctRelationData drd = new DistinctRelationData( "", rd, new String[]{mappingName} );

		DbBufferDataAdapterRelation dbBuffer=new DbBufferDataAdapterRelation(drd,false,new DbValue[0]);

		JDbBufferCursor cursor = dbBuffer.createCursor();

		JRecord record = cursor.createRecord();

		List<DbValue> ret=new ArrayList<DbValue>();

		// One record object serves every row, so each time it is moved to the cursor's position
		// and refreshed before cell 0, the only column, is read.
		while (cursor.next()) {
			record.setPosition(cursor.getPosition());
			record.refresh();
			DbValue cell=record.getCell(0);
			// Null cells are skipped. Non-null cells are cloned because the same record is
			// refilled on the next row.
			if(cell.isNull())continue;
			ret.add((DbValue)cell.clone());
		}
		
		// If every row was null or there were no rows, an empty array is returned.
		return ret.toArray(new DbValue[ret.size()]);
	}
	
	 /**
	  * The config passes the JDBC driver settings, the temporary path, and the universe's info-bus
	  * manager and resource store. The service is single-threaded, its cache is not zipped, and it
	  * runs at the calling thread's priority.
	  */
	 private static JDataService createDataService(JetUUniverse unv)throws DSException
		{
		 DataServiceConfig dsc = new DataServiceConfig(
		    	// todo 1. jdbc驱动程序，需要从前台访问，2，或者从客户端的jetuniverse做处理
		    	DriverConfigFactory.getJdbcDriversConfig(),
		        Env.getTemporaryPath(),  // 保存缓存数据的目录
		        unv.getInfoBusManager(), // 渗透传递#数据模型
		        unv.getResourceStore()); // 全局参数，全局公式，空间数据格式定义等资源
	     dsc.setSingleThread(true);  // true表示返回单线程的dataservice, false表示返回线程池形式的dataservice 
	     dsc.setCacheZip(false);
	     dsc.setThreadPriority(Thread.currentThread().getPriority());
	     JDataService dataService = null;
	     dataService = DataServiceFactory.createDataSerivce(dsc);
	     return dataService;
		}

	 /**
	     * 获得业务视图的根（最顶层）。返回的值可能是一个BusinessLogic实例，或JUnifiedBusinessView实例
	     */
	    private static CategoryInfo getBusinessRoot(final DimensionInfo dimen) {
	        // Each step casts the parent to JetObject. If the chain ends without either root type,
	        // getParent yields null and the next jo.getParent() throws NullPointerException.
	        JetObject jo = (JetObject) dimen;

	        while (!(jo instanceof BusinessLogic) && !(jo instanceof JUnifiedBusinessView)) {
	            jo = (JetObject) jo.getParent();
	        }

	        return (CategoryInfo) jo;
	    }
}
