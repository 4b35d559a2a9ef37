package org.lorravio.web;

/**
 * Représente un paragraphe HTML (balise <p>).
 */
public class P extends Balise {
    // Ce composant hérite des fonctionnalités de Balise,
    // y compris le contenu, les attributs, le style et les balises enfants.
}
