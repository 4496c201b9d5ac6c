/*
 * Prepares the mapping-name inputs for ActionValidator's data-bound check. Every name is
 * upper-cased when the object is built, so the later comparison ignores case, and the
 * package-private getters return the stored arrays.
 */
package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationContext;

public class RSDValidationContext implements ValidationContext
{
    private String inductiveDataSetName = null;
    private String[] mappingNamesInData = null;
    private String[] addedMappingNames = null;
    
    /**
     * The data set name is used only for the error message and its parameter when the check fails.
     */
    public RSDValidationContext(String inductiveDataSetName, String[][] mappingNames, String[] addedMappingNames)
    {
        this.inductiveDataSetName = inductiveDataSetName;
        initMappingNames(mappingNames);
        initAddedMappingNames(addedMappingNames);
    }

    /**
     * Stores the upper-cased names of the first row of the mapping names.
     */
    private void initMappingNames(String[][] mappingNames)
    {
        // Only the first row of the two-dimensional array is used: {{"name","age"},{"x"}} yields
        // ["NAME","AGE"]. A null or empty input becomes an empty array, not null, so any added
        // name then fails the check.
        if(mappingNames == null || mappingNames.length == 0 || mappingNames[0] == null || mappingNames[0].length == 0)
        {
            this.mappingNamesInData = new String[0];
        }
        else
        {
            this.mappingNamesInData = new String[mappingNames[0].length];
            for(int i = 0; i<mappingNames[0].length; i++)
            {
                // toUpperCase with no argument uses the default locale.
                this.mappingNamesInData[i] = mappingNames[0][i].toUpperCase();
            }
        }
    }

    /**
     * Stores the upper-cased added mapping names.
     */
    private void initAddedMappingNames(String[] addedMappingNames)
    {
        // Null stays null, which ActionValidator treats as nothing added, so the check passes.
        if(addedMappingNames == null)
        {
            this.addedMappingNames = null;
            return;
        }
        this.addedMappingNames = new String[addedMappingNames.length];
        for(int j = 0; j<addedMappingNames.length; j++)
        {
            this.addedMappingNames[j] = addedMappingNames[j].toUpperCase();
        }
    }

    String getInductiveDataSetName()
    {
        return inductiveDataSetName;
    }

    String[] getMappingNamesInData()
    {
        return mappingNamesInData;
    }

    String[] getAddedMappingNames()
    {
        return addedMappingNames;
    }
}
