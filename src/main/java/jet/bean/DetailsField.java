/*
 * Pairs a field name with an int SQL type code and can render that code as a string.
 */
package jet.bean;

import toolkit.db.gui.MappingSQLType;

public class DetailsField
{
    String fieldName;
    int dataType;

    public DetailsField(String fieldName, int dataType)
    {
        this.fieldName = fieldName;
        this.dataType = dataType;
    }

    /**
     * Returns the fieldName.
     *
     * @return String
     */
    public String getFieldName()
    {
        return fieldName;
    }

    /**
     * Returns the dataType.
     *
     * @return int
     */
    public int getDataType()
    {
        return dataType;
    }

    /**
     * Builds a new MappingSQLType on every call and returns whatever its mapSQLTypeToString gives
     * for dataType.
     */
    public String mappingIntToSQLType()
    {
        MappingSQLType ms = new MappingSQLType();
        return ms.mapSQLTypeToString(dataType);
    }
}
