package org.lorravio.web;

/**
 * Représente un élément de liste HTML (balise <li>).
 */
public class Li extends Balise {
    // Ce composant hérite des fonctionnalités de Balise, 
    // comme le contenu, les attributs et le style.
    @Override
    public String toHtml() {
        // Gives the same output Balise.toHtml would for this class: the li tag, attributes, text,
        // then children.
        StringBuilder html = new StringBuilder("<li");
        if (!id.isEmpty()) {
            html.append(" id=\"").append(id).append("\"");
        }
        if (!classe.isEmpty()) {
            html.append(" class=\"").append(classe).append("\"");
        }
        html.append(" style=\"").append(style.getStyleHtml()).append("\"");
        html.append(">");
        if (!contenu.isEmpty()) {
            html.append(contenu);
        }
        for (Balise enfant : enfants) {
            html.append(enfant.toHtml());
        }
        html.append("</li>");
        return html.toString();
    }
}
