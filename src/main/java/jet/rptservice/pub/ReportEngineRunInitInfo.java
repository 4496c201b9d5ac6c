/*
 * Holds the state flags for one report run: stream, error, success, end, usable, restart and
 * stopping, each with its own getter and setter and no logic tying them together. tostreamflag,
 * errorFlag and stopping are volatile, so a write made on one thread is visible to reads on other
 * threads. The other flags have no such visibility guarantee.
 */
package jet.rptservice.pub;

/**
 * <p>Description:这个类用于保存一次实际初始化运行以后所产生的一些数据，比如参数信息 等正在使用的
 * 等待回收的是RPT的一个属性使用
 * </p>
 */

public class ReportEngineRunInitInfo {
    public ReportEngineRunInitInfo() {
    }

    /**
     * The volatile flags below are the ones meant to be read across threads.
     */
    private volatile boolean tostreamflag = false;

	public void setTostreamflag(boolean tostreamflag)
	{
		this.tostreamflag = tostreamflag;
	}

	public boolean getTostreamflag(){

	    return this.tostreamflag;
	}

	private volatile boolean errorFlag = false;

	public void setErrorflag(boolean errorFlag)
	{
		this.errorFlag = errorFlag;
	}

	public boolean getErrorflag(){
	    return this.errorFlag;
	}

    private boolean hasRunSuccess = false;

    public boolean getHasRunSuccess(){
        return this.hasRunSuccess;
    }

    public void setHasRunSuccess(boolean hasRunSuccess){
        this.hasRunSuccess = hasRunSuccess;
    }


    private boolean bEnd = false;

    public boolean getBEnd(){

        return bEnd;
    }
    public void setBEnd(boolean bEnd){

        this.bEnd = bEnd;
    }
    /**
     * true -> can used, false -> could not be used
     */
    private boolean canUsed = true;

    public boolean getCanUsed(){

        return canUsed;
    }
    public void setCanUsed(boolean canUsed){
        this.canUsed = canUsed;

    }

	/**
	 * 代表报表将使用组的线程来运行报表
	 */
	private boolean restart = false;
	public void setRestart(boolean restart){
	    this.restart = restart;
	}
	/**
	 * 判断是不是使用组的线程
	 * @return boolean
	 */
	public boolean isRestart(){
	    return this.restart;
	}
	
	private volatile boolean stopping = false;

	
	public void setIsStopping(boolean bStopping)
	{
		stopping = bStopping;
	}
	public boolean isStopping(){
	    return this.stopping;
	}

}
