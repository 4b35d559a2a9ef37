/*
 * Builds small tag trees and compares toHtml to exact strings. Attributes come in a fixed order
 * per tag, with style written last on each tag here, as style="" when no Style was set. Text
 * content is written before the children.
 */
package org.lorravio.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BaliseTest {

    @Test
    void tagsRenderTheirAttributesStyleContentAndChildren() {
        Style style = new Style();
        style.ajouterPropriete("color", "red");
        style.ajouterPropriete("margin", "0");
        Div div = new Div();
        div.setId("main");
        div.setClasse("box");
        div.setStyle(style);
        // The level given to H becomes the tag name, h1 here.
        H titre = new H(1);
        titre.setContenu("Titre");
        A lien = new A();
        lien.setHref("/accueil");
        lien.setContenu("Accueil");
        P p = new P();
        p.setContenu("Texte");
        p.ajouterEnfant(new Span());
        div.ajouterEnfant(titre);
        div.ajouterEnfant(lien);
        div.ajouterEnfant(p);
        // The Style properties come out joined by a space, each ending with ";", in the order they
        // were added.
        assertEquals("<div id=\"main\" class=\"box\" style=\"color: red; margin: 0;\"><h1 style=\"\">Titre</h1>"
                + "<a href=\"/accueil\" style=\"\">Accueil</a><p style=\"\">Texte<span style=\"\"></span></p></div>", div.toHtml());
    }

    @Test
    void formTagsRenderTheirOwnAttributes() {
        Form form = new Form();
        form.setAction("/envoyer");
        form.setEnctype("multipart/form-data");
        Label label = new Label();
        label.setForId("nom");
        label.setContenu("Nom");
        I icone = new I();
        icone.setClasse("fa");
        Button bouton = new Button();
        bouton.setType("submit");
        bouton.setOnclick("valider()");
        bouton.ajouterEnfant(icone);
        Li li = new Li();
        li.setId("l1");
        li.setContenu("Un");
        li.ajouterEnfant(new Span());
        form.ajouterEnfant(label);
        form.ajouterEnfant(bouton);
        form.ajouterEnfant(li);
        // The form writes method="POST" although the test never sets a method.
        assertEquals("<form action=\"/envoyer\" method=\"POST\" enctype=\"multipart/form-data\" style=\"\">"
                + "<label for=\"nom\" style=\"\">Nom</label>"
                + "<button type=\"submit\" onclick=\"valider()\" style=\"\"><i class=\"fa\" style=\"\"></i></button>"
                + "<li id=\"l1\" style=\"\">Un<span style=\"\"></span></li></form>", form.toHtml());
    }

    @Test
    void pageRendersItsButtonInADiv() {
        // Only the div with class haha and its button come out; the "Accueil" passed to Page does
        // not appear.
        assertEquals("<div class=\"haha\" style=\"\"><button type=\"button\" value=\"Clique moi\" style=\"\"></button></div>",
                new Page("Accueil").render());
    }
}
