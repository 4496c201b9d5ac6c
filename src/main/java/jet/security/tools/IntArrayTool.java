/*
 * Merges int arrays sorted in ascending order into one ascending array, writing a value once when
 * several arrays offer it at the same step. merge does a two-way merge, and mergeFromVector folds
 * it pairwise over a Vector of int[]. mergeAll and mergeAll2 do a k-way merge instead: they keep
 * one read position per array, and each round emits the smallest current head and advances every
 * array that holds it.
 */
package jet.security.tools;

import java.util.Vector;

import jet.util.IntVector;

public class IntArrayTool
{
	public static int[] mergeFromVector(Vector v)
	{
		int[] a = null, b = null, m = null, n = null;
		int vSize = v.size();
		// An empty Vector yields null, and with one element that same array object is returned
		// without copying.
		if(0 == vSize)
		{
			return ((int[])null);
		}
		a = (int[])v.get(0);
		// Left fold ((v0 merge v1) merge v2)..., so the running result is merged again with each
		// next array.
		for(int i = 1; i < vSize; i++)
		{
			b = (int[])v.get(i);
			n = merge(a, b);
			a = n;
			b = null;
		}
		return a;
	}

	public static int[] merge(int a[], int b[])
	{
		int c[];
		c = new int[a.length + b.length];
		int i = 0;
		int j = 0;
		int k = 0;
		// Equal heads are written once and both sides advance: a={1,3,5}, b={3,4} emits 1, 3, 4
		// here, and the tail 5 is copied after, giving {1,3,4,5}.
		while (i < a.length && j < b.length)
			if (a[i] == b[j])
			{
				c[k++] = a[i];
				i++;
				j++;
			}
			else
			{
				c[k++] = a[i] >= b[j] ? b[j++] : a[i++];
			}
		int ia[] = null;
		if (i < a.length)
		{
			System.arraycopy(a, i, c, k, a.length - i);
			// c was sized as if nothing collapsed, while ia is exactly k plus the leftover tail,
			// so the copy below drops c's unused slots.
			ia = new int[(k + a.length) - i];
		}
		else
		{
			System.arraycopy(b, j, c, k, b.length - j);
			ia = new int[(k + b.length) - j];
		}
		System.arraycopy(c, 0, ia, 0, ia.length);
		return ia;
	}

	public static int[] mergeAll(Vector v)
	{
		int vSize = v.size();
		int iIndex = 0;
		int[] result = new int[vSize], p = new int[vSize], size = new int[vSize], b = new int[vSize];
		int nTotal = 0;
		boolean bContinue = true;
		int iOldIndex = 0;
		for(int i = 0; i < vSize; i++)
		{
			size[i] = ((int[])v.get(i)).length;
			nTotal += size[i];
		}
		if(0 == vSize)
		{
			return ((int[])null);
		}
		else
		{
			while(bContinue)
			{
				int iMin = 0;					//目前为止找出的排列中最小的一个数
				int bCount = 0;
				boolean bFirst = false;
				for(int i = 0; i < vSize; i++)
				{
					b[i] = 0;				//记录在当前状态中被选出的是哪些向量
				}
				//每个向量找出目前指示的一个数来比较
				for(int i = 0; i < vSize; i++)
				{
					// A pointer advances as soon as its head is taken as a candidate. When a
					// smaller head turns up, every pointer recorded in b steps back and iOldIndex
					// is undone, so only arrays holding the final minimum move on.
					if(p[i] < size[i])
					{
						if(!bFirst)
						{
							iMin = ((int[])v.get(i))[p[i]];
							b[bCount++] = i;
							p[i]++;			//指针向后移动
							iOldIndex++;	//记录所有数据向向量原始位置移动的次数
							bFirst = true;
						}
						else if(((int[])v.get(i))[p[i]] < iMin)
						{
							iMin = ((int[])v.get(i))[p[i]];
							//将所有的向量的索引位置退回去一个单位
							for(int j = 0; j < bCount; j++)
							{
								p[b[j]]--;			
								iOldIndex--;
								b[j] = 0;
							}
							bCount = 0;
							//将指定的向量的索引向下移动一个单位
							b[bCount++] = i;
							p[i]++;
							iOldIndex++;
						}
						else if(((int[])v.get(i))[p[i]] == iMin)
						{
							b[bCount++] = i;
							p[i]++;
							iOldIndex++;										
						}
					}
				}
				if(iIndex >= result.length)
				{
					int[] nResult = new int[result.length + vSize];
					System.arraycopy(result, 0, nResult, 0, result.length);
					result = nResult;
					nResult = null;
				}
				result[iIndex++] = iMin;
				// iOldIndex counts consumed elements, so the loop ends once it reaches the summed
				// length nTotal.
				if(iOldIndex == nTotal)		//当数据的整个向量都已经被遍历完毕, 则不再继续排序
				{
					bContinue = false;		                                    
				}
			}		
			int[] trimmed = new int[iIndex];
			System.arraycopy(result, 0, trimmed, 0, iIndex);
			return trimmed;
		}
	}

	/**
	 * 将多个按照升序排列好的一维数组进行合并, 最后得到的合并数组同样也是按照升序排序的
	 * @param v 待合并的一维数组集合
	 * @return 合并后的一维数组
	 */
	public static int[] mergeAll2(Vector v)
	{
		int vSize = v.size();
		int i1 = 0;
		IntVector iv = null;
		iv = new IntVector();
		int[] p = new int[vSize];
		IntVector b = new IntVector();
		// Every array must hold at least one element, because heads are read at p[i] before any
		// length check and iMin is seeded from the first array's first value.
		int iOldIndex = 0, iMin = ((int[])(v.elementAt(0)))[0];
		IntVector ignoreList = new IntVector();
		boolean bFirst = true;
		while(ignoreList.size() < vSize)
		{
			for(int i = 0; i < vSize; i++)
			{
				//如果这个向量已经被排除在比较之外
				if(ignoreList.contains(i))
				{
					continue;
				}
				if(!bFirst)
				{
					iMin = ((int[])(v.elementAt(i)))[p[i]];
					b.addElement(i);
					bFirst = true;
				}
				else if(((int[])(v.elementAt(i)))[p[i]] < iMin)
				{
					iMin = ((int[])(v.elementAt(i)))[p[i]];
					//将所有的向量的索引位置退回去一个单位
					b.removeAllElements();
					//将指定的向量的索引向下移动一个单位
					b.addElement(i);
				}
				else if(((int[])(v.elementAt(i)))[p[i]] == iMin)
				{
					b.addElement(i);
				}
			}
			bFirst = false;
			//找到了最小的一个数字, 则将这个数字添加到结果向量中
			iv.addElement(iMin);
			int iSize = b.size();
			for(int j = 0; j < iSize; j++)
			{
				//将具有共同的最小数的向量指针向后移动一位
				p[b.elementAt(j)]++;
				//如果某个向量的指针已经移动到该向量的末尾
				if(p[b.elementAt(j)] == ((int[])(v.elementAt(b.elementAt(j)))).length)
				{
					//那么这个向量将被添加到不再参与比较的名单里面去
					ignoreList.addElement(b.elementAt(j));
				}
				else
				{
					// The first advanced array that still has elements seeds iMin for the next
					// pass. If all of them ran out, bFirst stays false and the next pass seeds
					// from the first array not ignored.
					if(!bFirst)
					{
						//从移动过指针的向量中找到一个数字, 这个数字将作为新的最小值来参与后来的比较
						iMin = ((int[])(v.elementAt(b.elementAt(j))))[p[b.elementAt(j)]];
						//找到最小值就可以停止再寻找了
						bFirst = true;
					}
				}
			}
			//清除共同拥有最小数的向量的表
			b.removeAllElements();
		}
		return iv.getAllElements();
	}
}
