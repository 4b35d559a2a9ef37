package org.lorravio.web;

/**
 * Représente un bouton HTML (balise <button>).
 * Le bouton peut avoir un type, un gestionnaire de clic et une valeur.
 */
public class Button extends Balise {
    /**
     * Defaults to button, so clicking does not submit an enclosing form. Browsers treat a button
     * with no type as submit.
     */
    private String type = "button"; // Type du bouton (button, submit, reset)
    private String onclick = "";    // Script JS exécuté lors du clic
    private String value = "";      // Texte ou valeur associée au bouton

    /**
     * Définit le type du bouton.
     * 
     * @param type Le type du bouton (button, submit, reset)
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Définit l'action JavaScript associée au clic du bouton.
     * 
     * @param onclick Le code JavaScript exécuté au clic
     */
    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    /**
     * Définit la valeur associée au bouton.
     * 
     * @param value La valeur ou le texte affiché sur le bouton
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toHtml() {
        // Construction dynamique des balises attributs HTML
        StringBuilder html = new StringBuilder("<button");
        // Setting type to empty drops the attribute, and the button then acts as submit inside a
        // form.
        if (!type.isEmpty()) {
            html.append(" type=\"").append(type).append("\"");
        }
        if (!onclick.isEmpty()) {
            html.append(" onclick=\"").append(onclick).append("\"");
        }
        if (!value.isEmpty()) {
            // In HTML, value is sent with the form but is not shown. The visible label comes from
            // contenu and the children.
            html.append(" value=\"").append(value).append("\"");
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

        html.append("</button>");
        return html.toString();
    }
}
