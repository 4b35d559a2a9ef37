package org.lorravio.web;

import java.util.ArrayList;
import java.util.List;

/**
 * Représente une balise HTML générique. 
 * Une balise peut contenir des attributs, des styles, du texte, et d'autres balises enfants.
 */
public abstract class Balise {
    /**
     * The fields start empty, not null, because toHtml calls isEmpty on them. Setting one to null
     * makes toHtml throw.
     */
    protected String contenu = "";              // Contenu textuel à afficher dans la balise
    protected String id = "";                   // Identifiant unique de la balise
    protected String classe = "";               // Classes CSS associées à la balise
    protected Style style = new Style();        // Propriétés CSS en ligne (inline)
    protected List<Balise> enfants = new ArrayList<>(); // Enfants (balises imbriquées)

    /**
     * Définit le contenu textuel de la balise.
     * 
     * @param contenu Le texte à inclure dans la balise
     */
    public void setContenu(String contenu) {
        this.contenu = contenu;
    }

    /**
     * Définit l'identifiant (ID) de la balise.
     * 
     * @param id L'identifiant unique de la balise
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Définit les classes CSS associées à la balise.
     * 
     * @param classe Une ou plusieurs classes CSS (séparées par des espaces)
     */
    public void setClasse(String classe) {
        this.classe = classe;
    }

    /**
     * Définit les propriétés CSS appliquées directement à la balise.
     * 
     * @param style L'objet Style contenant les styles en ligne
     */
    public void setStyle(Style style) {
        // A null style makes toHtml throw a NullPointerException.
        this.style = style;
    }

    /**
     * Ajoute une balise enfant à la balise actuelle.
     * 
     * @param enfant La balise enfant à ajouter
     */
    public void ajouterEnfant(Balise enfant) {
        // The same instance can be added twice or to two parents, and it is rendered each time.
        enfants.add(enfant);
    }

    /**
     * Génère une représentation HTML complète de la balise, incluant ses attributs, 
     * styles, contenu textuel et enfants.
     * 
     * @return Une chaîne HTML représentant cette balise
     */
    public String toHtml() {
        // The tag name is the lower-cased simple class name, e.g. Div gives div and Span gives
        // span. A subclass whose name is not a tag must override toHtml.
        StringBuilder html = new StringBuilder("<" + getClass().getSimpleName().toLowerCase());

        // Ajouter les attributs dynamiques
        if (!id.isEmpty()) {
            html.append(" id=\"").append(id).append("\"");
        }
        if (!classe.isEmpty()) {
            html.append(" class=\"").append(classe).append("\"");
        }

        // Ajouter le style CSS inline
        html.append(" style=\"").append(style.getStyleHtml()).append("\"");

        html.append(">");

        // Ajout du contenu textuel
        if (!contenu.isEmpty()) {
            html.append(contenu);
        }

        // Ajout des balises enfants
        for (Balise enfant : enfants) {
            html.append(enfant.toHtml());
        }

        // The closing tag repeats the same derived name, so the opening and closing tags always
        // match.
        html.append("</").append(getClass().getSimpleName().toLowerCase()).append(">");
        return html.toString();
    }
}
