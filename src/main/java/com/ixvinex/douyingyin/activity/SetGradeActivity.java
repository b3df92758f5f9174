/*
 * Lets the user pick a grade. loadData fetches the grade config, marks one level as selected and
 * shows it through ProductAdapter. Confirm sends the uid and the selectedDes id to usergrade; on
 * success the returned UserInfo is copied into the shared user, RESULT_OK is set and the screen
 * closes. Skip closes without setting a result.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.adapter.ProductAdapter;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class SetGradeActivity extends BaseActivity {
    protected RecyclerView productView;
    private GradeConfigBean gradeConfigBean;

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setgrade);

        initview();
        loadData();

    }


    private void initview() {
        productView = (RecyclerView) findViewById(R.id.product_view);
        productView.setLayoutManager(new LinearLayoutManager(this));
        productView.setNestedScrollingEnabled(false);

        findViewById(R.id.vEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs the config loaded and selectedDes set; nothing in this class
                // assigns selectedDes.
                if (gradeConfigBean == null || gradeConfigBean.selectedDes == null) {
                    showToast("请选择年级");
                    return;
                }
                usergrade();
            }
        });

        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setResult, so the caller gets the default canceled result.
                destroyActivity();
            }
        });

    }

    private void loadData() {
        HttpUtils.getConfigNew(new BaseEntityOb<GradeConfigBean>() {
            @Override
            public void onDataDeal(boolean success, GradeConfigBean data, String message) {
                if (success && data != null) {
                    gradeConfigBean = data;
                    // A grade of 0 is taken as none, and then the first level of the first group
                    // is selected, which needs both lists to be non-empty. Otherwise the labeled
                    // break stops at the first level whose id equals the grade, and nothing is
                    // selected if no id matches.
                    if (UserInfo.getUserInfo().grade != 0) {
                        // 只选中第一个与用户年级相同的等级
                        outer:
                        for (GradeConfigBean.EduBean eduBean : gradeConfigBean.edu) {
                            for (GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean anchorServiceLabel : eduBean.anchorServiceLabelLevelList) {
                                if (anchorServiceLabel.id == UserInfo.getUserInfo().grade) {
                                    anchorServiceLabel.isSelect = true;
                                    break outer;
                                }
                            }
                        }
                    } else {
                        gradeConfigBean.edu.get(0).anchorServiceLabelLevelList.get(0).isSelect = true;
                    }
                    productView.setAdapter(new ProductAdapter(activity, gradeConfigBean));
                }
            }
        });
    }

    private void usergrade() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("grade", gradeConfigBean.selectedDes.id);
        HttpUtils.usergrade(map, new BaseEntityOb<UserInfo>() {
            @Override
            public void onDataDeal(boolean success, UserInfo data, String message) {
                if (success && data != null) {
                    // setResult comes before destroyActivity so the caller receives RESULT_OK; on
                    // failure the server message is shown and the screen stays open.
                    setResult(RESULT_OK);
                    UserInfo.getUserInfo().setInfo(data);
                    destroyActivity();
                } else {
                    showToast(message);
                }

            }
        });
    }

}
