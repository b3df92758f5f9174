/*
 * Bottom sheet that lets the user pick one ConfigBeanNew entry from a wheel and hands it to a
 * listener. The list passed to the constructor feeds the first wheel through setUpData at the end
 * of onCreate, and the second and third wheels are hidden. On confirm, the first wheel's current
 * index is mapped back into the list and passed on, while the other two entries given to enter are
 * null. Cancel only dismisses.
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
import com.ralviria.common.utils.LogTool;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.model.ConfigBeanNew;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeChooseDialog extends BottomDialog implements OnWheelChangedListener{
    /**
     * Defaults to an empty list for the one-argument constructor, so the wheel shows nothing and
     * confirm reports a null entry.
     */
    private List<ConfigBeanNew> areasList = new ArrayList<>();

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    private ClickListener onClickListener;

    public ServiceTypeChooseDialog(Context context) {
        super(context);
    }

    public ServiceTypeChooseDialog(Context context, List<ConfigBeanNew> areas) {
        super(context);
        // The list is stored as given, so later changes the caller makes to it are visible here.
        this.areasList = areas;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_picker_servicetype_bottom);
        mViewProvince = findViewById(R.id.wheelFirst);
        mViewCity = findViewById(R.id.wheelSecond);
        mViewDistrict = findViewById(R.id.wheelThird);
        // Only the first wheel is shown; the other two still get change listeners and visible-item
        // counts.
        mViewCity.setVisibility(View.GONE);
        mViewDistrict.setVisibility(View.GONE);

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);

        View cancelView = findViewById(R.id.dialog_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View enterView = findViewById(R.id.dialog_enter);
        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigBeanNew areaP = null,areaC = null,areaA = null;
                int pCurrent = mViewProvince.getCurrentItem();
                mViewCity.getCurrentItem();
                mViewDistrict.getCurrentItem();



                // The bounds check stops an out-of-range index from throwing, for example index 0
                // with an empty list; areaP then stays null.
                if (pCurrent >= 0 && pCurrent < areasList.size()) {
                    areaP = areasList.get(pCurrent);
                    List<ConfigBeanNew.ProductLableLevel> citys = areaP.productLableLevelList;
                    if (citys == null) {
                        citys = new ArrayList<>();
                    }

                }
                LogTool.e("areaP  "+areaP + "   areaC    "+areaC+"   areaA    "+areaA);
                if(ServiceTypeChooseDialog.this.onClickListener != null){
                    // Confirm does not dismiss the dialog; the listener receives the dialog and
                    // must close it.
                    onClickListener.enter(ServiceTypeChooseDialog.this,areaP,areaC,areaA);
                }

            }
        });

        // Must run after the wheels are looked up above, since it sets their adapter and visible
        // counts.
        setUpData();
    }



    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    /**
     * Updates the province wheel
     */
    private void setUpData() {
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(getContext(), areasList));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
    }

    /**
     * Updates the city wheel
     */
    private void updateCities() {
        // Builds the second wheel from the productLableLevelList of the entry selected in the
        // first wheel. It falls back to an empty list when the index is out of range or the list
        // is null, then moves the selection back to the top item.
        int pCurrent = mViewProvince.getCurrentItem();
        List<ConfigBeanNew.ProductLableLevel> citys = null;
        if (pCurrent >= 0 && pCurrent < areasList.size()) {
            ConfigBeanNew areaP = areasList.get(pCurrent);
            citys = areaP.productLableLevelList;
        }
        if (citys == null) {
            citys = new ArrayList<>();
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(getContext(), citys));
        mViewCity.setCurrentItem(0);
    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the picked entry and two more entries, any of which may be null.
     */
    public interface ClickListener{
        void enter(BaseDialog dialog, ConfigBeanNew areaP, ConfigBeanNew areaC, ConfigBeanNew areaA);
    }
}
