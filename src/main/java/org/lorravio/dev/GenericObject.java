/*
 * Holds a named bag of string-keyed attributes plus a free-form context string. All the attribute
 * helpers act on whatever map getAttributes returns, so replacing the map through setAttributes
 * redirects them.
 */
package org.lorravio.dev;

import java.util.HashMap;

public class GenericObject {
    private String name;
    /**
     * The getter hands out this live map, not a copy, so callers' changes show up here.
     */
    private HashMap<String , Object> attributes = new HashMap<>();
    private String context;

    public GenericObject(){};
    public GenericObject(String name){
        this.name = name;
    }


    // Manipulating Attributes
    public void addAttribute(String attributeName, Object attribute){
        // Putting an existing name replaces its value; HashMap also accepts a null name or value.
        this.getAttributes().put(attributeName, attribute);
    }
    public void removeAttribute(String attributeName){
        this.getAttributes().remove(attributeName);
    }
    public void clearAttributes(){
        this.getAttributes().clear();
    }
    /**
     * Returns null both for an absent name and for a name stored with null.
     */
    public Object getAttribute(String attributeName){
        return this.getAttributes().get(attributeName);
    }
    
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public HashMap<String, Object> getAttributes() {
        return attributes;
    }
    public void setAttributes(HashMap<String, Object> attribute) {
        this.attributes = attribute;
    }
    public String getContext() {
        return context;
    }
    public void setContext(String context) {
        this.context = context;
    }

}
