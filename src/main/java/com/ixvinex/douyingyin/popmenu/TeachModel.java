/*
 * Selectable teaching-mode option for a pop-up list, adding an id and a title to the inherited
 * selection flag.
 */
package com.ixvinex.douyingyin.popmenu;

import java.util.Objects;

/**
 * Description:    教学模式bean
 */
public class TeachModel extends CommonItem {

    public int itemId;
    public String itemTitle;

    public TeachModel(int itemId, String itemTitle, boolean isSelected) {
        this.itemId = itemId;
        this.itemTitle = itemTitle;
        this.isSelected = isSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so other CommonItem subclasses with the same id and title
        // are not equal to this one.
        if (o == null || getClass() != o.getClass()) return false;
        TeachModel teachModel = (TeachModel) o;
        // Equality ignores isSelected, so selected and unselected copies of one option match and
        // hash alike.
        return Objects.equals(itemId, teachModel.itemId) &&
                Objects.equals(itemTitle, teachModel.itemTitle);

    }

    @Override
    public int hashCode() {

        return Objects.hash(itemId, itemTitle);
    }

}
