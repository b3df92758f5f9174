/*
 * Serializable config entry: id, name, icon, status and a list of product labels. Its string form
 * is its name, and identity rests on id and name only.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ConfigBean implements Serializable {


    public long id;
    public String name;
    public String icon;
    public int status;
    public List<ProductLabelList> productLabelList;


    public ConfigBean() {
    }



    /**
     * Returns name alone, so string conversion shows nothing but the name.
     */
    @Override
    public String toString() {
        return name;
    }



    /**
     * A non-static inner class, so each instance is bound to an enclosing ConfigBean.
     */
    public class ProductLabelList implements Serializable{

        public long id;
        public String name;
        public int productTypeId;
        public int status;
    }

    /**
     * Compares only id and name, matching hashCode; beans differing only in icon, status or label
     * list count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConfigBean area = (ConfigBean) o;
        return Objects.equals(id, area.id) &&
                Objects.equals(name, area.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
