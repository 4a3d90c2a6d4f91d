package cz.dorvaria.marklar.core.language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Jeden bundle slozeny z vice bundlu: klic se hleda postupne ve vsech pridanych.
 */
public class AggregateBundle extends ResourceBundle {

    private List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();

    public void addBundle(ResourceBundle bundle) {
        bundles.add(bundle);
    }

    /**
     * The first added bundle holding the key wins; null lets getString throw
     * MissingResourceException.
     */
    @Override
    protected Object handleGetObject(String key) {
        for (ResourceBundle bundle : bundles) {
            if (bundle.containsKey(key)) {
                return bundle.getObject(key);
            }
        }
        return null;
    }

    @Override
    public Enumeration<String> getKeys() {
        Set<String> keys = new LinkedHashSet<String>();
        for (ResourceBundle bundle : bundles) {
            keys.addAll(bundle.keySet());
        }
        return Collections.enumeration(keys);
    }
}
