/*
 * Describes an object-backed table by name, handler class, access paths and columns, and bridges
 * to an optional TableFilter implemented by the direct path's handler. supportTableFilter must run
 * before any filter call, since it both decides support once by walking the handler's class
 * hierarchy and fills the static parameter table that invokeFilter uses to find methods. The
 * filter instance is created lazily on the first invokeFilter call and is first given all column
 * names.
 */
package com.mirevo.jdbc;

import com.mirevo.interfaces.query.TableFilter;
import com.mirevo.jdbc.model.Column;
import com.mirevo.jdbc.model.DirectAccessingPath;
import com.mirevo.jdbc.model.IndirectAccessingPath;
import com.mirevo.jdbc.model.Table;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

public class TableDefination extends Table
{	
	public TableDefination(String tableName)
	{
		this.tableName =  tableName;
	}
	
	public TableDefination(String tableName,
							String fullyClsName,
							DirectAccessingPath direct,
							Vector indirects)
	{
		this.tableName = tableName;
		this.className = fullyClsName;
		this.direct = direct;
		this.indirects = indirects;
	}
	
	private boolean implementsTableFilter(Class<?> clz)
	{
		// Checks only interfaces the class declares itself, matching by fully qualified name
		// rather than by Class identity.
		Class<?>[] interfaces = clz.getInterfaces();
		boolean implTableFilter = false;
		for(int i=0; i<interfaces.length && !implTableFilter; i++)
		{
			if(interfaces[i].getName().equals(TABLE_FILTER_CLASS_NAME))
				implTableFilter = true;
		}
		return implTableFilter;
	}
	
	// Determines once whether the handler class or one of its superclasses
	// implements TableFilter, and caches the result.
	public boolean supportTableFilter() throws ClassNotFoundException
	{
		if(tableFilterSupport == -1)
		{
			Class<?> clz = Class.forName(direct.getHandler());
			if(implementsTableFilter(clz))
				tableFilterSupport = 1;
			else
			{
				Class<?> superclz = clz.getSuperclass();
				Class<?> objclz = Class.forName("java.lang.Object");
				// Walks superclasses up to Object, stopping as soon as one declares the interface.
				while(superclz!=objclz && tableFilterSupport != 1)
				{
					if(implementsTableFilter(superclz))
						tableFilterSupport = 1;
					else
						superclz = superclz.getSuperclass();
				}
			}

			if(tableFilterSupport==-1)
				tableFilterSupport = 0;
			else	// get method parameter types
			{
				// The parameter table is static, so every definition shares it; being keyed by
				// method name, it keeps one parameter list per name.
				Method[] methods = Class.forName(TABLE_FILTER_CLASS_NAME)
										.getMethods();
				for(int i=0; i<methods.length; i++)
				{
					methodParamTypes.put(methods[i].getName(),
										 methods[i].getParameterTypes());
				}
			}
		}
		return (tableFilterSupport==1);
	}
	
	private TableFilter getTableFilter()
	throws NoSuchMethodException,
		   ClassNotFoundException,
		   NoSuchMethodException,
		   IllegalAccessException,
		   InvocationTargetException,
		   InstantiationException
	{
		if(tableFilter == null)
		{
			// Assigning the field before calling invokeFilter is what keeps this from recursing,
			// since invokeFilter calls back into getTableFilter.
			tableFilter = (TableFilter)Class.forName(direct.getHandler())
											.newInstance();
			// Registers the new instance on the direct path as a non-static handler.
			direct.setStaticHandler(false);
			direct.setHandleInstance(tableFilter);
			
			// all the columns in this table
			Column column = null;
			int clmSize = columns.size();
			String[] clmNames = new String[clmSize];
			for(int i=0; i<clmSize; i++)
			{
				column = (Column)columns.elementAt(i);
				clmNames[i] = column.getColName();
			}
			invokeFilter("setAllColumns", (Object)clmNames);
		}
		return tableFilter;
	}
	
	public boolean invokeFilter(String methodName, Object arg)
	throws NoSuchMethodException,
		   ClassNotFoundException,
		   NoSuchMethodException,
		   IllegalAccessException,
		   InvocationTargetException,
		   InstantiationException
	{
		// Looks the method up on the instance's class with the recorded parameter types; the
		// invoked method must return a Boolean or the cast fails.
		Method m = (getTableFilter().getClass()).getMethod(methodName,
								(Class[])methodParamTypes.get(methodName));
		Object[] args = new Object[1];
		args[0] = arg;
		return ((Boolean)m.invoke(tableFilter, args)).booleanValue();
	}
	
	protected Column newColumnForRead()
	{
		return new ColumnDesc("mirevo",
								"object",
								getTableName(),
								false,
								false,
								false,
								true,
								false,
								true,
								false);
	}
	
	public boolean equals(Object o)
	{
		// Two definitions are equal when their table names match, whatever their columns or paths.
		if (o == null || !(o instanceof TableDefination)) return false;
		return getTableName().equals(((TableDefination)o).getTableName());
	}
	
	public TableDefination deepDup()
	{
		DirectAccessingPath newDirect = new DirectAccessingPath();
		newDirect.setVersion( direct.getVersion());
		direct.deepDup( newDirect);
		
		// A null or empty indirect list is shared with the copy rather than duplicated.
		int size = (indirects!=null)?indirects.size():0;
		Vector newIndirects = indirects;
		if(size != 0)
		{
			newIndirects = new Vector(size);
			IndirectAccessingPath ia;
			for(int i=0; i<size; i++)
			{
				ia = new IndirectAccessingPath();
				((IndirectAccessingPath)indirects.elementAt(i)).deepDup(ia);
				newIndirects.addElement( ia );
			}
		}

		// The copy starts with filter support unchecked and no filter instance, so it re-detects
		// and re-creates them on use.
		TableDefination newDef = new TableDefination(tableName,
												className,
												newDirect,
												newIndirects);
		ColumnDesc clm = null;
		for(int i=0; i<columns.size(); i++)
		{
			clm = (ColumnDesc)columns.elementAt(i);
			newDef.addColumn(clm.deepDup());
		}
		return newDef;
	}
	
	public String toString()
	{
		return tableName+" "+methodParamTypes;
	}
	
	/**
	 * -1 means not yet checked, 0 no TableFilter support, 1 supported.
	 */
	private byte tableFilterSupport = -1;
	private static Hashtable methodParamTypes = new Hashtable(3);
	private TableFilter tableFilter = null;
	private static final String TABLE_FILTER_CLASS_NAME =
						"com.mirevo.interfaces.query.TableFilter";
}
