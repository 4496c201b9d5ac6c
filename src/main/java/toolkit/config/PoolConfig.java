package toolkit.config;

/**
 * One PoolConfig is used to set the properties of Connection Pools.
 * <p>
 */
public class PoolConfig
   {
	  // Constants for properties          
      /**
       * expire time 
       */
	  public static final int EXPIRE = 0;      
	  
      /**
       * idle expire time
       */
	  public static final int IDLE_EXPIRE = 1;       
	  
      /**
       * maximum connections 
       */
	  public static final int MAX_COUNT = 0;     
	  
      /**
       * maximum connection share
       */
	  public static final int MAX_SHARE = 0;    
	  
      /**
       * default connect trys
       */
	  public static final int ATTEMPT = 1;   
	  
      /**
       * default connect intervals
       */
	  public static final int INTERVAL = 0;   

	  /**
	   * uri the connections support
       */
	  String url;            
	  
      /**
       * the expiration time for a single connection in milli seconds
       */
	  int expire;     
	  
      /**
       * the waiting time for the unused connect expiring time in milli seconds
       */
	  int idleExpire = IDLE_EXPIRE; 
	  
      /**
       * the maximum number of idle connections the pool may hold for the same connection.
       */
	  int count = 50;
	  
      /**
       * the maximum share count of a single connection
       */
	  int share = 1;     
	  
      /**
       * the retry attempts when the failure of create a new connection
       */
	  int attempt = ATTEMPT;   
	  
      /**
       * the retry interval when the failure of create a new connection
       */
	  int interval;    



      // Constructor
	  PoolConfig(String url)
		 {
            // Only code in toolkit.config can create a config or call its setters.
            this.url = url;
			// Sends the defaults through the setters so they hold milliseconds: expire stays 0,
			// and idleExpire 1 becomes 1000.
			setExpire(expire);
			setIdleExpire(idleExpire);
		 }

	  /**
       * Get the url this configuration is for.
       */
      public String getURL() 
		 {
			return url;      
		 }

	  /**
       * Get the expiration time for a single connection.
       */
      public int getExpire() 
		 {
			return expire;        
		 }

	  /**
       * Get the waiting time for the unused connection expiring.
       */
      public int getIdleExpire() 
		 {
			return idleExpire;      
		 }

      /**
       * Get the maximum idle connections kept in the pool.
       */
      public int getMaxCount() 
		 {
			return count;       
		 }

	  /**
       * Get the maximum share count of a single connection.
       */
      public int getShare() 
		 {
			return share;         
		 }

      /**
       * Get the connection attempt count.
       */
      public int getAttempt() 
		 {
			return attempt;         
		 }

	  /**
       * Get the connection attempt interval.
       */
      public int getInterval() 
		 {
			return interval;         
		 }


      /**
       * Set the expiration time for a single connection. Negative values are treated as 0.
       */
      void setExpire(int time) 
		 {
			if ( time < 0 )       time = 0;
			// Takes seconds and stores milliseconds, so 30 becomes 30000. Inputs above 2147483
			// overflow int.
			expire = time * 1000;  
		 }

      /**
       * Set the waiting time for the unused connection expiring. Negative values are treated as 0.
       */
      void setIdleExpire(int time) 
		 {
			if ( time < 0 )        time = 0;
			// Converts seconds to milliseconds, as setExpire does.
			idleExpire = time * 1000;
		 }

      /**
       * Set the maximum count of idle connections kept in the pool. If the created connection size is more than this count, you can continue creating other connections, and the exceeding connections will be closed when finished using them.
       * Negative values are treated as 0.
       */
      void setMaxCount(int value) 
		 {
			if ( value < 0   )       value = 0;
			// Zero is accepted as given.
			count = value;
		 }

      /**
       * Set the maximum share count of a single connection. Negative values are treated as 0.
       */
      void setShare(int value) 
		 {
			if ( value < 0 )        value = 0;
			share = value;
		 }

      /**
       * Set the connection attempt count. Values below 1 are treated as 1.
       */
      void setAttempt(int value) 
		 {
			// Keeps at least one attempt, matching the default of one.
			if ( value < 1 )         value = 1;
			attempt = value;
		 }

      /**
       * Set the connection attempt interval. Negative values are treated as 0.
       */
      void setInterval(int value) 
		 {
			if ( value < 0 )       value = 0;
			// Stored as given, with no seconds-to-milliseconds scaling.
			interval = value;
		 }

   }
