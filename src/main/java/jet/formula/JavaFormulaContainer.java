/*
 * Groups compiled ExecutableJavaFormula objects behind one JavaFormula. Almost every setter loops
 * over the executableJavaFormulas vector and forwards the same argument to each child, and many
 * also store it in this container's inherited field. setCurrentExecutingFormula stores the formula
 * in cef and asks the children in turn to bind it. schedule then checks cef, cef.ejf and the REF
 * parameter names before handing evaluation to that one bound child. addJavaFormula pushes no
 * earlier settings to a new child, so a child added after a setter ran gets that value only if the
 * setter is called again.
 */
package jet.formula;

import com.mirevo.ibus.InformationBusManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.log.JRLogger;
import jet.util.JFieldValueNLSManager;

/**
 * <p>Holds all compiled java formulas,provides the access to the JavaFormula methods.Implements the composite pattern.</p>
 * <p>将JetRptFormula的实例分配给具体的执行java formula并设定这个java formula里面可能使用的变量的值</p>
 * 
 * 包含所有的java公式,提供对JavaFormula类的方法的访问功能,实现了复合模式.
 * 将JetRptFormula的实例分配给具体的执行java formula 并设定java formula里面可能使用的变量的值.
 */
public class JavaFormulaContainer extends JavaFormula
{
	/**
	 * Shared by all instances; only schedule writes to it, to log why a formula could not be
	 * evaluated.
	 */
	private static JRLogger logger = JRLogger.getLogger(JavaFormulaContainer.class.getName());

	/**
	 * <p>构造函数,完成对JavaFormula的初始工作</p>
	 */
	public JavaFormulaContainer(){		
		// Registers this container as the JavaFormula of the inherited formulafunctions helper;
		// setTimeZone later reaches the same helper through this field.
		formulafunctions.javaFormula = this;
	}
	
	/**
	 * 是否包含javaformulacontainer的方法,默认为true
	 */
	public boolean isJavaFormulaContainer(){
		// copyTo relies on this answer to decide whether a JavaFormula may be cast to
		// JavaFormulaContainer.
		return true;
	}
	
	/**
	 * 存放经过编译的java公式的集合,默认为空
	 */
	protected Vector executableJavaFormulas = new Vector();
	
	/**
	 * <p>加入java公式至集合中</p>
	 * 经过编译的java公式加入集合中,已存在的公式不重复加入.
	 */
	public void addJavaFormula(ExecutableJavaFormula ejf)
	{
		// A null formula is ignored silently, so callers need not check before adding.
		if(ejf==null)  return;
		// Vector.contains compares with equals, so a formula equal to one already held is skipped.
		// Insertion order is kept, and it is the order in which binding and every forwarding
		// setter visit the children.
		if(executableJavaFormulas.contains(ejf)==false)
			executableJavaFormulas.addElement(ejf);
	}
	
	/**
	 * Clones every java formula of this container and adds the copies
	 * into the given container. Returns the given formula unchanged if it is not a container.
	 */
	public JavaFormula copyTo(JavaFormula formula)
	{
		// Any other JavaFormula is returned untouched, and nothing from this container reaches it.
		if( formula.isJavaFormulaContainer() == false )	return formula;
		
		JavaFormulaContainer container = (JavaFormulaContainer)formula;
		ExecutableJavaFormula java,jtemp;
		for(int i=0;i<this.executableJavaFormulas.size();i++)
		{
			java = (ExecutableJavaFormula)executableJavaFormulas.elementAt(i);
			jtemp = (ExecutableJavaFormula)java.clone();
			// Clones go through addJavaFormula, so the target keeps its existing children and the
			// new ones are appended after them. A clone equal to a formula already held there is
			// dropped.
			container.addJavaFormula(jtemp);
		}
		return formula;
	}
	
	/**
	 * <p>获得JavaFormulaContainer的拷贝</p>
	 */
	public Object clone()
	{
		// The new container gets clones of the children only. Inherited settings such as rec,
		// params, tz or NLSManager are not carried over by this method, so they have to be set
		// again on the copy.
		JavaFormulaContainer container = new JavaFormulaContainer();
		ExecutableJavaFormula java,jtemp;
		for(int i=0;i<this.executableJavaFormulas.size();i++)
		{
			java = (ExecutableJavaFormula)executableJavaFormulas.elementAt(i);
			jtemp = (ExecutableJavaFormula)java.clone();
			container.addJavaFormula(jtemp);
		}
		return container;
	}
	
	/**
	 * 在集合中的所有编译过的java的类中,寻找类中的数据成员名字等于公式的名字,
	 * 将JetRptFormula的实例分配给具体的执行java formula的类
	 */
	protected boolean bindJetRptFormula(JetRptFormula cef)
	{
		// Children are asked in insertion order, and the first one that returns true ends the
		// search. If two children would both accept the formula, it binds to the earlier one.
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			ExecutableJavaFormula java = (ExecutableJavaFormula)executableJavaFormulas.elementAt(i);
			if(java.bindJetRptFormula(cef)==true)
				return true;
		}
		// false means no child accepted the formula. In that case setCurrentExecutingFormula skips
		// calling cef.ejf.
		return false;
	}
	
	/**
	 * <p>公式计算</p>
	 *
	 */
	public DbValue schedule(int type)
	{
		// bError is a flag: any failed check below sets it to 1. The method then returns null
		// instead of throwing.
		int bError = 0;
		// cef stays null until setCurrentExecutingFormula has been called, so calling schedule
		// first only logs an error.
		if(null == cef)
		{
			if(logger.isErrorEnabled())
        		logger.error("Unable to execute formula: currentExecutingFormula=null!");
			bError = 1;
		}
		else if(null == cef.ejf)
		{
			// The message names the formula, its class and instName, then every child with its
			// registered formula names, to show what the container could have bound it to.
			StringBuffer buff = new StringBuffer();
			buff.append("Unable to execute formula '" + cef.getName() + "': Executable JavaFormula=null! \n"+
               			"Detail: "
              			);

			buff.append("Current Executing Formula: ").append(cef.getName()).append("; class=").
						append(cef.getClass().getName()).append("; data container=").append(instName).append("\n").
						append("Executable JavaFormulas:");

			for (int i=0;i<executableJavaFormulas.size();i++)
			{
				ExecutableJavaFormula ejf = (ExecutableJavaFormula)executableJavaFormulas.elementAt(i);
				buff.append("\n").append(ejf.getClass().getName()).append("\n").
						append("Registered formulas: ").append(ejf.getRegisteredFormulaNames());
			}
			if(logger.isErrorEnabled())
        		logger.error(buff.toString());
			bError = 1;
		}
		else
		{
            //
            // Check whether all param that has type "REF" are set to java
            //
            Vector v = cef.getRefParamFld();
            // Only formulas that declare REF parameter fields are checked. With an empty list the
            // call goes straight to the bound child.
            if(v.size()>0)
            {
				// Names are looked up in the bound child's own parameter table, not in this
				// container's params field.
				Hashtable params= cef.ejf.getParameters();
				if( null==params )
				{
					if(logger.isErrorEnabled())
						logger.error("Unable to execute formula '" + cef.getName() + "': Hashtable params=null!");
					
					bError = 1;
				}
				else
				{
					Enumeration enu = params.keys();
					// Both sides are upper-cased, so the match ignores case: a REF field named
					// "Region" is found under a key "REGION" or "region".
					Vector vJFields = new Vector();
		
					while( enu.hasMoreElements() )
						vJFields.add(enu.nextElement().toString().toUpperCase());
					
					// Every REF name is checked even after one fails, so each missing parameter
					// gets its own log line.
					for(int i=0;i<v.size();i++) // v is not empty vector
					{
						String refName = (String)v.elementAt(i);
						if(false==vJFields.contains(refName.toUpperCase()))
						{
							if(logger.isErrorEnabled())
            					logger.error("Unable to execute formula '" + cef.getName() + "': parameter '" + refName + "' is not set to JavaFormula!");
							bError = 1;
						}
					}
				}
            }

		}
		
		// Only the bound child is evaluated, and only if no check failed. On any failure the
		// caller gets null.
		DbValue dbi = null;
		if (0 == bError )
		{
            dbi = cef.ejf.schedule(type);
		}
		return dbi;
	}
	
	/**
	 * <p>为公式设置记录</p>
	 */
	public synchronized void setEnvironment(Record rec)
	{		
		// This is the only synchronized method here. The record is stored on the container first,
		// then passed to each child through the child's own setEnvironment.
		this.rec = rec;
		JavaFormula java;
		for(int i=0;i<this.executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.setEnvironment(rec);
		}
	}
	
	/**
	 * 设置报表名字
	 */
	public void REPORT_NAME(String name)
	{
		// The name is only forwarded; the base REPORT_NAME is not called on this container.
		JavaFormula ejf;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			ejf = (JavaFormula)executableJavaFormulas.elementAt(i);
			ejf.REPORT_NAME(name);
		}
	}
	
	/**
	 * 设置所选语言
	 */
	public void LOCAL_LANGUAGE(String language)
	{
		// Each child receives the same String; the container itself is not updated here.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.LOCAL_LANGUAGE(language);
		}
	}
	
	/**
	 * 设置当前的用户名
	 */
	public void __sys__USERNAME(DbChar __sys__USERNAME)
	{
		// This setter only forwards the value. The container's own __sys__USERNAME field is not
		// assigned here, so the getter below works from whatever that field already holds.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__USERNAME(__sys__USERNAME);
		}
	}
	
	/**
	 * 获得set过的当前用户名
	 */
	public DbChar __sys__USERNAME()
	{
		// Before returning, re-sends the container's current field value to every child, so a read
		// also brings all children in line with the container.
		__sys__USERNAME(__sys__USERNAME);
		return __sys__USERNAME;
	}
	
	/**
	 * 设置打印时的日期
	 */
	public void __sys__PRINTDATE(DbDate __sys__PRINTDATE)
	{
		// The same DbDate reference is handed to each child in turn. If there are no children, the
		// call has no effect.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__PRINTDATE(__sys__PRINTDATE);
		}
	}
	
	/**
	 * 获得set过的当前打印的日期
	 */
	public DbDate __sys__PRINTDATE()
	{
		// Like the username getter: pushes the container's stored print date to the children, then
		// returns it.
		__sys__PRINTDATE(__sys__PRINTDATE);		
		return __sys__PRINTDATE;
	}
	
	/**
	 * 设置打印时的时间
	 */
	public void __sys__PRINTTIME(DbTime __sys__PRINTTIME)
	{
		// The same forwarding pattern is used for every system value below. Only the children are
		// updated, and the getters re-send the container's field.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__PRINTTIME(__sys__PRINTTIME);
		}
	}
	
	/**
	 * 获得set过的当前打印的时间
	 */
	public DbTime __sys__PRINTTIME()
	{
		__sys__PRINTTIME(__sys__PRINTTIME);
		return __sys__PRINTTIME;
	}
	
	/**
	 * 设置取得数据时的日期
	 */
	public void __sys__FETCHDATE(DbDate __sys__FETCHDATE)
	{
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__FETCHDATE(__sys__FETCHDATE);
		}
	}
	
	/**
	 * 返回取得数据时的日期
	 */
	public DbDate __sys__FETCHDATE()
	{
		__sys__PRINTTIME(__sys__PRINTTIME);
		return __sys__FETCHDATE;
	}
	
	/**
	 * 设置取得数据时的时间
	 */
	public void __sys__FETCHTIME(DbTime __sys__FETCHTIME)
	{
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__FETCHTIME(__sys__FETCHTIME);
		}
	}
	
	/**
	 * 返回取得数据时的时间
	 */
	public DbTime __sys__FETCHTIME()
	{
		__sys__PRINTTIME(__sys__PRINTTIME);
		return __sys__FETCHTIME;
	}
	
	/**
	 * 设置修改日期
	 */
	public void __sys__MODIFIEDDATE(DbDate __sys__MODIFIEDDATE)
	{
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__MODIFIEDDATE(__sys__MODIFIEDDATE);
		}
	}
	
	/**
	 * 返回修改日期
	 */
	public DbDate __sys__MODIFIEDDATE()
	{
		__sys__MODIFIEDDATE(__sys__MODIFIEDDATE);		
		return __sys__MODIFIEDDATE;
	}
	
	/**
	 * 设置修改时间
	 */
	public void __sys__MODIFIEDTIME(DbTime __sys__MODIFIEDTIME)
	{
		// Each child's own __sys__MODIFIEDTIME receives the value.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__MODIFIEDTIME(__sys__MODIFIEDTIME);
		}
	}
	
	/**
	 * 返回修改时间
	 */
	public DbTime __sys__MODIFIEDTIME()
	{
		__sys__MODIFIEDTIME(__sys__MODIFIEDTIME);		
		return __sys__MODIFIEDTIME;
	}
	
	/**
	 * 设置当前记录
	 */
	public void __sys__RECORDNUMBER(DbBigInt __sys__RECORDNUMBER)
	{
		// Forwarded to every child, not only to the bound one, so all children see the same record
		// number.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__RECORDNUMBER(__sys__RECORDNUMBER);
		}
	}
	
	/**
	 * 返回当前记录
	 */
	public DbBigInt __sys__RECORDNUMBER()
	{
		__sys__RECORDNUMBER(__sys__RECORDNUMBER);		
		return __sys__RECORDNUMBER;
	}
	
	/**
	 * 设置当前组名
	 */
	public void __sys__GROUPNAME(DbChar __sys__GROUPNAME)
	{
		// The group name goes to every child in insertion order.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__GROUPNAME(__sys__GROUPNAME);
		}
	}
	
	/**
	 * 返回当前组名
	 */
	public DbChar __sys__GROUPNAME()
	{
		__sys__GROUPNAME(__sys__GROUPNAME);		
		return __sys__GROUPNAME;
	}
	
	/**
	 * 设置当前组号
	 */
	public void __sys__GROUPNUMBER(DbBigInt __sys__GROUPNUMBER)
	{
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__GROUPNUMBER(__sys__GROUPNUMBER);					  
		}
	}
	
	/**
	 * 返回当前组号
	 */
	public DbBigInt __sys__GROUPNUMBER()
	{
		__sys__GROUPNUMBER(__sys__GROUPNUMBER);		
		return __sys__GROUPNUMBER;
	}
	
	/**
	 * 设置组的总数
	 */
	public void __sys__TOTALGROUPNUMBER(DbBigInt __sys__TOTALGROUPNUMBER)
	{
		// The total group count goes to every child.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__TOTALGROUPNUMBER(__sys__TOTALGROUPNUMBER);					  
		}
	}
	
	/**
	 * 返回组的总数
	 */
	public DbBigInt __sys__TOTALGROUPNUMBER()
	{
		__sys__TOTALGROUPNUMBER(__sys__TOTALGROUPNUMBER);		
		return __sys__TOTALGROUPNUMBER;
	}
	
	/**
	 * 设置当前的页号
	 */
	public void __sys__PAGENUMBER(DbBigInt __sys__PAGENUMBER)
	{
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__PAGENUMBER(__sys__PAGENUMBER);					  
		}
	}
	
	/**
	 * 获得当前页号
	 */
	public DbBigInt __sys__PAGENUMBER()
	{
		__sys__PAGENUMBER(__sys__PAGENUMBER);		
		return __sys__PAGENUMBER;
	}
	
	/**
	 * 设置总页数
	 */
	public void __sys__TOTALPAGENUMBER(DbBigInt __sys__TOTALPAGENUMBER)
	{
		// The total page count goes to every child.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__TOTALPAGENUMBER(__sys__TOTALPAGENUMBER);		
		}
	}
	
	/**
	 * 返回总页数
	 */
	public DbBigInt __sys__TOTALPAGENUMBER()
	{
		__sys__TOTALPAGENUMBER(__sys__TOTALPAGENUMBER);		
		return __sys__TOTALPAGENUMBER;
	}
	
	/**
	 * 设置__sys__SQLSTATEMENT属性
	 */
	public void __sys__SQLSTATEMENT(DbChar __sys__SQLSTATEMENT)
	{
		// The statement text goes to each child unchanged.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__SQLSTATEMENT(__sys__SQLSTATEMENT);		
		}
	}
	
	/**
	 * 返回__sys__SQLSTATEMENT属性 
	 */
	public DbChar __sys__SQLSTATEMENT()
	{
		__sys__SQLSTATEMENT(__sys__SQLSTATEMENT);		
		return __sys__SQLSTATEMENT;
	}

	/**
	 * 设置__sys__GLOBALPAGENUMBER属性
	 */
	public void __sys__GLOBALPAGENUMBER(DbBigInt __sys__GLOBALPAGENUMBER)
	{
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__GLOBALPAGENUMBER(__sys__GLOBALPAGENUMBER);					  
		}
	}
	
	/**
	 * 返回__sys__GLOBALPAGENUMBER属性 
	 */
	public DbBigInt __sys__GLOBALPAGENUMBER()
	{
		__sys__GLOBALPAGENUMBER(__sys__GLOBALPAGENUMBER);		
		return __sys__GLOBALPAGENUMBER;
	}
	
	/**
	 * 设置总纪录数
	 */
	public void __sys__TOTALRECORDS(DbBigInt __sys__TOTALRECORDS)
	{
		// The total record count is forwarded to the children only.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__TOTALRECORDS(__sys__TOTALRECORDS);					  
		}
	}
	
	/**
	 * 返回总纪录数
	 */
	public DbBigInt __sys__TOTALRECORDS()
	{
		__sys__TOTALRECORDS(__sys__TOTALRECORDS);		
		return __sys__TOTALRECORDS;
	}
	
	/**
	 * 设置获取的纪录数
	 */
	public void __sys__TOTALFETCHEDRECORDS(DbBigInt __sys__TOTALFETCHEDRECORDS)
	{
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.__sys__TOTALFETCHEDRECORDS(__sys__TOTALFETCHEDRECORDS);					  
		}
	}
	
	/**
	 * 获得获取的纪录数
	 */
	public DbBigInt __sys__TOTALFETCHEDRECORDS()
	{
		__sys__TOTALFETCHEDRECORDS(__sys__TOTALFETCHEDRECORDS);					  
		return __sys__TOTALFETCHEDRECORDS;
	}
	
	/**
	 * 设置安全上下文
	 */
	public void setSecurityContext(DbSecurityContext secCont)
	{
		// Children receive the context first. Unlike the system-value setters, the base
		// implementation is then called as well, so the container keeps the context too.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.setSecurityContext(secCont);					  
		}
		super.setSecurityContext(secCont);
	}
	
	/**
	 * 设置是否执行到Bursting
	 */
	public void setIsRunningBursting(boolean b)
	{
		// Children first, then the base setter, so the container and every child agree on the
		// flag.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.setIsRunningBursting(b);					  
		}
		super.setIsRunningBursting(b);
	}
	
	/**
	 * 设置当前的 bursting schema
	 */
	public void setCurrentBurstingSchema(String schema)
	{
		// Same order as setIsRunningBursting: each child, then the base setter.
		JavaFormula ejf;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			ejf = (JavaFormula)executableJavaFormulas.elementAt(i);
			ejf.setCurrentBurstingSchema(schema);
		}
		super.setCurrentBurstingSchema(schema);
	}
	
	/** 
	 * 设置记录
	 */
	public void setRecord(Record rec)
	{
		// Children receive setRecord rather than setEnvironment, and this container's rec is
		// assigned only after the loop.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.setRecord(rec);
		}		
		this.rec = rec;
	}
	
	/**
	 * Children first, then the container's own agg field, the same order as setRecord and
	 * setParameters.
	 */
	public void setAggObject(AggObject agg)
	{
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.setAggObject(agg);
		}		
		this.agg = agg;
	}
	
	/**
	 * 设置参数表
	 */
	public void setParameters(Hashtable params)
	{
		// The same Hashtable reference goes to every child and to this container, so all of them
		// share one table.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.setParameters(params);
		}		
		this.params = params;
	}
	
	/**
	 * Forwards the flag to each child and then stores it on the container.
	 */
	public void setNoRecord(boolean bNoRecord)
	{
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.setNoRecord( bNoRecord );
		}
		this.bNoRecord = bNoRecord;
	}
	
	/**
	 * 返回JetRptFormula对象,即被计算的对象
	 */
	public JetRptFormula getCurrentExecutingFormula()
	{
		return cef;
	}
	
	/**
	 * 设置被公式计算的对象
	 */
	public void setCurrentExecutingFormula(JetRptFormula cef)
	{
		// cef is stored even when no child accepts it, so schedule can still name the formula in
		// its error log.
		this.cef = cef;
		// cef.ejf is called only after some child accepted the formula.
		if(bindJetRptFormula(cef) == true)
			cef.ejf.setCurrentExecutingFormula(cef);
	}
	
	/**
	 * 设置全局变量的作用域
	 */
	public void setScope(int nScope, IGlobalVariableScope igvs)
	{
		// Each child gets the scope first, then the base setScope records it for the container.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.setScope(nScope, igvs);
		}		
		super.setScope(nScope, igvs);
	}
	
	/**
	 * 设置名称映射
	 */
	public void setNameMapping(Hashtable nameMapping)
	{
		// The shared mapping table goes to all children, then to this container.
		JavaFormula java;
		for(int i=0;i<executableJavaFormulas.size();i++)
		{
			java = (JavaFormula)executableJavaFormulas.elementAt(i);
			java.setNameMapping(nameMapping);
		}		
		this.nameMapping = nameMapping;
	}
	
	/**
	 * 设置不允许操作的选项名称
	 */
	public void setDenyList(HashSet denyList)
	{
		// The container's field is set before the children, the reverse of setRecord. Vector's
		// iterator throws ConcurrentModificationException if a formula is added while this loop
		// runs.
		this.denyList = denyList;
		// set DenyList for the executable java formulas
		Iterator iter = executableJavaFormulas.iterator();
		while(iter.hasNext())
		{
			ExecutableJavaFormula ejf = (ExecutableJavaFormula)iter.next();
			ejf.setDenyList(denyList);
		}
	}
	
	/**
	 * 设置时区(TimeZone)对象
	 */
	public void setTimeZone(TimeZone timeZone)
	{
		// Stored here first, then passed on to every child and finally to the formulafunctions
		// helper bound in the constructor.
		this.tz = timeZone;
		
		// set Time Zone for the executable java formulas
		Iterator iter = executableJavaFormulas.iterator();
		while(iter.hasNext())
		{
			ExecutableJavaFormula ejf = (ExecutableJavaFormula)iter.next();
			ejf.setTimeZone(timeZone);
		}	
		
		// set Time Zone for the jet.formula.FormulaFunctions
		this.formulafunctions.setTimeZone(timeZone);
	}
	
	/**
	 * 返回时区(TimeZone)对象
	 */
	public TimeZone getTimeZone()
	{
		return this.tz;
	}
	
	/**
	 * 设置NLS包
	 */
	public void setJFieldValueNLSManager(JFieldValueNLSManager NLSManager)
	{
		// set JFieldValueNLSManager for the executable java formulas
		Iterator iter = executableJavaFormulas.iterator();
		while(iter.hasNext())
		{
			ExecutableJavaFormula ejf = (ExecutableJavaFormula)iter.next();
			ejf.setJFieldValueNLSManager(NLSManager);
		}
		// The children receive the manager before the container's own field is assigned.
		this.NLSManager = NLSManager;
	}
	
	/**
	 * 返回JFieldValueNLSManager对象
	 */
	public JFieldValueNLSManager getJFieldValueNLSManager()
	{
		return this.NLSManager;
	}
	
	/**
	 * 设置字段数据映射
	 */
	public void setFieldDataMapping(HashMap fdm)
	{
		// set Field Data Mapping for all executable java formulas
		Iterator iter = executableJavaFormulas.iterator();
		while(iter.hasNext())
		{
			ExecutableJavaFormula ejf = (ExecutableJavaFormula)iter.next();
			ejf.setFieldDataMapping(fdm);
		}
		// One HashMap reference is shared by all children and the container.
		this.fieldDataMapping = fdm;
	}
	
	/**
	 * 设置参数数据映射
	 */
	public void setParamDataMapping(HashMap pdm)
	{
		// set Param Data Mapping for all executable java formulas
		Iterator iter = executableJavaFormulas.iterator();
		while(iter.hasNext())
		{
			ExecutableJavaFormula ejf = (ExecutableJavaFormula)iter.next();
			ejf.setParamDataMapping(pdm);
		}
		// One HashMap reference is shared by all children and the container.
		this.paramDataMapping = pdm;
	}
	
	/**
	 * 设置InformationBusManager
	 */
	public void setInformationBusManager(InformationBusManager ibusMgr)
	{
		// set InformationBusManager for all executable java formulas
		Iterator iter = executableJavaFormulas.iterator();
		while(iter.hasNext())
		{
			ExecutableJavaFormula ejf = (ExecutableJavaFormula)iter.next();
			// The manager is forwarded to the children only; unlike the nearby setters, the
			// container keeps no field for it.
			ejf.setInformationBusManager(ibusMgr);
		}
	}
}
