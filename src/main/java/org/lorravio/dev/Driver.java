/*
 * Builds JDBC connections for SQL Server, Oracle, PostgreSQL and MySQL, each from a URL assembled
 * out of the arguments, plus a pass-through for any URL. Each vendor has a full method and an
 * overload that substitutes that vendor's default port constant. The full methods load the vendor
 * driver class by name before asking DriverManager for the connection, so a missing driver jar
 * surfaces as ClassNotFoundException.
 */
package org.lorravio.dev;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public abstract class Driver 
{
    /**
     * Default ports used by the shorter overloads; for example, getPGConnection(user, pass, db)
     * connects to localhost:5432/db.
     */
    public static final int SQL_SERVER_DEFAULT_PORT = 1433;
    public static final int ORACLE_DEFAULT_PORT = 1521;
    public static final int PG_DEFAULT_PORT = 5432;
    public static final int MYSQL_DEFAULT_PORT = 3306;

    // SQL Server
    public static Connection getSqlServerConnection(String host, int port, String databaseName) throws ClassNotFoundException, SQLException {
        // Loading the class by name registers the driver with DriverManager and fails fast when
        // the jar is absent.
        Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        // Uses Windows integrated authentication, so no user name or password is sent, and turns
        // TLS encryption off. Unlike the other vendors, the host here comes from the caller.
        final String CONNECTION_STRING = "jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + databaseName +";integratedSecurity=true;encrypt=false;";
        return DriverManager.getConnection(CONNECTION_STRING);
    }
    public static Connection getSqlServerConnection(String host, String databaseName) throws ClassNotFoundException, SQLException {
        return getSqlServerConnection(host, SQL_SERVER_DEFAULT_PORT, databaseName);
    }

    // ORACLE
    public static Connection getOracleConnection(String username, String password, int port) throws ClassNotFoundException, SQLException {
        // Same early driver load as above, for the Oracle thin driver.
        Class.forName("oracle.jdbc.driver.OracleDriver");
        // Host is fixed to localhost and the SID to orcl; only the port varies.
        String URL_oracle = "jdbc:oracle:thin:@localhost:" + port + ":orcl";
        return DriverManager.getConnection(URL_oracle, username, password);
    }
    public static Connection getOracleConnection(String username, String password) throws ClassNotFoundException, SQLException {
        return getOracleConnection(username, password, ORACLE_DEFAULT_PORT);
    }

    // PGSQL
    public static Connection getPGConnection(String username, String password, int port, String database) throws ClassNotFoundException, SQLException {
        Class.forName("org.postgresql.Driver");
        // Host is fixed to localhost, so only the port and database name select the server.
        String URL_pg = "jdbc:postgresql://localhost:" + port + "/" + database;
        return DriverManager.getConnection(URL_pg, username, password);
    }
    public static Connection getPGConnection(String username, String password, String database) throws ClassNotFoundException, SQLException {
        return getPGConnection(username, password, PG_DEFAULT_PORT, database);
    }

    // MySQL
    public static Connection getMySQLConnection(String username, String password, int port, String database) throws ClassNotFoundException, SQLException {
        Class.forName("com.mysql.cj.jdbc.Driver");
        // Host is fixed to localhost here as well.
        String URL_mysql = "jdbc:mysql://localhost:" + port + "/" + database;
        return DriverManager.getConnection(URL_mysql, username, password);
    }
    public static Connection getMySQLConnection(String username, String password, String database) throws ClassNotFoundException, SQLException {
        return getMySQLConnection(username, password, MYSQL_DEFAULT_PORT, database);
    }

    // * Go dynamically
    public static Connection getConnection(String url , String username , String password) throws Exception{
        // No driver class is loaded here. DriverManager must already know a driver for the URL,
        // such as one found on the classpath through the JDBC service loader, or it throws
        // SQLException.
        return DriverManager.getConnection(url, username, password);
    }
}
