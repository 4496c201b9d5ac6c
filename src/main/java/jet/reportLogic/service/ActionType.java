package jet.reportLogic.service;

public class ActionType {

	private static final String[] actionTypeNames = {
		"styleaction",
		"layoutaction",
		"gotoaction",
		"browsedataaction",
		"syncdataaction",
		"wholedataaction",
		"datasetaction"};
	protected static final String STR_STYLE_ACTION 			= actionTypeNames[0];
	protected static final String STR_LAYOUT_ACTION 			= actionTypeNames[1];
	protected static final String STR_GOTO_ACTION 				= actionTypeNames[2];
	protected static final String STR_BROWSE_DATA_ACTION 		= actionTypeNames[3];
	protected static final String STR_SYNC_DATA_ACTION 			= actionTypeNames[4];
	protected static final String STR_WHOLE_DATA_ACTION			= actionTypeNames[5];
	protected static final String STR_DATASET_ACTION			= actionTypeNames[6];
	/**
	 * Each level is 2^(n+1)-1 and so sets every bit of the levels below it: 7 is 4|2|1. Positions
	 * match actionTypeNames.
	 */
	protected static final int[] actionLevel = new int[] { 1, 3, 7, 15, 31, 63, 127};

    /**
     * Get actionLevel by position in actionTypeNames.
     * For example,predicate styleactions' level is 0.
     *      
     * @param ActionType
     * @return actionLevel's position in actiontype array; otherwise, return -1.
     */
    public int getActionLevel(int ActionType)
    {        
        for(int i = 0; i < actionLevel.length; i++)
        {
            if(actionLevel[i] == ActionType)
                return i;            
        }
                    
        return -1;      
    }

	/**
	 * Get the action type at the given level position.
	 * 
	 * @param i
	 * @return the action type, or 63 if the position is out of range.
	 */
	public int getActionType(int i)
	{
		// Out-of-range positions give 63, the level at position 5.
		return (i<0 || i>=actionLevel.length)?63:actionLevel[i];
	}

	/**
	 * Judge whether the actionTypename exists. If ture, return corresponding actionlevel;
	 * otherwise, return 63.
	 * @param actionTypeName
	 * @return actionlevel
	 */
	public static int getActionType(String actionTypeName)
	{
		// Matching is exact and case-sensitive; null or an unknown name gives 63.
		int i = 63;
		if(actionTypeName == null)
			return i;
		
		for(int j = 0; j < actionTypeNames.length; j++)
		{
			if(actionTypeName.compareTo(actionTypeNames[j]) == 0)
			{
				i = actionLevel[j];
				break;
			}
		}
		return i;
	}
    
	public String getActionTypeName(int ActionType)
	{
		int actionLevel = getActionLevel(ActionType);
		if (actionLevel >= 0 && actionLevel < actionTypeNames.length)
			return actionTypeNames[actionLevel];

		// Never null; an unknown value yields this message string.
		return "Invalid action level :" + ActionType + " .";
	}

	private static final String[] datasetActionNames = {
		"dataset_cube_data",
		"dataset_raw_data"
	};


	/**
	 * Get dataset action name by action level.
	 * 
	 * @param actionLevel
	 * @return
	 */
	public String getDataSetActionName(int actionLevel)
	{
		// Only the values 1 and 3 are mapped; anything else yields a message string, never null.
		switch(actionLevel)
		{
			case 1:
				return datasetActionNames[0];
				
			case 3:
				return datasetActionNames[1];
				
			default:
				return "Invalid dataset action type :" + actionLevel + " .";
		}
	}
    
}
