/*
 * Carries the catalog inputs for CatalogDataSourceParameterEnvImpl: the data source and query
 * names given at construction, plus an optional list of offered parameter names set afterwards.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.List;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.JetUUniverse;

public class CatalogParameterEnvInfo extends ParameterEnvInfo{
	String dataSource;
	String [] qrys;
	/**
	 * Null until setOfferedParams is called; null or empty makes the environment load every
	 * parameter.
	 */
	List params;
	public CatalogParameterEnvInfo(JetUUniverse univ,String dataSource,String [] qrys, RuntimeEnv renv,JDataService ds,CatalogKey ck){
		super(null,univ, renv,ds,ck);	
		this.dataSource=dataSource;
		this.qrys=qrys;
	}	
	public String getDataSource(){
		return dataSource;
	}
	public String[] getQrys(){
		return qrys;
	}
	public List getOfferedParamNames(){
		return params;
	}
	public void setOfferedParams(List params){
		this.params=params;
	}
}
