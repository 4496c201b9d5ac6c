/*
 * Named property whose constructor stores the given size plus two fixed values through putNumber.
 */
package jet.export.excel.imp.xls;

public class DocumentProperty extends Property implements DataConstants
{
	public DocumentProperty(String name, int size)
	{
		super(name);
		this.putNumber(120, size, 4);
		
		this.putNumber(67, 1, 1);
		this.putNumber(66, 2, 1);		
	}
}
