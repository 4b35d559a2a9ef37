/*
 * Loads schema.sql from the classpath into the local PostgreSQL test database. It then runs Main
 * with System.out redirected to a buffer, and checks that the printed text is a Personne dump with
 * nom Rakoto and a nested Voiture of marque Peugeot.
 */
package org.lorravio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.lorravio.dev.Driver;

class MainTest {

    @Test
    void mainPrintsTheFirstPersonWithItsCar() throws Exception {
        try (Connection c = Driver.getPGConnection("postgres", "postgres", "test"); Statement st = c.createStatement()) {
            st.execute(new String(Main.class.getResourceAsStream("/schema.sql").readAllBytes(), "UTF-8"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // The autoflushing UTF-8 stream gets every line into the buffer before it is decoded with
        // the same charset.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Main.main(new String[0]);
        } finally {
            // The console is restored in finally even if main throws, so later output is not
            // swallowed by the buffer.
            System.setOut(console);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed.startsWith("org.lorravio.entity.Personne {"), printed);
        assertTrue(printed.contains("nom: Rakoto"), printed);
        assertTrue(printed.contains("voiture: org.lorravio.entity.Voiture {"), printed);
        assertTrue(printed.contains("marque: Peugeot"), printed);
    }
}
