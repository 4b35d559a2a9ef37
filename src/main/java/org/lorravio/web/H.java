package org.lorravio.web;

/**
 * Représente une balise de titre HTML.
 * Les niveaux de titre peuvent aller de <h1> (le plus grand) à <h6> (le plus petit).
 */
public class H extends Balise {
    private int size; // Taille du titre (1 à 6)

    /**
     * Constructeur pour définir la taille du titre.
     * 
     * @param size La taille du titre (1 pour <h1>, 2 pour <h2>, etc.)
     */
    public H(int size) {
        // size is not range-checked, and any int goes into the tag name, e.g. 7 gives h7, which is
        // not a heading tag.
        this.size = size;
    }

    @Override
    public String toHtml() {
        StringBuilder html = new StringBuilder("<h" + size);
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
        // The closing tag uses the same size, so the two tags match.
        html.append("</h" + size + ">");
        return html.toString();
    }
}
