/*
 * Contract shared by business-logic elements: a node links to previous and next nodes, points to
 * its parent container, business logic, unified business view and database, and reports an int
 * element type. Names come in two forms, the deprecated name accessors alongside display names,
 * and setting either may throw BLDupleNameException or BLIlegalNameException, as may building a
 * new qualified display name.
 */
package jet.universe.businesslogic;

import jet.universe.JetUDatabase;

public interface BLNode {
	public void setPreviousNode(BLNode node);

	public BLNode getPreviousNode();

	public void setNextNode(BLNode node);

	public BLNode getNextNode();
	
	@Deprecated
	public String getBLQualifyName();

	public void setBLParent(BLContainer bl);

	public BLContainer getBLParent();

	public int getElementType();
	
	@Deprecated
	public void setName(String name) throws BLDupleNameException,
			BLIlegalNameException;

	public void setDescription(String description);
	
	@Deprecated
	public String getName();
	
	public String getComment();

	public JBusinessLogic getBusinessLogic();

	public void clear();

	public boolean isSimilar(BLNode node);

	public void setDisplayName(String name) throws BLDupleNameException,
			BLIlegalNameException;

	public String getDisplayName();
	
	public String getQualifyDisplayName();
	
	public JUnifiedBusinessView getUbv(); 
	
	public JetUDatabase getDatabase();

	public String getNewQualifyDisplayName(String family)
			throws BLDupleNameException, BLIlegalNameException;
}
