package jet.report.mode.common.cusAction;

/**
 * 自定义行为通用消息接口
 *
 */
public interface CusSendMessageAction extends CustomAtomicAction{
	/**
	 * Numeric message id, kept apart from the name that resetMessageName can change.
	 */
	public int getMessageID();
	
	/**
	 * 消息名称
	 * */
	public String getMessageName();
	
	/**
	 * 重新设置消息名称
	 * @param newMsgName 新的消息名，不能为空或者空字符串，否则什么也不做
	 * */
	public void resetMessageName(String newMsgName);
	
	/**
	 * 扩展条件列表，与定义的message扩展条件数量一致
	 * */
	public int[] getMessageExCondition();
	
	/**
	 * 重新设置扩展条件。
	 * @param newMsgExCond 新的扩展条件，如果为small是，什么都不做。它的长度必须与旧的扩展条件相等，否则报错
	 * */
	public void setMessageExCondition(int[] newMsgExCond);
}
