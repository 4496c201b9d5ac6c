package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPagePanel;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

/**
 * 提供各种对打印分页的逻辑操作
 */
public interface PageLogic {

    /**
     * 得到某个打印页相应的数据集
     * @param pagePanel JetRptPagePanel对象
     * @return 某个打印页相应的数据集
     */
    DataSet getDataSetOfPage(JetRptPagePanel pagePanel);

    /**
     * 得到打印分页相关报表对象的数据容器
     * @param pagePanel JetRptPagePanel对象
     * @param containReferenceCUBD true 要包含参照CUBD的数据容器，false 不包括参照CUBD的数据容器
     * @return 对应的数据容器
     */
    IDataContainer getDataContainer(JetRptPagePanel pagePanel, boolean containReferenceCUBD);

    /**
     * 获取报表里面所有的打印分页
     *
     * @param report JetRptReport对象
     *
     * @return
     *      报表打印分页的容器，内容有JetRptPagePanel对象。
     */
    Vector getPagePanels(JetRptReport report);

    /**
     * 对象是否包含在打印分页内
     *
     * @param path JetObject对象
     *
     * @return 对象是否包含在打印分页内
     */
    boolean isContainedInPage(JetObject path);

    /**
     * 得到参数对象所在的打印分页对象
     *
     * @param path JetObject对象
     *
     * @return JetRptPagePanel对象
     */
    JetRptPagePanel getPage(JetObject path);

    /**
     * 更新页面结构
     *
     * @param pagePanel JetRptPagePanel
     * @param content 页面结构
     */
    void updatePageStruct(JetRptReport report, JetRptPagePanel pagePanel, Object content);

    /**
     * 打印页下的分页属性列表
     */
    List getPageBreakerList(JetRptPagePanel pagePanel);

    /**
     * 获取打印页下不同分页属性的对象列表
     */
    List getObjectList(JetRptPagePanel pagePanel, JetRptPageBreaker breaker);

    /**
     * Takes the same JetObject path argument as isContainedInPage and getPage, and answers for
     * that single object.
     */
    boolean canInsertPageBreaker(JetObject path);

    /**
     * 获取当前page下一个可分页的control对象
     */
    JetObject getNextPageBreaker(JetRptPagePanel pagePanel, JetRptPageBreaker path);

}
