/*
 * Exercises the dev helpers against real services and fixed inputs. It opens MySQL and PostgreSQL
 * connections, and connects Personne through a system property. It checks Metric's dump format for
 * nested objects, cycles, dates and durations. It also covers Metric's copy, random data, duration
 * and formatting helpers, DateUtil's accepted date formats and GenericSorter's field sort.
 */
package org.lorravio.dev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.lorravio.entity.Personne;
import org.lorravio.entity.Voiture;

class DevTest {

    enum Couleur { ROUGE, VERT }

    /**
     * Each field feeds a different branch of Metric.print: string, nested entity, list, timestamp,
     * duration, enum, LocalTime and a self-reference.
     */
    public static class Fiche {
        public String nom = "Rakoto";
        public Voiture voiture = new Voiture();
        public List<String> tags = Arrays.asList("a", "b");
        public Timestamp vu = Timestamp.valueOf("2024-03-01 09:30:00.250");
        public Duration duree = Duration.ofMinutes(90);
        public Couleur couleur = Couleur.ROUGE;
        public LocalTime heure = LocalTime.of(8, 15);
        /**
         * Points back at the object being printed, so print must cut the cycle, which it shows as
         * "{...}".
         */
        public Fiche moi = this;
    }

    /**
     * Used to check what generateRandomTestData puts in a list field and an enum field.
     */
    public static class Echantillon {
        public String nom;
        public List<String> tags;
        public Couleur couleur;
    }

    private static Voiture voiture(String marque) {
        Voiture v = new Voiture();
        v.marque = marque;
        return v;
    }

    @Test
    void driversOpenConnections() throws Exception {
        // Needs MySQL as root with an empty password and PostgreSQL on localhost:5432, both with a
        // database named test.
        try (Connection my = Driver.getMySQLConnection("root", "", "test");
             Connection pg = Driver.getConnection("jdbc:postgresql://localhost:5432/test", "postgres", "postgres")) {
            assertTrue(my.isValid(2));
            assertTrue(pg.isValid(2));
        }
        // les pilotes sont chargés : seule la connexion échoue, faute de serveur
        assertThrows(SQLException.class, () -> Driver.getSqlServerConnection("localhost", "test"));
        assertThrows(SQLException.class, () -> Driver.getOracleConnection("system", "oracle"));
    }

    @Test
    void personneConnectsToTheClusterdataSetting() throws Exception {
        // Prepares the clusterdata database and a clusteruser account with no password, granted
        // everything on it, for Personne to log in with.
        try (Connection root = Driver.getMySQLConnection("root", "", "test"); Statement st = root.createStatement()) {
            st.execute("CREATE DATABASE IF NOT EXISTS clusterdata");
            st.execute("CREATE USER IF NOT EXISTS 'clusteruser'@'%'");
            st.execute("GRANT ALL ON clusterdata.* TO 'clusteruser'@'%'");
        }
        // The property is set before getConnection and cleared in finally, so no other test sees
        // it.
        System.setProperty("lorravio.clusterdata.url", "jdbc:mysql://localhost:3306/clusterdata");
        try (Connection c = Personne.getConnection()) {
            assertTrue(c.isValid(2));
            assertEquals("clusterdata", c.getCatalog());
        } finally {
            System.clearProperty("lorravio.clusterdata.url");
        }
    }

    @Test
    void printShowsNestedObjectsCollectionsDatesAndDurations() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Metric.print(new Fiche());
        } finally {
            System.setOut(console);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed.startsWith(Fiche.class.getName() + " {"), printed);
        assertTrue(printed.contains("  nom: Rakoto"), printed);
        assertTrue(printed.contains("  voiture: org.lorravio.entity.Voiture {"), printed);
        assertTrue(printed.contains("  tags: [a\nb\n]"), printed);
        assertTrue(printed.contains("  vu: 2024-03-01 09:30:00.250"), printed);
        // 90 minutes prints as PT1H30M followed by the breakdown H:1, M:30, S:0, T:0.
        assertTrue(printed.contains("  duree: PT1H30M : { H:1 ; M:30 ; S:0 ; T:0 }"), printed);
        // The self-reference appears as the class name with "{...}", and the dump closes with "}"
        // on its own line.
        assertTrue(printed.contains("  couleur: ROUGE\n  heure: 08:15\n  moi: " + Fiche.class.getName() + " {...}\n}"), printed);
    }

    @Test
    void metricUtilities() throws Exception {
        ArrayList<String> original = new ArrayList<>(Arrays.asList("x", "y"));
        // The copy must be equal in content but a distinct list.
        ArrayList<String> copie = Metric.copy(original);
        assertEquals(original, copie);
        assertNotSame(original, copie);

        Voiture hasard = Metric.generateRandomTestData(Voiture.class);
        assertEquals(10, hasard.marque.length());
        Echantillon echantillon = Metric.generateRandomTestData(Echantillon.class);
        // A list field comes back empty rather than null, and an enum field gets some constant.
        assertEquals(Arrays.asList(), echantillon.tags);
        assertNotNull(echantillon.couleur);

        // 01:02:03 is 3600 + 120 + 3 = 3723 seconds.
        assertEquals(Duration.ofSeconds(3723), Metric.toDuration(Time.valueOf("01:02:03")));
        TimeZone fuseau = TimeZone.getDefault();
        try {
            // Running under UTC and under UTC+3 checks that the result does not shift with the
            // default time zone. The extra 250 ms must be kept, giving 3723250 ms.
            for (String zone : Arrays.asList("UTC", "Indian/Antananarivo")) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                assertEquals(Duration.ofMillis(3723250), Metric.toDuration(new Time(Time.valueOf("01:02:03").getTime() + 250)), zone);
            }
        } finally {
            TimeZone.setDefault(fuseau);
        }
        assertEquals(Arrays.asList(1, 2), Metric.getFirstNElements(Arrays.asList(1, 2, 3), 2));
        // Asking for more elements than the list holds returns the whole list.
        assertEquals(Arrays.asList(1, 2, 3), Metric.getFirstNElements(Arrays.asList(1, 2, 3), 5));
        // Groups thousands with points, uses a comma for decimals and keeps two digits:
        // 1234567.891 gives 1.234.567,89.
        assertEquals("1.234.567,89", Metric.formatDoubleWithPoint(1234567.891));
    }

    @Test
    void parseStringToSQLDateInItsFormats() throws Exception {
        java.sql.Date attendu = java.sql.Date.valueOf("2024-03-15");
        // The same day in five layouts must all parse to 2024-03-15.
        for (String date : Arrays.asList("2024-03-15", "15/03/2024", "03-15-2024", "2024.03.15", "20240315")) {
            assertEquals(attendu, DateUtil.parseStringToSQLDate(date), date);
        }
        // Text matching no layout is reported as SQLException.
        assertThrows(SQLException.class, () -> DateUtil.parseStringToSQLDate("pas une date"));
    }

    @Test
    void sortByAField() {
        List<Voiture> voitures = new ArrayList<>(Arrays.asList(voiture("Renault"), voiture("Citroen"), voiture("Peugeot")));
        GenericSorter.sort(voitures, "marque");
        assertEquals(Arrays.asList("Citroen", "Peugeot", "Renault"), voitures.stream().map(v -> v.marque).collect(Collectors.toList()));
        // Sorting by "couleur" is expected to fail with a RuntimeException.
        assertThrows(RuntimeException.class, () -> GenericSorter.sort(voitures, "couleur"));
    }
}
