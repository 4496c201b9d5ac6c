/*
 * Merges several key-sorted BufferCells sources into one output in ascending key order, combining
 * sources that currently hold the same key. Each source is tracked by a Node holding its current
 * key and its index. In each round the node list is sorted and the smallest key is emitted, with
 * equal keys merged into it. The merged key is then remapped through the dimension masks, and
 * every consumed source is advanced.
 */
package jet.dataengine8.olap.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jet.dataengine8.olap.core.BitKey;
import jet.dataengine8.olap.core.BufferCells;
import jet.dataengine8.olap.core.DimensionInstance;

public class KWayMerge {

    /**
     * Merges the sorted source buffers into the output buffer, combining cells with equal keys.
     *
     * @param cells the output buffer
     * @param filesList the source buffers
     * @param dimInsts the dimension instances whose masks remap the merged keys
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void mergeKWays(BufferCells cells, List filesList, DimensionInstance[] dimInsts) throws IOException, ClassNotFoundException {
        List<Node> listNodes = new ArrayList<Node>();
        for (int i = 0; i < filesList.size(); i++) {
            BufferCells file = (BufferCells) filesList.get(i);
            // A source with nothing to deliver gets no node. With an empty filesList, or only
            // empty sources, the loop is skipped and only the final bufferSwap(true) runs.
            if (file.hasNextAgg()) {
                listNodes.add(new Node(file.getKey(), i));
            }
        }
        Collections.sort(listNodes, new NodeComparator());
        while (!listNodes.isEmpty()) {
            // Since the list is sorted, nodes equal to the first node are contiguous. For example,
            // current keys k1, k2, k2 with k1 < k2 emit k1 alone; the next round appends the first
            // k2 source and merges the second into it.
            for (int i = 0; i < listNodes.size(); i++) {
                Node n = listNodes.get(i);
                BufferCells file = (BufferCells) filesList.get(n.getFromIndexList());
                if (i == 0) {
                    cells.setKey(n.getData());
                    cells.append(file);
                    n.useful = false;
                } else {
                    if (n.getData().compareTo(cells.getKey()) == 0) {
                        cells.merge(file);
                        n.useful = false;
                    }
                }
            }
            // Each dimension's mask picks out its bits of the merged key, and tempKeyMap
            // translates them. The translations are ORed into a fresh key before the buffer is
            // swapped.
            BitKey bitKey = cells.getKey();
            BitKey newKey = BitKey.Factory.makeBitKey(bitKey.cardinality());
            for (int i = 0, size = dimInsts.length; i < size; i++) {
                DimensionInstance dim = dimInsts[i];
                BitKey filteredKey = bitKey.and(dim.tempMasks);
                newKey = newKey.or((BitKey) dim.tempKeyMap.get(filteredKey));
            }
            cells.setKey(newKey);
            cells.bufferSwap(false);
            List<Node> tmpListNodes = new ArrayList<Node>();
            // Nodes that were not consumed keep their key. Each consumed source is asked for its
            // next aggregate and is dropped once it has none, which is what lets the outer loop
            // end.
            for (Iterator<Node> it = listNodes.iterator(); it.hasNext(); ) {
                Node node = it.next();
                if (node.useful) {
                    tmpListNodes.add(node);
                } else {
                    BufferCells file = (BufferCells) filesList.get(node.getFromIndexList());
                    if (file.hasNextAgg()) {
                        tmpListNodes.add(new Node(file.getKey(), node.getFromIndexList()));
                    }
                }
            }
            listNodes = tmpListNodes;
            Collections.sort(listNodes, new NodeComparator());
        }
        cells.bufferSwap(true);
    }
}
