/*
 * Builds a ParseParametersForQuery with the no-argument constructor and then calls init. The
 * three-argument form passes blType 0 and null for the business-logic name, security data and user
 * name. The seven-argument form forwards all of its arguments to init.
 */
package jet.universe.tools;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

/**
 *  参数化查询参数的获取工厂类
 *
 */

public class ParseParametersForQueryFactory {
	public static ParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe,String dataSourceName, String queryName)throws DSException{
		ParseParametersForQuery ret=null;
		ret=new ParseParametersForQuery();
		ret.init(universe,dataSourceName,queryName,0,null,null,null);

		return ret;
	}

	/**
	 * @param blType,参加ParseParametersForQuery
	 */
	public static ParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe,String dataSourceName,
			String queryName, int blType, String blName, SecurityData sd, String userName)throws DSException{
		ParseParametersForQuery ret=null;
		ret=new ParseParametersForQuery();
		ret.init(universe,dataSourceName,queryName,blType,blName,sd,userName);

		return ret;
	}

}
