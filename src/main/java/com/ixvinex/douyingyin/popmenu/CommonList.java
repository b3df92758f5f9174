/*
 * Records the options of a pop-up menu and which of them are chosen. The mode is fixed at
 * construction: true means single choice and false means multi choice. allList holds every option
 * passed to add, and selectList holds the chosen ones. In single mode, select clears the flags
 * only of items already in allList, so items should be added before they are selected.
 */
package com.ixvinex.douyingyin.popmenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:    记录pop选项基类
 */
public class CommonList {

    public List<CommonItem> allList = new ArrayList<>();
    public List<CommonItem> selectList = new ArrayList<>();
    public boolean single;//单选，true，true单选，false多选

    public CommonList(boolean single){
        this.single = single;
    }

    /**
     * In single mode the item replaces any earlier choice; in multi mode it is added to the choices.
     */
    public void select(CommonItem item) {//选中一个item
            if (single) {//单选
                item.isSelected = true;
                // Clearing before adding keeps at most one entry in selectList in single mode.
                selectList.clear();
                selectList.add(item);
                for (CommonItem commonItem : allList) {
                    if (commonItem != item) {
                        commonItem.isSelected = false;
                    }
                }
            } else {//多选
                item.isSelected = true;
                // contains relies on the items' equals, so an item equal by id and title to one
                // already chosen is not added twice.
                if (!selectList.contains(item)) {
                    selectList.add(item);
                }
            }

    }

    public void deselect(CommonItem item) {
    }

    public void add(CommonItem item) {
        allList.add(item);
        // In multi mode a preselected item only goes into allList; selectList stays unchanged
        // until select is called.
        if (item.isSelected) {
            if (single) {//单选
                selectList.clear();
                selectList.add(item);
            }
        }
    }

    public void clear() {
        allList.clear();
        selectList.clear();
    }
}
