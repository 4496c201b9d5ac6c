package jet.dataengine8.core;

import java.util.Vector;

import jet.connect.DbValue;

/**
 *  to hold links of duplicated data and the last nodes order in sd node
 */
class StDtList
{
	Vector subNodes = new Vector();
	boolean first = true;
	int order = -1;
	StDtList( int order )
	{
		this.order = order;
	}
	
	/**
	 * Binary search over [top, botom) keeps subNodes ordered. An equal value updates that node's
	 * flag instead of adding a node. When order is 0, a value that compare reports as 1 goes
	 * before the node; otherwise after it.
	 */
	void insert(DbValue sd,boolean isDup)
	{
		// The first value is appended directly because the search reads an element, and the vector
		// starts empty.
		if(!first)
		{
			int top = 0;
			int botom = subNodes.size();
			
			int keyInd = 0;
			SdNode sdn = null;
			while(true)
			{
				keyInd = top + (botom-top)/2;
				sdn = (SdNode)subNodes.elementAt(keyInd);
				int res = sdn.compare(sd);
				if(res == 0)
				{
					sdn.updateFlag(isDup);
					break;
				}
				
				//find the position to be insert to
				if(res == 1)
				{
					if((botom - top) <=1)
					{
						sdn = new SdNode(sd,isDup);
						if(order == 0)
							subNodes.insertElementAt(sdn,keyInd);
						else
							subNodes.insertElementAt(sdn,keyInd + 1);
						break;
					}
					//continue to find in the first part
					if(order == 0)
						botom = keyInd;
					else
						top = keyInd;
				}else
				{
					if((botom - top) <=1)
					{
						sdn = new SdNode(sd,isDup);
						if(order == 0)
							subNodes.insertElementAt(sdn,keyInd + 1);
						else
							subNodes.insertElementAt(sdn,keyInd);
						break;
					}
					//continue to find in the second part
					if(order == 0)
						top = keyInd;
					else
						botom = keyInd;
				}
			}
		}
		else
		{
			SdNode sdn = new SdNode(sd,isDup);
			subNodes.add(sdn);
			first = false;
		}
	}
}
