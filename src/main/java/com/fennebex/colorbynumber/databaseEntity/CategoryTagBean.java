/*
 * Lets one Gson call turn a JSON array into a typed list of CategoriesBean rows.
 */
package com.fennebex.colorbynumber.databaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * category_json.json is a plain array of categories, which Template3DFragment reads as a list;
 * as a list itself, this class lets Gson fill it from the same array.
 */
public class CategoryTagBean extends ArrayList<CategoriesBean> {

    /**
     * Returns this list itself, so edits to the result show in the bean.
     */
    public List<CategoriesBean> getCategories() {
        return this;
    }
}
