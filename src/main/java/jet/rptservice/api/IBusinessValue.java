package jet.rptservice.api;

import jet.connect.DbValue;

public interface IBusinessValue {

    /**
     * @return stands for dataSourceName's qualifyID
     */
    public String getQualifyName();
    
    /**
     * @return the name given in the original report, with the help of which
     * 		   human can identify the value. 
     */
    public String getMappingName();
    
    /**
     * The database value that the qualify name and mapping name above identify.
     */
    public DbValue getValue();
}
