package org.lorravio.web;

/**
 * Représente une balise <span> HTML, 
 * utilisée pour regrouper des éléments en ligne.
 */
public class Span extends Balise {
    // Ce composant hérite des fonctionnalités de Balise,
    // ce qui inclut le contenu, les attributs, le style et les balises enfants.
}
