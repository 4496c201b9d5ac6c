/*
 * Stores an LC object, a query and optional refresh-data settings after checking their types. On
 * build it prepares one RefreshDataObjAction with them and appends it to the action from
 * getAction.
 */
package jet.reportLogic.builder;

import jet.icontrols.QueryInfo;
import jet.lc.LCObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.RefreshDataObjAction;
import jet.reportLogic.objectInfo.RefreshDataInfo;

/**
 * 刷新数据设置
 * 
 *  
 */
public class EditRefreshDataSettingBuilder extends EditingPropertyActionBuilder {
    private Object target = null;
    private QueryInfo queryInfo = null;
    private Object refreshInfo = null;
    
    /**
     * 构造函数
     * 
     * @param runtimeObject
     *            runtimeObject must be an LCObject
     * @param refreshInfo
     *            刷新数据属性值
     */
    public EditRefreshDataSettingBuilder(Object runtimeObject, QueryInfo queryInfo, Object refreshInfo) throws ActionBuilderException {
        if (!(runtimeObject instanceof LCObject)) {
            throw new ActionBuilderException("Unsupported!");
        }
        // refreshInfo may be null. When it is set it must be a RefreshDataInfo, so the cast in
        // build cannot fail.
        if (queryInfo == null || (refreshInfo != null && !(refreshInfo instanceof RefreshDataInfo))) {
            throw new ActionBuilderException("Invalid parameter.");
        }
        this.target = runtimeObject;
        this.queryInfo = queryInfo;
        this.refreshInfo = refreshInfo;
    }

    @Override
    public Action build() {
        RefreshDataObjAction action = new RefreshDataObjAction();
        // A null refreshInfo is passed through to prepareToEdit.
        action.prepareToEdit(this.target, this.queryInfo, (RefreshDataInfo)this.refreshInfo);
        getAction().addAtomicAction(action);
        return getAction();
    }
}
