/*
 * Selectable generic option for a pop-up list, adding an id and a title to the inherited selection
 * flag.
 */
package com.ixvinex.douyingyin.popmenu;

import java.util.Objects;

/**
 * Description:    选项bean
 */
public class SelectItemBean extends CommonItem {

    public int itemId;
    public String itemTitle;

    public SelectItemBean(int itemId, String itemTitle, boolean isSelected) {
        this.itemId = itemId;
        this.itemTitle = itemTitle;
        this.isSelected = isSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass check, an AnchorLevel or TeachModel with the same id and title
        // is never equal to this type.
        if (o == null || getClass() != o.getClass()) return false;
        SelectItemBean anchorLevel = (SelectItemBean) o;
        // isSelected is ignored, so options that differ only in their selection state compare
        // equal and hash alike.
        return Objects.equals(itemId, anchorLevel.itemId) &&
                Objects.equals(itemTitle, anchorLevel.itemTitle);

    }

    @Override
    public int hashCode() {

        return Objects.hash(itemId, itemTitle);
    }

}
