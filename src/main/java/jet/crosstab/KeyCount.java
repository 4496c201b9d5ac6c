/*
 * Hands out increasing X and Y node keys from 1, under the object lock.
 */
package jet.crosstab;

class KeyCount
{
	int xnodeCount = 0;
	int ynodeCount = 0;
	
	synchronized int getXNodeKey()
	{
		return ++xnodeCount;
	}
	
	synchronized int getYNodeKey()
	{
		return ++ynodeCount;
	}
	
}
