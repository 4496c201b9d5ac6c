package jet.api;

import java.util.Vector;

/**
 * Pairs an other name with a Vector of SpecifieldDes descriptions.
 */
public class TableSpecifieldOption implements Cloneable
{
    private String otherName;
    private Vector specifieldDescs;

    /**
     * TableSpecifieldOption's constructor
     *
     * @param otherName
     */
    public TableSpecifieldOption(String otherName)
    {
        // The description list starts as null here, not as an empty Vector.
        this(otherName, null);
    }

    /**
     * TableSpecifieldOption's constructor
     *
     * @param otherName
     * @param specifieldDescs
     */
    public TableSpecifieldOption(String otherName, Vector specifieldDescs)
    {
        this.otherName = otherName;
        this.specifieldDescs = specifieldDescs;
    }

    /**
     * Sets the other name.
     *
     * @param otherName The otherName to set
     */
    public void setOtherName(String otherName)
    {
        this.otherName = otherName;
    }

    /**
     * Returns the otherName.
     *
     * @return String
     */
    public String getOtherName()
    {
        return otherName;
    }

    /**
     * Sets the specifieldDescs.
     *
     * @param specifieldDescs The specifieldDescs to set
     */
    public void setSpecifieldDescs(Vector specifieldDescs)
    {
        this.specifieldDescs = specifieldDescs;
    }

    /**
     * Returns the specifieldDescs.
     *
     * @return Vector
     */
    public Vector getSpecifieldDescs()
    {
        // Returns the held Vector itself, so changes made by the caller show up in this option.
        return specifieldDescs;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
    {
        TableSpecifieldOption option = null;
        try
        {
            option = (TableSpecifieldOption)super.clone();
            if (this.specifieldDescs != null)
            {
                // Each element is cast to SpecifieldDes and cloned, so the copy gets its own
                // descriptions instead of sharing them.
                Vector v = new Vector(this.specifieldDescs.size());
                for (int i = 0; i < this.specifieldDescs.size(); i++)
                    v.add((SpecifieldDes) ((SpecifieldDes)this.specifieldDescs.get(i)).clone());
                option.setSpecifieldDescs(v);
            }
            else
            {
                // A null list becomes an empty Vector in the copy.
                option.setSpecifieldDescs(new Vector());
            }
        }
        catch (CloneNotSupportedException e)
        {

        }
        return option;
    }
}
