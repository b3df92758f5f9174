/*
 * Serializable config entry whose label levels nest one list deeper than ConfigBean. Each
 * ProductLableLevel holds a list of ProductLabelLevelRel entries with float minimum and maximum
 * prices and a unit code. toString, equals and hashCode follow ConfigBean's rules on name, id and
 * name.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ConfigBeanNew implements Serializable {
    

    public long id;
    public String name;
    public String icon;
    public int status;
    public List<ProductLableLevel> productLableLevelList;

    public ConfigBeanNew() {
    }


    /**
     * Returns only name, so string conversion shows nothing but the name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing ConfigBeanNew.
     */
    public class ProductLableLevel implements Serializable{

        public long id;
        public int productTypeId;
        public int status;
        public String name;
        public List<ProductLabelLevelRel> productLabelLevelRelList;


    }


    /**
     * Declared directly inside ConfigBeanNew rather than inside ProductLableLevel, although that
     * class holds the list of these.
     */
    public class ProductLabelLevelRel implements Serializable{

        public long levelId;
        public String levelName;
        public String labelName;
        public int productTypeId;
        public long productLabelId;
        public float minPrice;
        public float maxPrice;
        public int unit;
        

    }

    /**
     * Equality and hashCode use only id and name; icon, status and the level list are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConfigBeanNew area = (ConfigBeanNew) o;
        return Objects.equals(id, area.id) &&
                Objects.equals(name, area.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
