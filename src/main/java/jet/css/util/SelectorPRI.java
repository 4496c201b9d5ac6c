package jet.css.util;

/**
 * The prority of selector, used to compared to other SelectorPRI which has
 * same JetProperty as attribute in the defined CSS style.
 */
class SelectorPRI{
    /**
     * count of id conditions
     */
    protected int idCondi;
    /**
     * count of other attribute conditions, such as class
     */
    protected int attrCondi;
    /**
     * count of element selectors with a name
     */
    protected int tagCondi;

    /**
     * A new instance counts nothing, which is what a bare universal selector yields.
     */
    SelectorPRI() {
        idCondi = 0;
        attrCondi = 0;
        tagCondi = 0;
    }

    /**
     * compare the prority of this selector and other selector, order:
     * id count is compared first, then attr count, finally tag count
     * @param other SelectorPRI
     * @return int
     */
    public int compareTo(SelectorPRI other) {
        // Ids decide first, so ID(1),Attr(0),Tag(0) outranks ID(0),Attr(5),Tag(3). The final step
        // returns the tag difference itself, not just -1, 0 or 1.
        if (idCondi > other.idCondi) {
            return 1;
        } else if (idCondi < other.idCondi) {
            return -1;
        }

        //same value for idCondi,do attrCondi compare
        if (attrCondi > other.attrCondi) {
            return 1;
        } else if (attrCondi < other.attrCondi) {
            return -1;
        }

        //same value for attrCondi,do tagCondi compare
        return tagCondi - other.tagCondi;

    }

    public String toString(){
        StringBuffer sb = new StringBuffer("ID(").append(idCondi);
        sb.append("),Attr(").append(attrCondi);
        sb.append("),Tag(").append(tagCondi).append(")");
        return sb.toString();
    }

}
