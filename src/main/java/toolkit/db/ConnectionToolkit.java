/*
 * Opens connections by passing a JetUJDBCConnection's URL, user, password, driver, isolation and
 * read-only values to ConnectionsBroker, and hands them back to the broker through freeConnection.
 */
package toolkit.db;

import java.sql.Connection;
import java.sql.SQLException;

import jet.universe.JetUJDBCConnection;

import toolkit.db.gui.ConnectionsBroker;

/**
 * A connection utility class to get connection from connection template and 
 * release connection to connection pool.
 */
public class ConnectionToolkit
   {
      public static Connection getConnection(JetUJDBCConnection connection) throws SQLException , ClassNotFoundException
         {
            return ConnectionsBroker.getConnection(connection.getURL(), connection.user.get(), connection.password.get(), connection.getJdbcDriver(),
                                                   connection.getTransactionIsolation(), connection.getReadOnly()); 
         }

      public static void freeConnection(Connection con) throws SQLException
         {
            // A null connection is skipped, so a connection that was never opened can be passed
            // without error.
            if(con != null)
               ConnectionsBroker.freeConnection(con);
         }

   }
