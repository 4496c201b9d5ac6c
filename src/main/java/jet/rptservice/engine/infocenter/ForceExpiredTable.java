/*
 * Keeps an ordered list of data container instance names, each with a holding flag, and holds each
 * name only once. Names enter through the two addDataContainer overloads, which share one private
 * check that rejects null and skips a name already present. Callers then read the names alone as a
 * new list or read the Element list itself, and clearFET empties it.
 */
package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ForceExpiredTable {
    // a data container instance name together with its holding flag
    public class Element {
        private boolean holding = false;
        private String dcInsName;

        Element(String dcInsName, boolean holding) {
            this.dcInsName = dcInsName;
            this.holding = holding;
        }

        public int hashCode() {
            if (dcInsName != null) {
                return dcInsName.hashCode();
            } else {
                return super.hashCode();
            }
        }

        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;

            final Element element = (Element) obj;
            // An Element with a null name equals nothing but itself; the add path cannot create
            // one because it rejects null first.
            if (dcInsName != null && element.dcInsName != null) {
                return dcInsName.equals(element.dcInsName);
            }

            return false;
        }

        public String getDcInsName() {
            return dcInsName;
        }

        public boolean isHolding() {
            return holding;
        }
    }

    private List elements = null;

    public ForceExpiredTable() {
        elements = new ArrayList();
    }

    /**
     * null container is not allowed.
     */
    public void addDataContainer(String dc) {
        addContainer(dc, false);
    }

    public void addDataContainer(String dc, boolean holding) {
        addContainer(dc, holding);
    }

    private void addContainer(String dc, boolean holding) {
        if (dc != null) {
            Element element = new Element(dc, holding);
            // Matching is by name only, so adding a name again with another holding flag leaves
            // the first flag in place.
            if (!elements.contains(element)) {
                elements.add(element);
            }
        } else {
            throw new NullPointerException("error:data container instance name is null!!");
        }
    }

    /**
     * @return
     * List:String
     */
    public List getExpiredDataContainers() {
        List expiredDataContainers = new LinkedList();
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            expiredDataContainers.add(((Element) elements.get(i)).dcInsName);
        }
        return expiredDataContainers;
    }

    public List getExpiredDataContainersEx() {
        // Returns the backing list itself, so changes made through it reach this table.
        return elements;
    }

    public void clearFET() {
        elements.clear();
    }
}
