/*
 * Holds an entry's type, id bytes, describe values and name, all passed in through the constructor
 * and returned unchanged.
 */
package jet.export.excel.imp.xls;

public  class Info
{

	private int type;

	private byte[] id = new byte[17];

	private int[] describe = new int[8];

	private String name;
	
	Info(int type, byte[] id, int[] describe, String name)
	{
		this.type = type;
		this.id = id;
		this.describe = describe;
		this.name = name;
	}

	public int getType()
	{
		return type;
	}

	public byte[] getId()
	{
		return id;
	}

	public int[] getDescribe()
	{
		return describe;
	}

	public String getName()
	{
		return name;
	}


	int getNameSize()
	{
		// Two bytes per name character plus two more, so a 4-character name gives 10.
		return name.length() * 2 + 2;
	}
}
