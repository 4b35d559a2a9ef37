package org.lorravio.web;

/**
 * La classe Page représente une page HTML.
 * Elle permet de définir un titre pour la page et de rendre son contenu HTML.
 */
public class Page {
    private String title; // Titre de la page

    /**
     * Constructeur de la classe Page.
     * Initialise une page avec un titre spécifique.
     * 
     * @param title Le titre de la page HTML.
     */
    public Page(String title) {
        this.title = title;
    }

    /**
     * Génère le contenu HTML de la page.
     * Exemple : création d'un bouton dans une `<div>`.
     * 
     * @return Une chaîne représentant le contenu HTML de la page.
     */
    public String render() {
        // Création d'une div avec une classe CSS "haha"
        Div div1 = new Div();
        // render returns only a div fragment, with no html, head or body.
        div1.setClasse("haha");

        // Création d'un bouton avec une valeur "Clique moi"
        Button b = new Button();
        // Each call builds new elements, so repeated calls give identical output.
        b.setValue("Clique moi");

        // Ajout du bouton comme enfant de la div
        div1.ajouterEnfant(b);

        // Génération du contenu HTML de la div
        return div1.toHtml();
    }
}
