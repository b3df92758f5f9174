/*
 * Adds an existing user as a member by entering their uid. Typing into etMemberUid triggers a
 * lookup once the trimmed text is 8 characters long. The result fills in the nickname and grade
 * and enables tvEnter, but only for a user with cusType 0. Submitting requires a real name and
 * sends the current uid, the member uid and the real name. On success the form is cleared.
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class StudentAddRightFragment extends BaseFragment {


    @BindView(R.id.et_memberUid)
    EditText etMemberUid;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_levelDesc)
    TextView tvLevelDesc;
    @BindView(R.id.et_realname)
    EditText etRealname;
    @BindView(R.id.tvEnter)
    TextView tvEnter;
    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_student_add_right, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        etRealname.setFocusable(true);

        etMemberUid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any length other than 8, such as 7 or 0 characters, blanks the nickname and
                // grade and disables submit.
                if (s.toString().trim().length() == 8){
                    HttpUtils.getUserInfo(Long.parseLong(s.toString().trim()),
                            new BaseEntityOb<UserInfo>() {
                        @Override
                        public void onDataDeal(boolean success, UserInfo userInfo, String msg) {
                            if (success && userInfo != null){
                                // Users whose cusType is not 0 get a toast, and submit is not
                                // enabled for them.
                                if (userInfo.cusType != 0){
                                    showToast("该用户不能添加");
                                    return;
                                }
                                tvNickname.setText(userInfo.nickname);
                                tvLevelDesc.setText(userInfo.gradeDesc);
                                tvEnter.setEnabled(true);
                            }else {
                                showToast(msg);
                            }
                        }
                    });
                }else {
                    tvNickname.setText("");
                    tvLevelDesc.setText("");
                    tvEnter.setEnabled(false);
                }

            }
        });

        // Only the real name is checked here, because submit is enabled only after a lookup that
        // passed.
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(etRealname.getText().toString().trim())) {
                    showToast("请输入真实姓名");
                    return;
                }

                organmemberAdd();
            }
        });

    }

    private void organmemberAdd() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        // The member uid is sent as the trimmed text, not as a parsed number.
        map.put("memberUid", etMemberUid.getText().toString().trim());
        map.put("realname", etRealname.getText().toString().trim());

        HttpUtils.organmemberAdd(map, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean success, String s, String msg) {
                showToast(msg);
                if(success) {
                    etRealname.setText("");
                    // Clearing this field fires the watcher at length 0, which blanks the nickname
                    // and grade and disables submit again.
                    etMemberUid.setText("");
                    etMemberUid.requestFocus();
                }
            }
        });

    }


}
