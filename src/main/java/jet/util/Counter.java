package jet.util;

/**
 * Counter holds an int count that can be increased and decreased.
 *
 */


public class Counter
{
    /**
     * Not synchronized; concurrent changes may lose updates, and the count wraps on int overflow.
     */
    int count = 0;

    public Counter(){}

    public Counter(int x){
	count = x;
    }

    public final void increase() { count++;}
    public final void increase(int i) { count+=i;}
    public final void decrease() { count--;}
    public final void decrease(int i) { count -= i;}
    public final int getCount() {return count;}
}
