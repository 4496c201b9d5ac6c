package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.universe.JetUUniverse;

/**
 * Operations on the component tree: adding and removing children, ancestor and descendant lookups,
 * position queries and setting property values.
 */
public interface BasicComponentLogic {
		
	/**
	 * Value -1, intended for the pos argument of the add overloads.
	 */
	public static final int LAST_POSTION = -1;
			
	/**
	 * 在父代中将一个对象放在子代的最后
	 * @param parent 父代
	 * @param child 子代
	 * @return 子代对象，null表示不能加入
	 */
	public JetObject add(JetContainable parent, JetObject child);
	
	/**
	 * 在父代中将一个子代对象放在子代的最后，并将部分信息加入大纲
	 * @param universe 大纲信息
	 * @param parent 父代
	 * @param child 子代
	 * @return 子代对象，null表示不能加入
	 */
	public JetObject add(JetUUniverse universe, JetContainable parent, JetObject child);

	/**
	 * 在父代中将一个对象放在子代的指定位置
	 * @param parent 父代
	 * @param child 子代
	 * @param pos 位置
	 * @return 子代对象，null表示不能加入
	 */
	public JetObject add(JetContainable parent, JetObject child, int pos);
	
	/**
	 * 在父代中将一个子代对象放在子代的指定位置，并将部分信息加入大纲
	 * @param universe 大纲信息
	 * @param parent 父代
	 * @param child 子代
	 * @param pos 位置
	 * @return 子代对象，null表示不能加入
	 */
	public JetObject add(JetUUniverse universe, JetContainable parent, JetObject child, int pos);
	
	/**
	 * 从父代中删除子代，同时把子代相关的对象一并删除
	 * @param child
	 * @return JetObject 表示删除成功，null表示删除失败
	 */
	public JetObject remove(JetObject child);
	
	/**
	 * 从父代中删除与子代相关的对象，同时标记出被删除的对象
	 * @param child
	 * @param removingMark 标记
	 * @return JetObject 表示删除成功，null表示删除失败
	 */
	public JetObject remove(JetObject child, String removingMark);

	/**
	 * 判断同为下属的对象
	 * @param jo0
	 * @param jo1
	 * @return true 是同辈；否则false
	 */
	public boolean isSibling(JetObject jo0, JetObject jo1);
	/**
	 * 查找后代中某类对象
	 * @param ancestor 祖辈
	 * @param component0 某指定对象
	 * @param descendants 容器
	 */
	public void getAllPosterityComponentByClass(JetObject ancestor, Class component0, List descendants);
	/**
	 * Same lookup, matching by class name instead of Class.
	 */
	public void getAllPosterityComponentByClass(JetObject ancestor, String componentName, List descendants);
	/**
	 * Looks for several component kinds in one pass and collects the results into a Map instead of
	 * a List.
	 */
	public void getAllPosterityComponentByClass(JetObject ancestor, List components, Map descendants);
	
	/**
	 * 查找jo的早辈中的第一个属于ancestorComponentClass类的对象
	 * @param jo 子辈
	 * @param ancestorComponentClass 指定的类
	 * @return JetObject 若未找到返回null
	 */
	public JetObject getAncestorComponentByClass(JetObject jo, Class ancestorComponentClass);
	/**
	 * Same ancestor lookup, matching by class name.
	 */
	public JetObject getAncestorComponentByClass(JetObject jo, String ancestorComponentClassName);
	/**
	 * Variants that take several classes or class names at once.
	 */
	public JetObject getAncestorComponentByClass(JetObject jo, Class[] classes);
	public JetObject getAncestorComponentByClass(JetObject jo, String[] classNames);
		
	/**
	 * 返回同辈中最左上角的对象
	 * @param jcs
	 * @return 符合条件的对象
	 */
	public JetObject getNearParent(Vector jcs);
						
	/**
	 * 返回Jet对象的标识
	 * @param jo
	 * @return String 标识，如果为null表示无标识
	 */
	public String getTagOfJetObject(JetObject jo);
	
	/**
	 * 按深度封装对象树
	 * @param top
	 * @param child
	 * @param children
	 * @return Vector
	 */
	public Vector getObjectsOnDeepTravelTree(JetObject top, Class child, Vector children);

	/**
	 * 查找对象的关联对象，Merge表中的行单元和列单元
	 * @param jo
	 * @return
	 */
	public JetObject getRelatedComponentOf(JetObject jo);
	/**
	 * Variant that takes an explicit top container along with the object.
	 */
	public JetObject getRelatedComponentOf(JetContainable top, JetObject jo);
	
	/**
	 * 寻找指定子代的最近共同早辈
	 * @param children
	 * @return JetContainable
	 */
	public JetContainable getCommonParentOf(Set children);
	
	/**
	 * 从指定对象向上查找IReport
	 * @param jo
	 * @return
	 */
	public IReport getIReportOf(JetObject jo);

	/**
	 * Returns the position of jo among its siblings.
	 */
	public int getIndexInSibling(JetObject jo);
	
	/**
	 * Sets the property named pName on jo from info.
	 */
	public void setJetPropertyValue(JetObject jo, String pName, PropValueInfo info);
	
	public void setJetPropertyValue(JetProperty jp, PropValueInfo info);
	
	public JetObject makeAJetObjectInfo(JetObject jo, List sbETs);
	
}
