package jet.export.relayout.table;

/**
 * A logic object which may be list point, heading or body .
 */
public interface LogicObj {
	byte ROW = 0;
	
	byte GROUP = 1;
	
	/**
	 * Returns ROW or GROUP. LogicRow and LogicGroup both extend this type.
	 */
	byte getType();
}
