/*
 * Holds a person's id, name and linked Voiture, and opens a JDBC connection for the entity.
 */
package org.lorravio.entity;

import java.sql.Connection;
import java.sql.DriverManager;

import org.lorravio.tools.Col;
import org.lorravio.tools.FK;

public class Personne  {
    public int id;

    public String nom;

    @Col(name = "idvoiture")
    @FK(value = Voiture.class)
    public Voiture voiture;

    public static Connection getConnection() throws Exception {
        // The lorravio.clusterdata.url system property overrides the default URL when it is set.
        String url = System.getProperty("lorravio.clusterdata.url", "jdbc:mysql://203.0.113.10:3307/clusterdata");
        String username = "clusteruser";
        String password = "";
        return DriverManager.getConnection(url, username, password);
    }


}
