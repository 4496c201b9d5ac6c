package jet.dataservice.api;

import jet.dataengine.api.DSException;
import jet.formula.SpecFormulaInfo;

/**
 * A class used to set fc qery parameter.
 * 
 */
public class JFilterCtrlInfo {

	private JDataChannel[] dataChannels;

	private String[] columnNames;

	/**
	 * Stays null until setAllowqualifyName is called. toString skips it while it is null.
	 */
	private String[] allowQualifyName;
	
	private boolean denyColumn;
	
	/**
	 * May be null. toString skips it in that case.
	 */
	SpecFormulaInfo[] sfis;
	
	public JFilterCtrlInfo(JDataChannel[] dataChannels, String[] columnNames, SpecFormulaInfo[] sfis, boolean denyColumn)
			throws DSException {
		this.dataChannels = dataChannels;
		this.columnNames = columnNames;
		this.sfis = sfis;
		this.denyColumn = denyColumn;
		// The fields are assigned before validation, but a failed check still throws, so no
		// instance is created. A null array gives 4259, while null entries inside the array are
		// accepted.
		if (dataChannels == null) {
			throw new DSException(4259, new Object[]{dataChannels});
		}
		// columnNames must not be null, or this loop throws NullPointerException. Any null name
		// throws 4260.
		for (String element : this.columnNames) {
			if (element == null) {
				throw new DSException(4260, new Object[]{element});
			}
		}
	}

	public void setAllowqualifyName(String[] allowQualifyName) {
		this.allowQualifyName = allowQualifyName;
	}

	public String[] getAllowqualifyName() {
		return this.allowQualifyName;
	}

	/**
	 * Return the flag that whether has deny list column or not.
	 * @return
	 */
    public boolean hasDenyColumn(){
    	return this.denyColumn;
    }
    
	/**
	 * Get the data channels which considered when filter control calculate the list
	 * value
	 * 
	 * @return data channels.
	 */
	public JDataChannel[] getDataChannel() {
		return this.dataChannels;
	}

	/**
	 * Get the colum names which should get distinct value
	 * 
	 * @return column names array
	 */
	public String[] getColumnName() {
		return this.columnNames;
	}
	
	/**
	 * get the specialformula used in the filter control
	 * @return
	 */
	public SpecFormulaInfo[] getSpecFmlInfo(){
		return this.sfis;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		String ENTER = "\n";
		sb.append("JFitlerCtrlInfo start: " + ENTER);
		// dataChannels and columnNames are looped over without null checks, relying on the
		// constructor having rejected null for both.
		for(int i = 0; i < dataChannels.length; i++){
			sb.append("DataChannel[" + i +"]: " +dataChannels[i] + ENTER);
		}
		for(int i = 0; i < columnNames.length; i++){
			sb.append("Column Name[ " + i +"]: " +columnNames[i] + ENTER);
		}
		if(allowQualifyName != null){
			for(int i = 0; i < allowQualifyName.length; i++){
				sb.append("Qualify Name[" + i + "]:" + allowQualifyName[i] + ENTER);
			}
		}
		if(sfis != null){
			for(int i = 0; i < sfis.length; i++){
				sb.append("SpecFormulaInfo[" + i +"]: " + sfis[i] +ENTER);
			}
		}
		sb.append("JFitlerCtrlInfo end: " + ENTER);
		return sb.toString();
	}
}
