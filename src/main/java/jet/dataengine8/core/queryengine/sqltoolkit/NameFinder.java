/*
 * Lookup service that MappingName queries for a name's locality, field name and record level; it
 * also resolves parameter values, subqueries and formula names.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public interface NameFinder
{
    public boolean isLocalName(MappingName mp);
    public String getParameterValue(String name);
    public String getFieldName(MappingName mp);
    public Object prepareSubquery(Subquery sq);
    public String getResolvedStatement (Subquery sq );
    public MappingName getFormulaMappingName(MappingName mp);
    public boolean isBigDSBesidesHive();
    public boolean isRecordLevel(MappingName mappingName );
}
