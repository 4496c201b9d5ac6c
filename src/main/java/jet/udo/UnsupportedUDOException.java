package jet.udo;

/**
 * Unsupported UDO version Exception
 */
public class UnsupportedUDOException extends Exception{
    /**
     * Unsupported UDO version Exception
     */
    public UnsupportedUDOException(String meg){
        // The message is kept by Exception; UDOManager logs the whole exception.
        super(meg);
    }
}
