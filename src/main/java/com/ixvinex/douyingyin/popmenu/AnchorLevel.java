/*
 * Selectable level option for a pop-up list, adding an id and a title to the inherited selection
 * flag.
 */
package com.ixvinex.douyingyin.popmenu;

import java.util.Objects;

/**
 * Description:    等级bean
 */
public class AnchorLevel extends CommonItem {

    public int itemId;
    public String itemTitle;

    public AnchorLevel(int itemId, String itemTitle, boolean isSelected) {
        this.itemId = itemId;
        this.itemTitle = itemTitle;
        this.isSelected = isSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a SelectItemBean or TeachModel with the same id and title never
        // equals an AnchorLevel.
        if (o == null || getClass() != o.getClass()) return false;
        AnchorLevel anchorLevel = (AnchorLevel) o;
        // isSelected is left out, so a selected and an unselected option with the same id and
        // title are equal and share a hash.
        return Objects.equals(itemId, anchorLevel.itemId) &&
                Objects.equals(itemTitle, anchorLevel.itemTitle);

    }

    @Override
    public int hashCode() {

        return Objects.hash(itemId, itemTitle);
    }

}
