package org.lorravio.web;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Représente les propriétés CSS en ligne (attribut style) d'une balise.
 */
public class Style {
    private final Map<String, String> proprietes = new LinkedHashMap<>(); // Propriétés CSS dans l'ordre d'ajout

    /**
     * Ajoute ou remplace une propriété CSS.
     * 
     * @param nom    Le nom de la propriété (ex. : "color")
     * @param valeur La valeur de la propriété (ex. : "red")
     */
    public void ajouterPropriete(String nom, String valeur) {
        // Setting a name again replaces its value but keeps its first position, as LinkedHashMap
        // does.
        proprietes.put(nom, valeur);
    }

    /**
     * Génère le texte CSS en ligne, par exemple "color: red; margin: 0;".
     * 
     * @return Les propriétés en CSS, ou une chaîne vide s'il n'y en a aucune
     */
    public String getStyleHtml() {
        StringBuilder css = new StringBuilder();
        for (Map.Entry<String, String> propriete : proprietes.entrySet()) {
            // The space goes only between entries, so the text has no leading or trailing space:
            // "color: red; margin: 0;".
            if (css.length() > 0) {
                css.append(" ");
            }
            css.append(propriete.getKey()).append(": ").append(propriete.getValue()).append(";");
        }
        return css.toString();
    }
}
