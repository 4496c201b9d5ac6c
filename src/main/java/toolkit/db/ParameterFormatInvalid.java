/*
 * An exception that either names one bad parameter, with a resource message built from that name,
 * or collects ProcParaInfo entries through add and builds its message from them.
 */
package toolkit.db;

import java.util.Vector;

import jet.JResource;

public class ParameterFormatInvalid extends Exception{
	
	private String parameterName;
	
	Vector vecPara = null;
	
	public ParameterFormatInvalid(){
		vecPara = new Vector();	
	}

	public ParameterFormatInvalid(String parameterName){

		super(JResource.getMessage("CAT_73", parameterName));
		this.parameterName=parameterName;

	}

	public void add(ProcParaInfo para){
		vecPara.addElement(para);
	}
	
	public boolean hasInvalidParameter(){
		if(vecPara != null){
			return vecPara.size()>0;
		}
		return false;
	}

	/**
	 * Only the no-argument constructor creates the list; then the message is one resource line per
	 * collected parameter, built from its value, name and SQL type name and ending in a newline,
	 * and it is empty for an empty list.
	 */
	public String getMessage(){
		if(vecPara == null){
			return super.getMessage();
		}
		String strReturn = "";
		int iSize = vecPara.size();
		ProcParaInfo tmpPara = null;
		for(int i = 0; i < iSize; i ++){
			tmpPara = (ProcParaInfo)vecPara.elementAt(i);
			strReturn += JResource.getMessage("CAT_PROCEDURE_ADD_9", new String[]{tmpPara.getValue(), tmpPara.getName(), tmpPara.getSQLTypeName()})+"\n";
		}
		return strReturn;
	}

	public String getParameterName(){
		return parameterName;
	}

}
