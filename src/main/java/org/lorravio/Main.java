/*
 * Connects to the local PostgreSQL test database, asks a GenericEntity on that connection for the
 * first Personne with an empty second argument, and prints the result through Metric.print.
 */
package org.lorravio;

import java.sql.Connection;

import org.lorravio.client.GenericEntity;
import org.lorravio.dev.Driver;
import org.lorravio.dev.Metric;
import org.lorravio.entity.Personne;

public class Main 
{
    public static void main(String[] args) throws Exception {
        Connection c = Driver.getPGConnection(
            "postgres", "postgres", "test"
        );
        GenericEntity ng = new GenericEntity(c);
        Personne s = ng.firstOf(Personne.class, "");
        
        Metric.print(s);
    }
    
}
