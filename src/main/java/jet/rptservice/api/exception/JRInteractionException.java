/*
 * A schedule exception that carries a type code, a list built from a given array of choices, an
 * optional ParameterInteractiveModeEnv, and a scene id that is set after construction.
 */
package jet.rptservice.api.exception;

import java.util.ArrayList;
import java.util.List;

import jet.rptservice.api.ParameterInteractiveModeEnv;

public class JRInteractionException extends JRScheduleException {

	/**
	 * 当切片轴不存在该切面时的错误类型
	 * 会携带一个错误的选择项列表
	 */
	public static final int TYPE_JOIN_PATH = 0;

	/**
	 * 当前参数有交互特征
	 * 会携带autoValuesList List
	 * 和ParameterInteractiveModeEnv
	 */
	public static final int TYPE_PARAMETER = 1;

	/**
	 * Integer.MAX_VALUE means no scene id has been set. Type has the same default, but both
	 * constructors overwrite it.
	 */
	private int sceneId = Integer.MAX_VALUE;

	/**
	 * 选择项列表
	 */
	private List selectList = null;

	private int type = Integer.MAX_VALUE;
	
	/**
	 * 接交互环境
	 */
	private ParameterInteractiveModeEnv parameterInteractiveModeEnv = null;

	/**
	 * Unlike the three-argument form, this one copies without a null check, so a null array throws
	 * NullPointerException. The environment stays null here.
	 */
	public JRInteractionException(int type, Object[] selectList) {
		this.type = type;
		this.selectList = new ArrayList();
		for (int i=0; i < selectList.length; i++) {
			this.selectList.add(selectList[i]);
		}
	}

	public JRInteractionException(int type, Object[] selectList, ParameterInteractiveModeEnv parameterInteractiveModeEnv) {
		this.type = type;
		this.selectList = new ArrayList();
		// A null or empty array gives an empty list, so getSelectList never returns null from
		// either constructor.
		if(selectList != null && selectList.length>0){
			for (int i=0; i < selectList.length; i++) {
				this.selectList.add(selectList[i]);
			}
		}
		
		this.parameterInteractiveModeEnv= parameterInteractiveModeEnv;
	}

	public void setSceneId(int sceneId){
		this.sceneId = sceneId;
	}

	public int getSceneId(){
		return this.sceneId;
	}

	public int getType() {
		return this.type;
	}

	public List getSelectList() {
		return this.selectList;
	}
	
	public ParameterInteractiveModeEnv getParameterInteractiveModeEnv(){
		return this.parameterInteractiveModeEnv;
	}
}
