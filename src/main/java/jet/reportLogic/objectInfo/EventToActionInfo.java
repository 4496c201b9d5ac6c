/*
 * Pairs a report action with the trigger that fires it, in one of two modes fixed at construction:
 * an event type with condition codes, or a message id and name with condition codes. Both modes
 * share idType and one conditions list. In message mode, slot 0 of that list holds the message
 * name and the codes follow, so the code readers skip slot 0 through a startIdx offset. Accessors
 * for the other mode throw IllegalAccessError. Equality compares mode, id, name, codes in any
 * order, and action.
 */
package jet.reportLogic.objectInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.cusAction.CustomAtomicAction;

/**
 * 报表事件到动作的信息
 * <br>增加对事件条件的对象封装，将事件条件和动作联系
 * <br>应用于事件响应动作和消息响应动作 
 */
public class EventToActionInfo implements RptEventToActionItem{

    // 事件类型或消息的ID类型
    private int idType;
    
    // 当用于事件时：
    // 全部为条件
    // 当用于消息时
    // 0位置上为消息ID对应的消息名称，后面为条件，从后面的1开始 
    private List<Object> conditions;
    
    /**
     * Set only by the constructors and never changed afterwards. setCondition branches on it, so
     * it must be assigned before that call.
     */
    private  boolean isMessageDef = false;
    /**
     * Never null after construction, because every constructor and setAction reject null. That is
     * why equals can call action.equals without a null check.
     */
    private RptAction action;
    
    /**
     * 事件
     * @param event 事件类型
     * @param action 响应动作，不能为null
     */
    public EventToActionInfo(int event,RptAction action){
        // Delegates with a null condition array, which setCondition turns into an empty list.
        this(event, (int[])null, action);
    }
    
    /**
     * 通用事件的对象封装
     * @param eventType 事件类型
     * @param condition 事件条件,如null或长度为0，忽略
     * @param action 响应动作，不能为null
     */
    public EventToActionInfo(int eventType,int[] condition,RptAction action){
        if(action==null){
            // IllegalAccessError is an Error, not an Exception, so catch (Exception) blocks do not
            // intercept it.
            throw new IllegalAccessError();
        }
        isMessageDef = false;
        this.idType = eventType;
        setCondition(null, condition);
        this.action = action;
    }
    
    /**
     * 消息事件的对象封装
     * @param msgId 消息的ID
     * @param msgName 消息的名称
     * @param condition 事件条件,如null或长度为0，忽略
     * @param action 响应动作，不能为null，发信消息动作不能作为接收消息的响应动作
     */
    public EventToActionInfo(int msgId,String msgName,int[] condition,RptAction action){
        if(!validateAction(action)){
            throw new IllegalAccessError("Null Action or Contains SendMessage" +
            		"[Debug:Report created in developing version before 201105");
        }
        
        // Message mode is switched on before setCondition, so the name is stored in slot 0.
        isMessageDef = true;
        idType = msgId;
        setCondition(msgName, condition);
        this.action = action;
    }
   
    /**
     * 设置consition
     * @param msgName 如果对事件不生效，忽略不处理
     * @param condition 条件，重复值只保留一个
     */
    private void setCondition(String msgName,int[] condition){
        // Builds a fresh list on each call and discards the old codes. Duplicates are dropped,
        // keeping first-occurrence order, so {3, 5, 3} becomes [3, 5]. In message mode a null name
        // is stored as an empty string ahead of the codes, giving [name, 3, 5].
        condition = (condition==null?new int[0]:condition);
        int len = condition.length;
        //移除重复 
        Vector<Integer> tmpList = new Vector<Integer>();
        for(int i=0;i<len;i++){
            if(!tmpList.contains(condition[i])){
                tmpList.add(condition[i]);
            }
        }
        len = tmpList.size();
        if(isMessageDef){
            conditions = new Vector<Object>(len+1);
            conditions.add(msgName==null?"":msgName);
            conditions.addAll(tmpList);
        }else{
            conditions = new Vector<Object>(len);
            conditions.addAll(tmpList);
        }
        
        tmpList.clear();
        tmpList = null;
    }
    
    /**
     * 判断是否是为消息接收动作对象
     */
    public boolean isForMessageAction(){
        return isMessageDef;
    }
    
    /**
     * 获取事件类型，如果是为消息，抛出IllegalAccess异常
     * @see jet.report.mode.common.RptEventToActionItem#getEventType()
     */
    public int getEventType(){
        if(isMessageDef){
            throw new IllegalAccessError();
        }
        return this.idType;
    }

    /**
     * 设置事件类型，如果为消息，抛出IllegalAccess异常
     * @see jet.report.mode.common.RptEventToActionItem#setEventType(int)
     */
    public void setEventType(int eventType){
        if(isMessageDef){
            throw new IllegalAccessError();
        }
        idType = eventType;
    }
    
    /**
     * 附加一个条件,参数应为一个常量：RptEventConstants
     * @see jet.report.mode.common.RptEventToActionItem#appendCondition(int)
     */
    @Deprecated
    public void appendCondition(int event){        
        // Copies the current codes, skipping the name slot in message mode, only to test for a
        // duplicate. A new code is appended at the end of conditions, after any name.
        int len = conditions.size();
        int startIdx = isMessageDef?1:0;
        List<Integer> tmpList = new Vector<Integer>(len-startIdx);
        for(int i=startIdx;i<len;i++){
            tmpList.add((Integer) conditions.get(i));
        }
        if(!tmpList.contains(event)){
            conditions.add(event);
        }
        
        tmpList.clear();
        tmpList = null;
    }

    /**
     * 获取条件值
     * @see jet.report.mode.common.RptEventToActionItem#getCondition()
     */
    public int[] getCondition(){
        // Returns a new array on each call. For message conditions [name, 3, 5] the result is {3,
        // 5}, and with no codes it is an empty array, not null.
        int len = conditions.size();
        int startIdx = isMessageDef?1:0;
        int[] ret = new int[len-startIdx];
        for(int i=startIdx;i<len;i++){
            ret[i-startIdx] = ((Integer) conditions.get(i)).intValue();
        }
        return ret;
    }

    /**
     * 设置条件，之前的条件被替换
     * <br>如果是消息动作，保留原来的消息名称
     * 
     * @see jet.report.mode.common.RptEventToActionItem#setContintion(int[])
     */
    public void setContintion(int[] condition){
        // In message mode the current name is read first and passed back in, so replacing the
        // codes keeps slot 0 unchanged.
        if(isMessageDef){
            setCondition(getMessageName(), condition);
        }else{
            setCondition(null, condition);
        }
    }
    
    /**
     * 为消息动作提供的消息设置方法
     * @param msgId 消息的ID
     * @param msgName 消息的名称
     * @param condition 事件条件
     */
    public void setMessage(int msgId,String msgName,int[] condition){
        // Replaces id, name and codes in one step.
        if(isMessageDef){
            this.idType = msgId;
            setCondition(msgName, condition);
        }else{
            //不是消息动作，不允许设置消息
            throw new IllegalAccessError();
        }
    }
    
    /**
     * 获取消息ID
     */
    public int getMessageId(){
        if(isMessageDef){
            return idType;
        }else{
            throw new IllegalAccessError();
        }
    }
    
    /**
     * 获取消息名称
     */
    public String getMessageName(){
        if(isMessageDef){
            // Slot 0 holds the name in message mode because setCondition writes it there, turning
            // null into an empty string.
            return (String) conditions.get(0);
        }else{
            throw new IllegalAccessError();
        }
    }
    
    /**
     * 获取动作,当前不会返回null
     * @see jet.report.mode.common.RptEventToActionItem#getRefAction();
     */
    public RptAction getAction(){
        return action;
    }

    /**
     * 设置关联动作
     * <br>新的动作不能为null
     * @see jet.report.mode.common.RptEventToActionItem#setRefAction(jet.report.mode.common.RptAction)
     */
    public void setAction(RptAction act){
        if(act==null){
            throw new IllegalAccessError();
        }
        this.action = act;
    }

        
    /**
     * 是否是相同的事件条件,判断联动关系是指事件和动作相同
     * <br>如果当前对象是作为消息接收动作的信息，直接返回false
     */
    public boolean isEqualEventCondition(int eventType,int[] condition){
        if(isMessageDef){
            return false;
        }else{
            // Compares the event type, then the codes without regard to order.
            return this.idType == eventType && isEqualsCondition(getCondition(),condition);
        }
    }
    
    /**
     * 是否相同的消息条件，判断联动关系是指事件和动作相同
     * <br>如果当前对象是作为事件动作的信息，直接返回false
     * @param msgId 消息的ID
     * @param msgName 消息的名称
     * @param condition 事件条件
     */
    public boolean isEqualMessageCondition(int msgId,String msgName,int[] condition){
        if(isMessageDef){
            if(idType != msgId ){
                return false;
            }
            // Past the early return the ids are equal. The name comparison treats a null msgName
            // as an empty string, matching how setCondition stores it.
            boolean ret = (msgId == idType);
            ret = ret && getMessageName().equals(msgName==null?"":msgName);
            return ret && isEqualsCondition(getCondition(), condition);
        }else{
            return false;
        }
    }
    
    /**
     * After checking that the lengths are equal, counts the elements of thisCondition that appear
     * in checkCondition. Stored codes hold no duplicates, so a full count means both arrays hold
     * the same codes in any order. For example, {1, 2} against {2, 1} counts 2 and returns true.
     * Against {1, 1} only 1 matches, so it returns false. A null checkCondition counts as empty.
     */
    private boolean isEqualsCondition(int[] thisCondition,int[] checkCondition){
        int thisLen = thisCondition.length;
        int objLen = checkCondition==null?0:checkCondition.length;
        if(thisLen !=objLen){
            return false;
        }
        
        int counter = 0;
        for(int i=0;i<thisLen;i++){
            for(int j=0;j<objLen;j++){
                if(checkCondition[j] == thisCondition[i]){
                    counter ++;
                    break;
                }
            }
        }
        
        return counter == thisLen;
    }
    
    public boolean equals(Object obj){
        if(this == obj){
            return true;
        }
        if(obj instanceof EventToActionInfo){
            EventToActionInfo info = (EventToActionInfo) obj;
            // Entries of different modes are never equal. Within a mode, the other entry's id,
            // name and codes go through this entry's comparison helpers, and then the actions must
            // match by identity or equals.
            if(info.isMessageDef != this.isMessageDef){
                return false;
            }
            if(info.isMessageDef){
                return isEqualMessageCondition(info.getMessageId(), info.getMessageName(),info.getCondition()) &&
                    (this.action==info.action || this.action.equals(info.action));
            }else{
                return isEqualEventCondition(info.getEventType(), info.getCondition()) &&
                    (this.action==info.action || this.action.equals(info.action));
            }
        }
        return false;
    }

    /**
     * @see jet.report.mode.common.RptEventToActionItem#getRefAction()
     */
    @Deprecated
    public RptAction getRefAction() {
        return getAction();
    }

    /**
     * @see jet.report.mode.common.RptEventToActionItem#setRefAction(jet.report.mode.common.RptAction)
     */
    @Deprecated
    public void setRefAction(RptAction act) {
        setAction(act);
    }

    /**
     * @see jet.report.mode.common.RptEventToActionItem#isThisItem(int, int[])
     */
    @Deprecated
    public boolean isThisItem(int event, int[] condition) {
        return isEqualEventCondition(event, condition);
    }

    /**
     * @see jet.report.mode.common.RptEventToActionItem#equalAs(jet.report.mode.common.RptEventToActionItem)
     */
    @Deprecated
    public boolean equalAs(RptEventToActionItem eaItem) {
        // Always false in message mode. Otherwise it compares event type, codes and referenced
        // action as equals does. If eaItem is a message-mode EventToActionInfo, its getEventType
        // throws IllegalAccessError.
        if(isMessageDef){
            return false;
        }
        return isEqualEventCondition(eaItem.getEventType(), eaItem.getCondition()) && 
            (this.action==eaItem.getRefAction() || this.action.equals(eaItem.getRefAction()));
    }
    
    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append("[DebugInfo ");
        buf.append(isMessageDef?"For Receive-Event]":"For Normal-Event]");
        // Each branch calls only the getters valid for its mode, so toString does not throw the
        // mode error.
        if(!isMessageDef ){
            buf.append("event-type:").append(getEventType());
        }else{
            buf.append("message-Id:").append(getMessageId());
            buf.append(",message-Name:").append(getMessageName());
        }
        buf.append(",condition:").append(Arrays.toString(getCondition()));
        buf.append(",action:").append(String.valueOf(action));
        return buf.toString();
    }
    
    /**
     * Returns false for null. Otherwise it expands the action into atomic actions and rejects it
     * if any one of them has atomic type 4 together with custom action type 11.
     */
    private boolean validateAction(RptAction action){
        if(action == null){
            return false;
        }
        RptAtomicAction[] tmps = action.expandAndGetAllAtomicAction();
        for(RptAtomicAction tmp:tmps){
            // 自定义动作中的发送消息动作不能作为接收消息的响应动作
            if(tmp.getAtomicType() == 4 
                    && ((CustomAtomicAction)tmp).getCustomizeActionType() == 11){
                return false;
            }
        }
        return true;
    }
}
