package org.lorravio.web;

/**
 * Représente une balise <label> HTML, 
 * associée à un champ de formulaire via l'attribut "for".
 */
public class Label extends Balise {
    private String forId = ""; // ID du champ associé

    /**
     * Définit l'ID du champ associé au label.
     * 
     * @param forId L'ID du champ de formulaire associé
     */
    public void setForId(String forId) {
        this.forId = forId;
    }

    @Override
    public String toHtml() {
        // Construction dynamique des balises attributs HTML
        StringBuilder html = new StringBuilder("<label");
        // for must equal the id of the target control; a click on the label then focuses that
        // control.
        if (!forId.isEmpty()) {
            html.append(" for=\"").append(forId).append("\"");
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
        for (Balise enfant : enfants) {
            html.append(enfant.toHtml());
        }

        html.append("</label>");
        return html.toString();
    }
}
