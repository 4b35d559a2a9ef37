package org.lorravio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lorravio.dev.Driver;
import org.lorravio.dev.Table;
import org.lorravio.error.EntityNotFoundException;
import org.lorravio.tools.Col;
import org.lorravio.tools.DateFormatter;
import org.lorravio.tools.FK;
import org.lorravio.tools.ManyToMany;
import org.lorravio.tools.OneToMany;
import org.lorravio.tools.Primary;
import org.lorravio.tools.RangeParam;
import org.lorravio.tools.RowResult;

class GenericEntityTest {

    @org.lorravio.tools.Table(name = "ge_categorie")
    public static class Categorie {
        @Primary(auto = true)
        public Integer id;
        public String nom;
        @OneToMany(Article.class)
        public List<Article> articles;
        @ManyToMany(target = Etiquette.class, relationalTable = "ge_categorie_etiquette", localCol = "idcategorie", foreignCol = "idetiquette")
        public List<Etiquette> etiquettes;
    }

    @org.lorravio.tools.Table(name = "ge_article")
    public static class Article {
        @Primary(auto = true)
        public Integer id;
        public String titre;
        @Col(zeroNull = true)
        public Double prix;
        @FK(Categorie.class)
        public Integer idcategorie;
        @Col(isTransient = true)
        public String note;

        static Article of(String titre, Double prix, Integer idcategorie) {
            Article a = new Article();
            a.titre = titre;
            a.prix = prix;
            a.idcategorie = idcategorie;
            return a;
        }
    }

    @org.lorravio.tools.Table(name = "ge_etiquette")
    public static class Etiquette {
        @Primary(auto = true)
        public int id;
        public String libelle;
    }

    @org.lorravio.tools.Table(name = "ge_avis")
    public static class Avis {
        @Primary(auto = true)
        public int id;
        public String texte;
        @Col(name = "idarticle")
        @FK(Article.class)
        public Article article;
    }

    @org.lorravio.tools.Table(name = "ge_ticket")
    public static class Ticket {
        @Primary(isSequence = true, sequenceName = "ge_ticket_seq", prefixe = "TK")
        public String ref;
        public String objet;
    }

    @org.lorravio.tools.Table(name = "ge_evenement")
    public static class Evenement {
        public Integer id;
        public String nom;
        public java.sql.Date jour;
        public Timestamp debut;
        public Duration duree;
    }

    private static final String SCHEMA = "DROP TABLE IF EXISTS ge_categorie, ge_article, ge_etiquette, ge_categorie_etiquette, ge_avis, ge_ticket, ge_evenement, ge_evenement_copie;"
            + "DROP SEQUENCE IF EXISTS ge_ticket_seq; CREATE SEQUENCE ge_ticket_seq;"
            + "CREATE TABLE ge_categorie (id SERIAL PRIMARY KEY, nom VARCHAR(50));"
            + "CREATE TABLE ge_article (id SERIAL PRIMARY KEY, titre VARCHAR(50), prix DOUBLE PRECISION, idcategorie INT);"
            + "CREATE TABLE ge_etiquette (id SERIAL PRIMARY KEY, libelle VARCHAR(50));"
            + "CREATE TABLE ge_categorie_etiquette (idcategorie INT, idetiquette INT);"
            + "CREATE TABLE ge_avis (id SERIAL PRIMARY KEY, texte VARCHAR(50), idarticle INT);"
            + "CREATE TABLE ge_ticket (ref VARCHAR(20) PRIMARY KEY, objet VARCHAR(50));"
            + "CREATE TABLE ge_evenement (id INT, nom VARCHAR(50), jour DATE, debut TIMESTAMP, actif BOOLEAN, grand BIGINT, montant NUMERIC(30, 2), duree TIME);"
            + "CREATE TABLE ge_evenement_copie (LIKE ge_evenement);"
            + "INSERT INTO ge_categorie (nom) VALUES ('Livres'), ('Jeux');"
            + "INSERT INTO ge_article (titre, prix, idcategorie) VALUES ('Dune', 12.5, 1), ('Tintin', 9, 1), ('Echecs', 30, 2);"
            + "INSERT INTO ge_etiquette (libelle) VALUES ('neuf'), ('promo');"
            + "INSERT INTO ge_categorie_etiquette VALUES (1, 1), (1, 2), (2, 2);"
            + "INSERT INTO ge_avis (texte, idarticle) VALUES ('Super', 1);"
            + "INSERT INTO ge_evenement VALUES (1, 'Salon', '2024-03-01', '2024-03-01 09:30:00', true, 9007199254740993, 12345678901234567.89, '01:30:00'),"
            + " (2, NULL, '2024-04-02', '2024-04-02 14:00:00', false, NULL, NULL, NULL);";

    private Connection connection;
    private GenericEntity ge;

    @BeforeEach
    void setUp() throws Exception {
        connection = Driver.getPGConnection("postgres", "postgres", "test");
        try (Statement st = connection.createStatement()) {
            st.execute(SCHEMA);
        }
        ge = new GenericEntity(connection);
    }

    @AfterEach
    void tearDown() throws Exception {
        ge.close();
    }

    private static List<String> titres(List<Article> articles) {
        return articles.stream().map(a -> a.titre).collect(Collectors.toList());
    }

    @Test
    void saveReturnsTheKeyAndWritesEachKindOfColumn() throws Exception {
        Article zelda = Article.of("Zelda", 0.0, 2);
        zelda.note = "hors base";
        assertEquals(4, ge.save(zelda));
        assertEquals(1, ge.count("ge_article", "titre = 'Zelda' AND prix IS NULL"));

        Avis avis = new Avis();
        avis.texte = "Bof";
        avis.article = ge.findById(3, Article.class);
        Object cle = ge.save(avis);
        assertEquals(1, ge.count("ge_avis", "id = ? AND idarticle = 3", cle));

        Ticket ticket = new Ticket();
        ticket.objet = "Panne";
        assertEquals("TK1", ge.save(ticket));
    }

    @Test
    void findByIdByIntAndStringKey() throws Exception {
        assertEquals("Tintin", ge.findById(2, Article.class).titre);
        ge.executeUpdate("INSERT INTO ge_ticket VALUES ('TK7', 'Imprimante')");
        assertEquals("Imprimante", ge.findById("TK7", Ticket.class).objet);
        assertThrows(EntityNotFoundException.class, () -> ge.findById(99, Article.class));
        assertThrows(EntityNotFoundException.class, () -> ge.findById("TK8", Ticket.class));
    }

    @Test
    void queries() throws Exception {
        assertEquals(2, ge.findAll(Etiquette.class).size());
        assertEquals(Arrays.asList("Dune", "Echecs"), titres(ge.findWhere(Article.class, "prix > 10 ORDER BY id")));
        Article reference = new Article();
        reference.idcategorie = 1;
        assertEquals(Arrays.asList("Dune", "Tintin"), titres(ge.findWhere(Article.class, reference)));
        assertEquals(Arrays.asList("Echecs"), titres(ge.findWhereArgs(Article.class, "idcategorie = ? AND prix > ?", 2, 10.0)));
        Etiquette promo = new Etiquette();
        promo.libelle = "promo";
        assertEquals(2, ge.findWhere(Etiquette.class, promo).get(0).id);
        assertEquals("Tintin", ge.firstOf(Article.class, "prix < ?", 10.0).titre);
        assertNull(ge.firstOf(Article.class, "titre = ?", "absent"));
        assertEquals(Arrays.asList("Echecs", "Dune", "Tintin"), titres(ge.findWhen(Article.class, "ORDER BY prix DESC")));
    }

    @Test
    void findOffsetOnPostgresqlAndMySQL() throws Exception {
        assertEquals(Arrays.asList("Tintin"), titres(ge.findOffset(Article.class, "ORDER BY id", 1, 1)));
        assertEquals(Arrays.asList("Dune", "Tintin"), titres(ge.findOffset(Article.class, "ORDER BY id", 2)));
        assertThrows(IllegalArgumentException.class, () -> ge.findOffset(Article.class, -1, 1));
        try (Connection my = Driver.getMySQLConnection("root", "", "test"); Statement st = my.createStatement()) {
            st.execute("DROP TABLE IF EXISTS ge_article");
            st.execute("CREATE TABLE ge_article (id INT AUTO_INCREMENT PRIMARY KEY, titre VARCHAR(50), prix DOUBLE, idcategorie INT)");
            st.execute("INSERT INTO ge_article (titre, prix, idcategorie) VALUES ('Dune', 12.5, 1), ('Tintin', 9, 1), ('Echecs', 30, 2)");
            assertEquals(Arrays.asList("Tintin", "Echecs"), titres(new GenericEntity(my).findOffset(Article.class, "ORDER BY id", 1, 2)));
        }
    }

    @Test
    void findInRangeOrdersByTheOrderedRangesOnly() throws Exception {
        List<RangeParam> ranges = Arrays.asList(new RangeParam("id", 1, 3), new RangeParam("prix", 5, 50, true));
        assertEquals(Arrays.asList("Tintin", "Dune", "Echecs"), titres(ge.findInRange(ranges, Article.class)));
        assertEquals(Arrays.asList("Dune"), titres(ge.findInRange(ranges, Article.class, 1, 1)));
        assertEquals(Arrays.asList("Dune", "Tintin"), titres(ge.findInRange(1, 2, Article.class, "id")));
    }

    @Test
    void findExtremityAndExtreme() throws Exception {
        assertEquals("Echecs", ge.findExtremity(Article.class, "prix", GenericEntity.MAX).titre);
        assertEquals("Tintin", ge.findExtreme(Article.class, "prix", GenericEntity.MIN, "idcategorie = 1", "idcategorie = 1").titre);
        assertThrows(IllegalArgumentException.class, () -> ge.findExtremity(Article.class, "prix", "AVG"));
    }

    @Test
    void updateAndUpdateIgnoreNull() throws Exception {
        Article dune = ge.findById(1, Article.class);
        dune.titre = "Dune II";
        dune.idcategorie = null;
        ge.update(dune);
        assertEquals(1, ge.count("ge_article", "id = 1 AND titre = 'Dune II' AND idcategorie IS NULL"));
        Article prix = Article.of(null, 15.0, null);
        prix.id = 2;
        ge.updateIgnoreNull(prix);
        assertEquals(1, ge.count("ge_article", "id = 2 AND titre = 'Tintin' AND prix = 15 AND idcategorie = 1"));
    }

    @Test
    void deleteByEntityByKeyAndAll() throws Exception {
        ge.delete(ge.findById(1, Article.class));
        ge.delete(Article.class, 2);
        assertEquals(Arrays.asList("Echecs"), titres(ge.findAll(Article.class)));
        ge.executeUpdate("INSERT INTO ge_ticket VALUES ('TK7', 'Imprimante')");
        ge.delete(Ticket.class, "TK7");
        assertEquals(0, ge.count(Ticket.class, ""));
        ge.deleteAll(Etiquette.class);
        assertEquals(0, ge.count(Etiquette.class, null));
    }

    @Test
    void relationsAreLoaded() throws Exception {
        Categorie livres = ge.findById(1, Categorie.class);
        assertEquals(Arrays.asList("Dune", "Tintin"), titres(livres.articles));
        assertEquals(Arrays.asList("neuf", "promo"), livres.etiquettes.stream().map(e -> e.libelle).collect(Collectors.toList()));
        assertEquals("Dune", ge.findAll(Avis.class).get(0).article.titre);
    }

    @Test
    void deepSaveSavesTheChildrenWithTheParentKey() throws Exception {
        Categorie sport = new Categorie();
        sport.nom = "Sport";
        sport.articles = Arrays.asList(Article.of("Ballon", 20.0, null), Article.of("Raquette", 45.0, null));
        Exception refus = assertThrows(Exception.class, () -> ge.deepSave(sport));
        assertEquals("Impossible de lancer un deepSave quand autocommit est true", refus.getMessage());
        ge.setAutoCommit(false);
        Object cle = ge.deepSave(sport);
        ge.commit();
        assertEquals(Arrays.asList("Ballon", "Raquette"), titres(ge.findWhereArgs(Article.class, "idcategorie = ? ORDER BY id", cle)));
    }

    @Test
    void exportEntities(@TempDir Path dossier) throws Exception {
        Path csv = dossier.resolve("articles.csv");
        ge.exportTable("csv", Article.class, csv.toString());
        List<String> lignes = Files.readAllLines(csv);
        assertEquals("\"id\",\"titre\",\"prix\",\"idcategorie\"", lignes.get(0));
        assertEquals("1,\"Dune\",12.5,1", lignes.get(2));
        Path json = dossier.resolve("etiquettes.json");
        ge.exportTable("json", Etiquette.class, json.toString());
        assertTrue(Files.readString(json).contains("\"libelle\": \"promo\""));
        assertEquals("[{\"id\":\"1\",\"libelle\":\"neuf\"},{\"id\":\"2\",\"libelle\":\"promo\"}]", ge.exportToJSON(Etiquette.class));

        ge.executeUpdate("UPDATE ge_etiquette SET libelle = ? WHERE id = 2", "a\"b\\c\nd");
        assertEquals("[{\"id\":\"1\",\"libelle\":\"neuf\"},{\"id\":\"2\",\"libelle\":\"a\\\"b\\\\c\\u000ad\"}]", ge.exportToJSON(Etiquette.class));
        assertEquals("[{\"id\":\"1\",\"nom\":\"Salon\",\"jour\":\"2024-03-01\",\"debut\":\"2024-03-01 09:30:00.0\",\"duree\":\"PT1H30M\"},"
                + "{\"id\":\"2\",\"nom\":\"null\",\"jour\":\"2024-04-02\",\"debut\":\"2024-04-02 14:00:00.0\",\"duree\":\"null\"}]", ge.exportToJSON(Evenement.class));
        assertTrue(ge.exportToJSON(Categorie.class).startsWith("[{\"id\":\"1\",\"nom\":\"Livres\",\"articles\":[{\"id\":\"1\",\"titre\":\"Dune\",\"prix\":\"12.5\",\"idcategorie\":\"1\"},{"));
        Path categories = dossier.resolve("categories.json");
        ge.exportTable("json", Categorie.class, categories.toString());
        assertTrue(Files.readString(categories).contains("\"etiquettes\": [{"), Files.readString(categories));
    }

    @Test
    void csvRoundTripAndDuplicates(@TempDir Path dossier) throws Exception {
        String csv = dossier.resolve("evenements.csv").toString();
        ge.exportTableToCsv("ge_evenement", csv, ";");
        ge.importCsvToTable("ge_evenement_copie", csv, ";", false, false);
        assertEquals(0, ge.count("(SELECT * FROM ge_evenement EXCEPT SELECT * FROM ge_evenement_copie) d", null));
        assertEquals(1, ge.count("ge_evenement_copie", "nom IS NULL AND actif = false"));

        DateFormatter formats = new DateFormatter();
        formats.setDateTime_format("yyyy-MM-dd HH:mm:ss");
        ge.executeUpdate("DELETE FROM ge_evenement_copie WHERE id = 2");
        assertThrows(SQLException.class, () -> ge.importCsvToTable("ge_evenement_copie", csv, ";", false, false, formats));
        assertEquals(1, ge.count("ge_evenement_copie", null));
        ge.importCsvToTable("ge_evenement_copie", csv, ";", false, true, formats);
        assertEquals(2, ge.count("ge_evenement_copie", null));
        ge.importCsvToTable("ge_evenement_copie", csv, ";", true, false, formats);
        assertEquals(4, ge.count("ge_evenement_copie", null));
    }

    @Test
    void rawSql() throws Exception {
        RowResult rows = ge.execute("SELECT titre, prix FROM ge_article WHERE idcategorie = ? ORDER BY id", 1);
        assertTrue(rows.next());
        assertEquals("Dune", rows.get("titre"));
        assertTrue(rows.next());
        assertEquals(9.0, rows.getDouble(2));
        assertTrue(!rows.next());
        RowResult totaux = ge.execute("SELECT COUNT(*), CAST(SUM(prix) AS NUMERIC), MAX(idcategorie), MAX(NULL::INT) FROM ge_article");
        assertTrue(totaux.next());
        assertEquals(3, totaux.getInt(1));
        assertEquals(51, totaux.getInt(2));
        assertEquals(2.0, totaux.getDouble(3));
        assertEquals(0.0, totaux.getDouble(4));
        assertEquals(Arrays.asList("Dune", "Echecs"), titres(ge.executeToList(Article.class, "SELECT * FROM ge_article WHERE prix > ? ORDER BY id", 10.0)));
        assertEquals(2, ge.executeUpdate("UPDATE ge_article SET prix = prix + 1 WHERE idcategorie = ?", 1));
        assertEquals(2, ge.count(Article.class, "prix > ?", 10.0));
    }

    @Test
    void tableSnapshots() throws Exception {
        Table table = ge.getTable("ge_etiquette");
        assertEquals(Arrays.asList("id", "libelle"), table.getHeaders());
        assertEquals(Arrays.asList(Arrays.asList(1, "neuf"), Arrays.asList(2, "promo")), table.getRows());
        Table requete = ge.getQueryTable("SELECT libelle FROM ge_etiquette WHERE id = 2");
        assertEquals(Arrays.asList(Arrays.asList("promo")), requete.getRows());
    }

    @Test
    void transactions() throws Exception {
        ge.setAutoCommit(false);
        ge.save(Article.of("Annule", 1.0, 1));
        ge.rollBack();
        ge.save(Article.of("Garde", 1.0, 1));
        ge.commit();
        ge.save(Article.of("Annule aussi", 1.0, 1));
        ge.rollback();
        ge.beginTransaction();
        ge.save(Article.of("Fin", 1.0, 1));
        ge.endTransaction();
        try (GenericEntity autre = new GenericEntity(Driver.getPGConnection("postgres", "postgres", "test"))) {
            assertEquals(Arrays.asList("Garde", "Fin"), titres(autre.findWhere(Article.class, "prix = 1 ORDER BY id")));
        }
    }

    @Test
    void batchAndJournal() throws Exception {
        Exception sansBatch = assertThrows(Exception.class, () -> ge.executeBatch());
        assertEquals("No batch created", sansBatch.getMessage());
        ge.createBatch();
        ge.addBatch(() -> ge.save(Article.of("Lot 1", 2.0, 2)));
        ge.addBatch(() -> ge.save(Article.of("Lot 2", 2.0, 2)));
        ge.executeBatch();
        assertEquals(2, ge.count(Article.class, "prix = 2"));

        assertThrows(Exception.class, () -> ge.getJournal());
        ge.setLogged(true);
        ge.findAll(Etiquette.class);
        ge.deleteAll(Avis.class);
        assertEquals(Arrays.asList("SELECT * FROM ge_etiquette ", "DELETE FROM ge_avis"), ge.getJournal());
    }

    @Test
    void refusedWithoutConnection() {
        SQLException refus = assertThrows(SQLException.class, () -> new GenericEntity().findAll(Etiquette.class));
        assertEquals("No connection setted", refus.getMessage());
    }
}
