package org.lorravio.web;

/**
 * Représente une division HTML (balise <div>), 
 * utilisée pour regrouper d'autres éléments.
 */
public class Div extends Balise {
    // Hérite toutes les fonctionnalités de la classe Balise,
    // y compris le contenu, les attributs, le style et les enfants.
}
