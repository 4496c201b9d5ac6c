/*
 * Wraps an operation code and a property table used to build an action. The constructor reads the
 * report set id, report name and engine keyword out of the table once. The view name is looked up
 * in the table on every call. The undo/redo restart flag is the only value that can change after
 * construction.
 */
package jet.rptservice.design;

import java.util.Hashtable;

import jet.exception.InvalidParameterException;

public class ActionParameter {
	/**
	 * 获得生成Action的操作碼
	 *
	 * @return
	 */
	public int getOp() {
		return op;
	}

	/**
	 * 获得执行该action的报表系统的标识
	 * @return
	 */
	public String getRptSetId() {
		return rptSetId;
	}

	/**
	 * 获得action作用的组件的对应的报表名
	 * @return
	 */
	public String getRptName() {
		return rptName;
	}

	/**
	 * 获得action作用的组件的对应的view名
	 * @return
	 */
	public String getViewName() {
		// Read from the table on each call, so later changes to the table show up here, unlike
		// rptSetId and rptName, which were captured at construction; a non-String value throws
		// ClassCastException.
		return (String)properties.get("view_name");
	}

	/**
	 * 生成action的所需的属性
	 * @return
	 */
	public Hashtable getProperties() {
		// Returns the table object given to the constructor, so changes made through it affect
		// getViewName.
		return properties;
	}

	public ActionParameter(int op, Hashtable properties)throws InvalidParameterException {
		this.op = op;
		this.properties = properties;
		// properties must not be null, since loadKeywords calls get on it; any key that is absent
		// leaves its field null.
		loadKeywords(properties);
	}

	/**
	 * Undo或Redo后是否还重做
	 */
	public void setRestartUndoRedo(boolean flag){
		this.restartUndoRedo = flag ;
	}

	/**
	 * 是否还重做
	 */
	public boolean isRestartUndoRedo(){
		return this.restartUndoRedo ;
	}

    public String getEngineKeyWord(){
        return this.engineKeyWord;
    }

	private int op;
	private String rptSetId = null;
	private String rptName = null;
	private Hashtable properties = null;
    private String engineKeyWord = null;
    /**
     * Stays false until setRestartUndoRedo is called.
     */
    private boolean restartUndoRedo = false ;

	private void loadRptSetAndName(Hashtable properties)  {
		//生成Action的源参数
		rptSetId = (String) properties.get("rpt_set_id");
		rptName = (String) properties.get("rpt_name");
	}

	private void loadSetAndName(Hashtable properties)  {
		//生成Action的源参数
		rptSetId = (String) properties.get("rpt_set_id");
		rptName = (String) properties.get("rpt_name");
	}

	private void loadSetAndNameOnly(Hashtable properties)  {
		//生成Action的源参数
		rptSetId = (String) properties.get("rpt_set_id");
		rptName = (String) properties.get("rpt_name");
	}

	private void loadRptSetId(Hashtable properties) {
		rptSetId = (String) properties.get("rpt_set_id");
	}

	private void loadKeywords(Hashtable properties){

		rptSetId = (String) properties.get("rpt_set_id");
		rptName = (String) properties.get("rpt_name");
        // Each value is cast to String, so a value of another type under any of these three keys
        // makes the constructor throw ClassCastException.
        engineKeyWord = (String)properties.get("engine_keyword");
	}

}
