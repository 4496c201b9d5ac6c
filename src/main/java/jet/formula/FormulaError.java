/*
 * Holds one formula diagnostic, either an error or a warning, located by formula name, line and
 * column, with raw text and an optional message key and arguments kept by JRException.
 * getLocaleMessage builds the printable form from a localized error or warning label followed by
 * the localized keyed message, or by the raw text when no key is set.
 */
package jet.formula;

import java.io.Serializable;
import java.util.Locale;

import jet.JRException;
import jet.JResource;

/*
 - 用户公式定义文法错误，需要打印，并作为异常传递到高层
 */

public class FormulaError extends  JRException implements Serializable{
	/**
	 * Only MSG_TYPE_ERROR gets the error label in getLocaleMessage; any other type value is shown
	 * with the warning label.
	 */
	public static final int MSG_TYPE_ERROR = 0;
	public static final int MSG_TYPE_WARNING = 1;
	private int msgType = 0;
	private   String   formulaName;
	private   int   line;
	private   int  column;
	private   String  error;
	public int getMsgType(){return this.msgType;}
	public String getMsgKey()
	{return this.msgSKey;}
	public Object[] getArguments()
	{return this.params;}
	public FormulaError(String msgKey,Object[] args){
		super(msgKey, args,null);
	}
	/**
	 * Calls no message-key constructor of the superclass, so while msgSKey stays null
	 * getLocaleMessage prints the raw error text.
	 */
	public  FormulaError(String formulaName , int line, int column, String error, int type){
		this.formulaName = formulaName;
		this.line = line;
		this.column = column;
		this.error = error;
		this.msgType = type;
	}

	public  FormulaError(String formulaName , int line, int column, String error, int type, String msgKey, Object[] args){
		super(msgKey, args,null);
		this.formulaName = formulaName;
		this.line = line;
		this.column = column;
		this.error = error;
		this.msgType = type;
	}
	public  String  formulaName(){
		return  formulaName;
	}
	/**
	 * Relocates or retypes a diagnostic but keeps its error text, key and arguments unchanged.
	 */
	public  void set(String formulaName , int line, int column, int type){
		this.formulaName = formulaName;
		this.line = line;
		this.column = column;
		this.msgType = type;
	}
	public  int line(){
		return  line;
	}
	public  int column(){
		return  column;
	}
	public  String error(){
		return  error;
	}

	public  void setError(String error){
		this.error = error;
	}
	public String  toString(){
		return  formulaName  + "(" + line  + " , " + column + "): " + error;
	}
	/**
	 * The prefix comes right after the column, for example concatError("f",3,7,"X","m") returns
	 * "f(3,7Xm".
	 */
	public static  String  concatError(String formulaName , int line, int column,String prefix ,String msg){
		StringBuffer strbuf = new StringBuffer();
		strbuf.append(formulaName).append("(").append(line).append(",").append(column).append(prefix).append(msg);
		return  strbuf.toString();
	}
	public String getLocaleMessage(Locale lcm)
	{
		String value = null;
		String descvalue = "";
		if(this.msgType == MSG_TYPE_ERROR )
		{
			descvalue = JResource.getMessage("FML_24", new Object[0],lcm);
		}
		else
		{
			descvalue = JResource.getMessage("FML_WARN", new Object[0],lcm);
		}
		Object[] localeParams = null;
		// Replaces null arguments with an empty array so the message lookup always receives an
		// array.
		if(this.params == null)
		{
			localeParams = new Object[0];
		}
		else
		{
			localeParams = this.params;
		}
		String key = this.msgSKey;
		// A message key takes priority over the raw error text.
		if(key !=null)
		{
			value = JResource.getMessage(key,localeParams,lcm);
		}
		else
		{
			value = this.error;
		}
		return  concatError(formulaName , line, column,descvalue,value);
	}
}
