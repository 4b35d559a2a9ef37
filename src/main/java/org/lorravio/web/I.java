package org.lorravio.web;

/**
 * Représente une balise italique HTML (balise <i>).
 */
public class I extends Balise {
    // Ce composant hérite des fonctionnalités de la classe Balise,
    // y compris les attributs, le style et le contenu.
    @Override
    public String toHtml() {
        StringBuilder html = new StringBuilder("<i");
        if (!id.isEmpty()) {
            html.append(" id=\"").append(id).append("\"");
        }
        if (!classe.isEmpty()) {
            html.append(" class=\"").append(classe).append("\"");
        }
        html.append(" style=\"").append(style.getStyleHtml()).append("\"");
        html.append(">");
        // Unlike Balise.toHtml, children added with ajouterEnfant are never output here; only
        // contenu is written.
        if (!contenu.isEmpty()) {
            html.append(contenu);
        }
        html.append("</i>");
        return html.toString();
    }
}
