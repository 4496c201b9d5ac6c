/*
 * Singly linked list of int row IDs, built from an IntArrayList or from one value and extended by
 * linking further nodes.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import jet.export.util.IntArrayList;

/**
 * a row id chain
 */
public class RowIDChain {

    int rowID;
    RowIDChain next;

    public RowIDChain(IntArrayList a) {
        // The first list value stays in this node and the rest are appended in order, so [4, 7, 9]
        // becomes 4, then 7, then 9, and size() returns 3.
        this.rowID = a.get(0);
        RowIDChain p = null;
        RowIDChain s = null;
        this.next = null;
        for (int i = 1; i < a.size(); i++) {
            p = new RowIDChain(a.get(i));
            if (i == 1) {
                s = p;
                this.next = s;
            } else {
                s.next = p;
                s = p;
            }
        }
    }

    public RowIDChain(int v) {
        this.rowID = v;
        this.next = null;
    }

    public void addPointer(Object obj) {
        // Replaces the whole tail after this node, dropping any nodes linked before.
        this.next = (RowIDChain) obj;
    }

    public int getValue() {
        return rowID;
    }

    public RowIDChain getNext() {
        return next;
    }

    public void setNext(RowIDChain next) {
        this.next = next;
    }

    /**
     * The hash is the sum of all row IDs, 20 for 4, 7, 9, so chains that are equal always hash
     * alike, while reordered chains also share a hash.
     */
    public int hashCode() {
        int rowID = this.rowID;
        RowIDChain n = this.getNext();
        while (n != null) {
            rowID += n.getValue();
            n = n.getNext();
        }
        return rowID;
    }

    public String toString() {
        String s = String.valueOf(rowID);
        RowIDChain n = this.next;
        while (n != null) {
            s = s + ":" + n.rowID;
            n = n.next;
        }
        return s;
    }

    public boolean equals(Object obj) {
        boolean flag = false;
        if (obj == null || !(obj instanceof RowIDChain))
            return flag;
        RowIDChain n1 = this, n2 = (RowIDChain) obj;
        // Chains are equal only with the same length and the same IDs in the same order; a
        // mismatch stops the loop with both nodes non-null, so the result is false.
        while (n2 != null && n1 != null && n1.rowID == n2.rowID) {
            n1 = n1.next;
            n2 = n2.next;
        }
        return n1 == null && n2 == null;
    }

    public int size(){
        RowIDChain n = this.next;
        int i = 1;
        while(n != null){
            i++;
            n = n.getNext();
        }
        return i;
    }
}
