/*
 * Holds report data sets as children. It finds them by instance name and adds or removes them
 * through the basic component logic, which also supplies the returned object.
 */
package jet.reportset;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * JetReport数据集集合类
 */
public class JetRptDataSets extends JetRptContainer {

	/**
	 * 根据数据集的名字取数所对应JetRptDataSet对象
	 * @param dsName 数据集的名字
	 * @return 所对应JetRptDataSet对象
	 */
	public JetRptDataSet getDataSet(String dsName){
		// A null name returns null without any lookup.
		if( dsName == null)
			return null;
		return (JetRptDataSet)nameToObject(dsName);
	}
	
	/**
	 * 取得数据集的名字数组。
	 * @return 字符串数组
	 */
	public String[] getDataSetIds() {
		Vector children = this.getChildren();
		// One id per child, in child order.
		String[] ids = new String[children.size()];
		for(int i = 0 ; i<children.size() ; i++){
			ids[i] = ((JetRptObject)children.elementAt(i)).getInstName();
		}
		return ids;
	}
	/**
	* 向数据集集合添加数据集。
	* @param set 要添加的数据集
	*/
	public JetRptDataSet addDataSet(JetRptDataSet set ){
		return (JetRptDataSet)ObjectLogicFactory.getBasicComponentLogic().add(this, set);
	}
	/**
	* 从数据集集合删除数据集。
	* @param set 要删除的数据集
	*/
	public JetRptDataSet remomveDataSet( JetRptDataSet set ){
		return (JetRptDataSet)ObjectLogicFactory.getBasicComponentLogic().remove(set);
	}

	/**
	* 获取数据集的INST前缀。
	* @return 字符串"DataSets"
	*/
	public String getInstancePrefix() {
		return "DataSets";
	}
}
