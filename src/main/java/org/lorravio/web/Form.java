package org.lorravio.web;

/**
 * Représente un formulaire HTML (balise <form>).
 * Permet de définir les attributs principaux comme l'action,
 * la méthode, l'encodage et la cible de soumission.
 */
public class Form extends Balise {
    private String action = "";    // URL de soumission du formulaire
    /**
     * Defaults to POST, so the attribute is written unless it is set to empty. Without it,
     * browsers submit with GET.
     */
    private String method = "POST"; // Méthode HTTP (GET, POST)
    private String enctype = "";   // Type d'encodage (ex. : multipart/form-data)
    private String target = "";    // Cible où ouvrir la réponse (_self, _blank, etc.)

    /**
     * Définit l'URL d'action du formulaire.
     * 
     * @param action L'URL où les données du formulaire seront soumises
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Définit la méthode HTTP utilisée pour soumettre le formulaire.
     * 
     * @param method La méthode HTTP (GET ou POST)
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Définit le type d'encodage pour la soumission du formulaire.
     * 
     * @param enctype Le type d'encodage (ex. : multipart/form-data)
     */
    public void setEnctype(String enctype) {
        this.enctype = enctype;
    }

    /**
     * Définit la cible de la soumission (où ouvrir la réponse).
     * 
     * @param target La cible (_self, _blank, etc.)
     */
    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public String toHtml() {
        // Construction dynamique des balises attributs HTML
        StringBuilder html = new StringBuilder("<form");
        // An empty action is left out, and browsers then submit to the current page URL.
        if (!action.isEmpty()) {
            html.append(" action=\"").append(action).append("\"");
        }
        if (!method.isEmpty()) {
            html.append(" method=\"").append(method).append("\"");
        }
        if (!enctype.isEmpty()) {
            // enctype only matters for POST, and file inputs need multipart/form-data.
            html.append(" enctype=\"").append(enctype).append("\"");
        }
        if (!target.isEmpty()) {
            // An empty target is left out, which makes the response replace the current page.
            html.append(" target=\"").append(target).append("\"");
        }
        if (!id.isEmpty()) {
            html.append(" id=\"").append(id).append("\"");
        }
        if (!classe.isEmpty()) {
            html.append(" class=\"").append(classe).append("\"");
        }
        html.append(" style=\"").append(style.getStyleHtml()).append("\"");
        html.append(">");

        // Ajout du contenu et des enfants (éléments du formulaire)
        if (!contenu.isEmpty()) {
            html.append(contenu);
        }
        for (Balise enfant : enfants) {
            html.append(enfant.toHtml());
        }

        html.append("</form>");
        return html.toString();
    }
}
