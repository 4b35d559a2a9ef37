package org.lorravio.web;

/**
 * Représente un lien hypertexte HTML (balise <a>).
 */
public class A extends Balise {
    private String href = ""; // URL de la cible du lien

    /**
     * Retourne l'URL du lien.
     *
     * @return l'adresse URL
     */
    public String getHref() {
        return href;
    }

    /**
     * Définit l'URL du lien.
     *
     * @param href l'adresse du lien (ex. : "https://example.com")
     */
    public void setHref(String href) {
        this.href = href;
    }

    @Override
    public String toHtml() {
        // Construction dynamique des balises attributs HTML
        StringBuilder html = new StringBuilder("<a");
        // An empty href, id or class is left out. The style attribute is always written, even when
        // it renders empty.
        if (!href.isEmpty()) {
            html.append(" href=\"").append(href).append("\"");
        }
        if (!id.isEmpty()) {
            html.append(" id=\"").append(id).append("\"");
        }
        if (!classe.isEmpty()) {
            html.append(" class=\"").append(classe).append("\"");
        }
        html.append(" style=\"").append(style.getStyleHtml()).append("\"");
        html.append(">");

        // Ajout du contenu et des enfants
        if (!contenu.isEmpty()) {
            html.append(contenu);
        }
        // Text content is written before all children, and children keep their insertion order.
        for (Balise enfant : enfants) {
            html.append(enfant.toHtml());
        }

        html.append("</a>");
        return html.toString();
    }
}
