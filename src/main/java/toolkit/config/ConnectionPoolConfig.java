package toolkit.config;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Manages connection pool configuration templates. Properties are read in 
 * by createConfig, enumerated by key prefix and stored in a Hashtable of 
 * PoolConfig instances keyed by URL.
 */
public class ConnectionPoolConfig
   {
      /**
       * Keys for different property of a connection template
       */
	  public static final String URL         = "URL";        
	  public static final String EXPIRE      = "Expire";      
	  public static final String IDLEEXPIRE  = "IdleExpire";  
	  public static final String MAXCOUNT    = "MaxCount";    
	  public static final String MAXSHARE    = "MaxShare";    
	  public static final String ATTEMPT     = "Attempt";     
	  public static final String INTERVAL    = "Interval";    

      /**
       * Pool configurations keyed by URL
       */
      Hashtable configs = new Hashtable();


      /**
       * Create a connection pool configuration from the specified property set.
       *
       * @param prop     the property set
       */
      public void createConfig(Properties prop) 
         {
            // A fresh alias table on each call, so aliases from an earlier property set never
            // match here.
            createConfig(prop, true, new Hashtable());
         }

      /**
       * Creates a series of properties.
       *
       * @param prop     source set of properties
       * @param bFirst   fisrt time to execute this method or not
       * @param aliases  reference table of PoolConfig instances to be merged 
       *                 into
       */
      void createConfig(Properties prop, boolean bFirst, Hashtable  aliases)
         {
            // Hashtable keys come in no fixed order, so a property can arrive before the URL key
            // it names. Such properties wait in leftProps for one more pass.
            Enumeration keys = prop.keys();
            Properties leftProps = new Properties();
            while (keys.hasMoreElements())
               {
                  String key = (String)keys.nextElement();
                  String val = ((String)prop.get(key)).trim();

                  // Read connection pool configuration data
                  JDebug.OUTMSG("read  connection pool configuration", 
                                    getClass().getName(), key+"="+val, 1);

                  if (key.startsWith(URL))  // create url template
                     {
                        if ( configs.get(key) == null )  // allow overriding of the first level properties
                           {
                              JDebug.OUTMSG("create connection configuration", 
                                                getClass().getName(), "url is "+val, 1);
                              PoolConfig pc = new PoolConfig(val);
                              configs.put(val, pc);
                              // The alias is the property key, such as "URL1". Other keys find
                              // this config through that suffix.
                              aliases.put(key, pc);
                           }
                     }
                  else  // find the related PoolConfig instance for other properties
                     {
						 // The key from "URL" onward names the target. "MaxCountURL1=10" sets the
						 // max count on the config created by key "URL1". Keys with no "URL" are
						 // ignored.
						 int index = key.indexOf(URL);
						 if( index != -1 )
						 {
							PoolConfig pc = (PoolConfig)aliases.get( key.substring(index) );
							 
							if ( pc != null )
							   {
								  try
									 {
										// Every non-URL value must be an integer. A bad number
										// gets a warning, and that property is skipped.
										int nVal = Integer.parseInt(val);
										if (key.startsWith(EXPIRE) )
										   {
											  pc.setExpire(nVal);
											  JDebug.OUTMSG("create connection configuration",
																getClass().getName(), "expire is "+nVal, 1);
										   }
										else if (key.startsWith(IDLEEXPIRE))
										   {
											  pc.setIdleExpire(nVal);
											  JDebug.OUTMSG("create connection configuration",
																getClass().getName(), "idle expire is "+nVal, 1);
										   }
										else if (key.startsWith(MAXCOUNT))
										   {
											  pc.setMaxCount(nVal);
											  JDebug.OUTMSG("create connection configuration",
																getClass().getName(), "max count is "+nVal, 1);
										   }
										else if (key.startsWith(MAXSHARE))
										   {
											  pc.setShare(nVal);
											  JDebug.OUTMSG("create connection configuration",
																getClass().getName(), "max share is "+nVal, 1);
										   }
										else if (key.startsWith(ATTEMPT))
										   {
											  pc.setAttempt(nVal);
											  JDebug.OUTMSG("create connection configuration",
																getClass().getName(), "attempt count is "+nVal, 1);
										   }
										else if (key.startsWith(INTERVAL))
										   {
											  pc.setInterval(nVal);
											  JDebug.OUTMSG("create connection configuration",
																getClass().getName(), "interval is "+nVal, 1);
										   }
									 }
								  catch (NumberFormatException e)
									 {
										JDebug.WARNING(e);
									 }
							   }
							else                    // left the property to next turn
							   {
								  leftProps.put(key, val);
							   }
						 }
                     }
               }

            // Only one retry pass is made. Properties whose URL key never appeared are dropped.
            if (bFirst && !leftProps.isEmpty())  // try to process left properties
               {
                  createConfig(leftProps, false, aliases);
               }
         }


      /**
       * Clear all connection pool configuration.
       */
      public void clearConfig()
         {
            configs.clear();
         }

      /**
       * Get a copy of all defined configurations keyed by URL.
       */
      public Hashtable getConfig()
         {
            // A shallow copy: the table is new, but the PoolConfig objects are shared with this
            // instance.
            return (Hashtable)configs.clone();
         }

      /**
       * Get the related PoolConfig instance for the specified URL. If the URL 
       * does not exist, you can create it anyway.
       * @throws NullPointerException  <code>url</code> is <code>null</code>.
       */
      public PoolConfig getConfig(String url)
         {
            // Never returns null. An unknown URL gets a default config, which is stored for later
            // calls.
            PoolConfig prop = (PoolConfig)configs.get(url);
            if ( prop == null )
               {
                  prop = new PoolConfig(url);
                  configs.put(url, prop);
               }
            return prop;
         }


      /**
       * Clear all connection pool configuration.
       */
      public void dispose()
         {
            configs.clear();
         }

   }
