-- Schéma lu par org.lorravio.Main (base PostgreSQL test)
DROP TABLE IF EXISTS personne;
DROP TABLE IF EXISTS voiture;

CREATE TABLE voiture (
    id SERIAL PRIMARY KEY,
    marque VARCHAR(50),
    idpersonne INT
);

CREATE TABLE personne (
    id INT PRIMARY KEY,
    nom VARCHAR(50),
    idvoiture INT REFERENCES voiture(id)
);

INSERT INTO voiture (marque, idpersonne) VALUES ('Peugeot', 1), ('Renault', 2);
INSERT INTO personne (id, nom, idvoiture) VALUES (1, 'Rakoto', 1), (2, 'Rabe', 2);
