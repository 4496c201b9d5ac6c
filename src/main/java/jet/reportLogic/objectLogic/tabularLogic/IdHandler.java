/*
 * Hands out increasing integer addresses from one counter. generateAddress pre-increments, so a
 * fresh handler yields 1 first. markMaxAddress only ever raises the counter, so later addresses
 * exceed one assigned elsewhere.
 */
package jet.reportLogic.objectLogic.tabularLogic;

public class IdHandler{
    private int address;
    
    public IdHandler(){
        address = 0;
    }
    public IdHandler( int address ){
        this.address = address;
    }
    public int getMaxAddress(){
        return address;
    }
    synchronized public int generateAddress(){
        return ++address;
    }
    synchronized public void markMaxAddress(int targetAddress){
        if(targetAddress > this.address)
            this.address = targetAddress;
    }
}
