package jet.export.excel.imp.xlsx;

/**
 * This class represents a part which is targeted by others but has no RelsPart.
 */
public abstract class NoneRelsPart extends Part implements RelTarget{
	protected RelsPart relsPart;
	protected String partNameSuffix;

	public NoneRelsPart(OPCPackage pack, String partNameSuffix) {
		super(pack);
		this.partNameSuffix = partNameSuffix;
	}

	/**
	 * The RelsPart is created only when create is true. Until then this returns null.
	 */
	public RelsPart getRelsPart(boolean create) {
		if(relsPart == null && create){
			relsPart = new RelsPart(pack, this);
		}
		return relsPart;
	}
}
