/*
 * A bottom sheet that shows a list of T items on a single wheel and, on confirm, passes the item
 * at the wheel's current position to a ClickListener. onCreate builds the views and fills the
 * wheel from areasList, which only the constructor sets. The layout's second and third wheels are
 * hidden, so only the first takes part.
 */
package com.ixvinex.douyingyin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.BottomDialog;
import com.ralviria.common.pick.OnWheelChangedListener;
import com.ralviria.common.pick.WheelView;
import com.ralviria.common.pick.adapters.ArrayWheelAdapter;
import com.ixvinex.douyingyin.R;

import java.util.ArrayList;
import java.util.List;

public class BottomChooseDialog<T> extends BottomDialog implements OnWheelChangedListener {

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    private ClickListener onClickListener;

    //一级联动数据
    private List<T> areasList = new ArrayList<T>();

    /**
     * With this constructor areasList stays empty, so confirm always reports null.
     */
    public BottomChooseDialog(Context context) {
        super(context);
    }

    public BottomChooseDialog(Context context, List<T> areasList) {
        super(context);
        this.areasList = areasList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_picker_item_bottom);

        mViewProvince = (WheelView) findViewById(R.id.wheelFirst);
        mViewCity = (WheelView) findViewById(R.id.wheelSecond);
        mViewDistrict = (WheelView) findViewById(R.id.wheelThird);

        // Only the first level is shown; these two wheels stay hidden and never get an adapter.
        mViewCity.setVisibility(View.GONE);
        mViewDistrict.setVisibility(View.GONE);

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);

        View dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View dialog_enter = findViewById(R.id.dialog_enter);
        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                T curP = null;

                int pCurrent = mViewProvince.getCurrentItem();
                // The index is checked against the list size. An empty list (index 0 is not below
                // size 0) or an out-of-range position gives null instead of an exception.
                if (pCurrent >= 0 && pCurrent < areasList.size())
                    curP = areasList.get(pCurrent);

                // With no listener set, confirm does nothing and the dialog stays open, since this
                // handler never dismisses it.
                if (BottomChooseDialog.this.onClickListener != null)
                    BottomChooseDialog.this.onClickListener.enter(BottomChooseDialog.this, curP);

            }
        });

        setUpData();
    }

    /**
     * 设置数据，只展示第一级
     */
    private void setUpData() {

        // The adapter wraps the same areasList that confirm indexes, so wheel positions and list
        // indexes match. The wheel shows seven rows at once.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<T>(getContext(), areasList));
        mViewProvince.setVisibleItems(7);
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }


    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener<T> {
        void enter(BaseDialog dialog, T selectT);
    }

}
