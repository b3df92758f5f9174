/*
 * Shows one teacher's profile card for the uid passed in the fragment arguments. onCreateView
 * inflates the layout and binds its views with ButterKnife. onViewCreated then sets up two
 * RecyclerViews and sends two HTTP requests: one for the teacher's details and certificate images,
 * and one for comment tags. Each response refills a list that its adapter also holds, then
 * attaches or refreshes that adapter. When a section has nothing to show, the response hides that
 * section's header views. The Unbinder stored in onCreateView is released in onDestroy, so
 * onCreateView must have run first.
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.CommentCartBean;
import com.ixvinex.douyingyin.model.TeacherBean;
import com.ixvinex.douyingyin.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TeacherCardFragment extends BaseFragment {
    @BindView(R.id.tv_goodness)
    TextView tvGoodness;
    @BindView(R.id.recycler_comment)
    RecyclerView recyclerComment;
    @BindView(R.id.recycler_certcart)
    RecyclerView recyclerCertcart;
    @BindView(R.id.levelDesc)
    TextView levelDesc;
    @BindView(R.id.labelDesc)
    TextView labelDesc;
    @BindView(R.id.teachTime)
    TextView teachTime;
    @BindView(R.id.v_1)
    View v1;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.v_2)
    View v2;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_levelDesc)
    TextView tvLevelDesc;
    @BindView(R.id.tv_labelDesc)
    TextView tvLabelDesc;
    @BindView(R.id.tv_teachTime)
    TextView tvTeachTime;
    @BindView(R.id.v_3)
    View v3;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.v_4)
    View v4;
    @BindView(R.id.tv_4)
    TextView tv4;
    @BindView(R.id.tv_workTime)
    TextView tvWorkTime;
    @BindView(R.id.workTime)
    TextView workTime;
    private long uid;
    private List<ImageView> imageViewList = new ArrayList<>();
    private View view;
    /**
     * This list backs adapterComment, and the adapter holds this same object. It is therefore
     * cleared and refilled in place, never replaced.
     */
    private List<String> listComment = new ArrayList<>();
    /**
     * This list backs adapterCertcart in the same way. It holds one display label per certificate
     * image the teacher has.
     */
    private List<String> listCertcart = new ArrayList<>();
    private BaseAdapter<String, BaseHolder> adapterComment;
    private BaseAdapter<String, BaseHolder> adapterCertcart;
    private Unbinder unbinder;

    /**
     * The uid is stored under "uid", and onViewCreated reads it back. The boxed Long is unboxed
     * for putLong, so a null argument throws NullPointerException.
     */
    public static TeacherCardFragment newInstance(Long uid) {

        TeacherCardFragment fragment = new TeacherCardFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind sets every bound view field to null. A second call throws IllegalStateException,
        // as the generated binding class shows.
        unbinder.unbind();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Detaches a previously inflated root from its old parent before inflating a new one;
        // getParent returns null if it is already detached, and then nothing is removed.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // With a null root, the inflater has no parent to apply the layout's top-level layout_
        // attributes to.
        view = inflater.inflate(R.layout.fragment_teacher_card, null);
        // Binding has to follow inflation, because it looks the views up inside the newly inflated
        // root. The returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // A missing uid reads as 0, and that 0 is then sent in both requests below.
        uid = bundle.getLong("uid", 0);
        // The layout managers are set before either request, so each adapter attached from a
        // response has one to work with.
        initview();
        teacher(uid);
        teachercomment(uid);
    }

    private void initview() {
        // Comment tags are laid out in a three-column grid. The 5 dp spacing is converted to
        // pixels for the current screen density.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        recyclerComment.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 5)));
        recyclerComment.setLayoutManager(gridLayoutManager);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerCertcart.setLayoutManager(linearLayoutManager);
    }

    /**
     * 点评
     */
    private void initAdapterComment() {
        // The adapter is created only once. Later calls re-attach it and notify it, which redraws
        // whatever listComment now holds.
        if (adapterComment == null) {
            adapterComment = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_comment_comment,
                    listComment) {
                @Override
                protected void convert(final BaseHolder helper, int position) {
                    final String keyname = listComment.get(position);
                    TextView tv_title = helper.getView(R.id.tv_title);
                    tv_title.setText(keyname);
                }
            };
        }
        recyclerComment.setAdapter(adapterComment);
        adapterComment.notifyDataSetChanged();
    }

    /**
     * 证书
     */
    private void initAdapterCertcart() {
        // Like the comment adapter, this one is built once and then refreshed to redraw the
        // refilled listCertcart.
        if (adapterCertcart == null) {
            adapterCertcart = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_comment_cert,
                    listCertcart) {
                @Override
                protected void convert(final BaseHolder helper, int position) {
                    final String keyname = listCertcart.get(position);
                    TextView tv_title = helper.getView(R.id.tv_title);
                    tv_title.setText(keyname);
                }
            };
        }
        recyclerCertcart.setAdapter(adapterCertcart);
        adapterCertcart.notifyDataSetChanged();
    }

    //教师点评
    private void teachercomment(long uid) {
        HttpUtils.teachercomment(uid, new BaseEntityOb<CommentCartBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, CommentCartBean data, String msg) {
                // On a failed request or null data, nothing changes: the section stays visible
                // with whatever it showed before.
                if (isSuccess && null != data) {
                    // The loop below pairs desc and value by index. So the section header v3/tv3
                    // is hidden when either list is empty or their sizes differ, for example 3
                    // descs and 2 values.
                    if (data.value.size() == 0 || data.desc.size() == 0 || (data.value.size() != data.desc.size())) {
                        v3.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                    } else {
                        listComment.clear();
                        for (int i = 0; i < data.desc.size(); i++) {
                            // Each label is desc with its value in brackets, such as a desc of "A"
                            // and a value of 5 giving "A(5)". The list is cleared first, so a
                            // repeated call replaces the items.
                            listComment.add(data.desc.get(i) + "(" + data.value.get(i) + ")");
                        }
                        initAdapterComment();
                    }
                }
            }
        });
    }

    //教师资料信息与证书
    private void teacher(long uid) {
        HttpUtils.teacher(uid, new BaseEntityOb<TeacherBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, TeacherBean data, String msg) {
                // On failure or null data, every view keeps the text it got from the layout or
                // from an earlier response.
                if (isSuccess && null != data) {
                    tvGoodness.setText(data.goodness);
                    levelDesc.setText(data.levelDesc);
                    labelDesc.setText(data.labelDesc);
                    // TextUtils.isEmpty is true for both null and "". Either way, both the
                    // work-time label and its value are hidden.
                    if (TextUtils.isEmpty(data.workTime)) {
                        tvWorkTime.setVisibility(View.GONE);
                        workTime.setVisibility(View.GONE);
                    } else {
                        workTime.setText(data.workTime);
                    }
                    // The list is rebuilt from scratch for each response. One fixed label is added
                    // per non-empty image path, in degree, teaching, other order, so it ends with
                    // zero to three items.
                    listCertcart.clear();
                    if (!TextUtils.isEmpty(data.degreeCertImg)) {
                        listCertcart.add("学位证");
                    }
                    if (!TextUtils.isEmpty(data.teachCertImg)) {
                        listCertcart.add("教师资格证");
                    }
                    if (!TextUtils.isEmpty(data.otherCertImg)) {
                        listCertcart.add("其它荣誉证");
                    }
                    initAdapterCertcart();
                    // The adapter is attached even when the list is empty. In that case the
                    // certificate header v4/tv4 is hidden instead.
                    if (listCertcart.size() == 0) {
                        v4.setVisibility(View.GONE);
                        tv4.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
