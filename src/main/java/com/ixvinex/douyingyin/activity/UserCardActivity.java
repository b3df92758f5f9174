/*
 * Shows a teacher profile screen for the user id passed in the launching intent. onCreate binds
 * the views, gathers the five star icons into a list, sets up a three-column grid for comment tags
 * and a horizontal list for certificate names, then starts two independent HTTP requests. The
 * teacher callback fills the header, rating stars, lesson count, descriptions and the certificate
 * list. The comment callback turns paired desc/value lists into tag strings. Each callback appends
 * to its own backing list, then creates or refreshes the matching adapter, and may hide its
 * section's divider and title when it has nothing to show.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.CircleImageView;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.CommentCartBean;
import com.ixvinex.douyingyin.model.TeacherBean;
import com.ixvinex.douyingyin.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @package com.ixvinex.douyingyin.activity
 * @fileName UserCardActivity
 */
public class UserCardActivity extends BaseActivity {

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_star1)
    ImageView ivStar1;
    @BindView(R.id.iv_star2)
    ImageView ivStar2;
    @BindView(R.id.iv_star3)
    ImageView ivStar3;
    @BindView(R.id.iv_star4)
    ImageView ivStar4;
    @BindView(R.id.iv_star5)
    ImageView ivStar5;
    @BindView(R.id.ll_star)
    LinearLayout llStar;
    @BindView(R.id.tv_clazz)
    TextView tvClazz;
    @BindView(R.id.iv_chat)
    ImageView ivChat;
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

    /**
     * Starts this screen with the given uid stored under the "uid" extra, which onCreate reads
     * back; no other extras are needed.
     */
    public static void comeIn(Activity activity, long uid) {
        Intent intent = new Intent(activity, UserCardActivity.class);
        intent.putExtra("uid", uid);
        activity.startActivity(intent);
    }

    /**
     * Each adapter is created lazily on the first successful response and reused afterwards; it
     * wraps one of the lists below, so updates go through that list plus notifyDataSetChanged.
     */
    private BaseAdapter<String, BaseHolder> adapterCertcart;
    private BaseAdapter<String, BaseHolder> adapterComment;
    private long uid;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    /**
     * Holds the star icons in order one to five and is filled in onCreate after binding; index i
     * is made visible for the (i+1)-th star of the average rating.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    /**
     * These backing lists are shared with the adapters, and the request callbacks only append to
     * them.
     */
    private List<String> listComment = new ArrayList<>();
    private List<String> listCertcart = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the extra is missing, and that 0 is then sent to both requests.
        uid = getIntent().getLongExtra("uid", 0);
        setContentView(R.layout.activity_user_card);
        // Binding must come after setContentView so the annotated fields can be found in the
        // inflated layout, and before any code below touches them.
        ButterKnife.bind(this);
        getHeadBar().setTitle("老师主页");


        // The list is filled here rather than at field declaration because the star fields stay
        // null until binding runs.
        imageViewList.add(ivStar1);
        imageViewList.add(ivStar2);
        imageViewList.add(ivStar3);
        imageViewList.add(ivStar4);
        imageViewList.add(ivStar5);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);

        // The item spacing is converted from 5 dp to pixels for the current screen density.
        recyclerComment.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 5)));
        recyclerComment.setLayoutManager(gridLayoutManager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerCertcart.setLayoutManager(layoutManager);


        // The two requests run independently, and their callbacks may arrive in either order
        // because each touches only its own list, adapter and views.
        teacher(uid);
        teachercomment(uid);

    }

    /**
     * Builds the adapter on the first call and attaches it to the grid; later calls only refresh
     * it, so the same adapter keeps reading listComment as it grows.
     */
    private void initAdapterComment() {
        if (adapterComment == null) {
            adapterComment = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_comment_comment, listComment) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    String keyname = listComment.get(position);
                    TextView tv_title = helper.getView(R.id.tv_title);
                    tv_title.setText(keyname);
                }
            };

            recyclerComment.setAdapter(adapterComment);
        }
        adapterComment.notifyDataSetChanged();
    }

    /**
     * Works like initAdapterComment but for the horizontal certificate list backed by
     * listCertcart.
     */
    private void initAdapterCertcart() {
        if (adapterCertcart == null) {
            adapterCertcart = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_comment_cert, listCertcart) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    String keyname = listCertcart.get(position);
                    TextView tv_title = helper.getView(R.id.tv_title);
                    tv_title.setText(keyname);
                }
            };

            recyclerCertcart.setAdapter(adapterCertcart);
        }
        adapterCertcart.notifyDataSetChanged();
    }

    /**
     * Fetches comment tags for the teacher and pairs data.desc with data.value by index, e.g. desc
     * ["patient"] with value [12] becomes the tag "patient(12)". A failed request or null data
     * leaves the section untouched.
     */
    private void teachercomment(long uid) {
        HttpUtils.teachercomment(uid, new BaseEntityOb<CommentCartBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, CommentCartBean data, String msg) {
                if (isSuccess) {
                    if (data != null) {

                        // Pairing needs both lists to be non-empty and of equal length. Otherwise
                        // the divider v3 and title tv3 are hidden and no adapter is created, so
                        // the grid stays empty.
                        if (data.value.size() == 0 || data.desc.size() == 0 || data.value.size() != data.desc.size()) {
                            v3.setVisibility(View.GONE);
                            tv3.setVisibility(View.GONE);
                            return;
                        }

                        for (int i = 0; i < data.desc.size(); i++) {
                            listComment.add(data.desc.get(i) + "(" + data.value.get(i) + ")");
                        }
                        initAdapterComment();
                    }
                }
            }
        });
    }

    /**
     * Fetches the teacher's profile and fills the header and detail views; nothing changes when
     * the request fails or returns null.
     */
    private void teacher(long uid) {
        HttpUtils.teacher(uid, new BaseEntityOb<TeacherBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, TeacherBean data, String msg) {
                if (isSuccess) {
                    if (data != null) {


                        // The click listener is attached only once profile data arrives, so
                        // tapping chat before then does nothing. It passes uid as text along with
                        // the nickname and avatar path.
                        ivChat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChatWithUserActivity.chatWithUser(activity, uid + "", data.nickname,data.imgPath);
                            }
                        });

                        tvNickname.setText(data.nickname);
                        ImageLoader.getInstance().loadHead(activity, data.imgPath, ivHead);
                        String degree = "";
                        // Codes 1 to 4 map to a degree label. Any other value keeps the empty
                        // string, so the title shows just the school followed by a trailing space.
                        switch (data.degree) {

                            case 1://大专
                                degree = "大专";
                                break;

                            case 2://本科
                                degree = "本科";
                                break;
                            case 3://研究生
                                degree = "研究生";
                                break;
                            case 4://博士
                                degree = "博士";
                                break;
                        }

                        tvTitle.setText(data.graduatedSchool + " " + degree);

                        // Shows the first starAvg icons, e.g. starAvg 3 reveals ivStar1 to
                        // ivStar3. When starAvg exceeds five, no icon is changed at all. The
                        // remaining icons keep their current visibility.
                        if (imageViewList.size() >= data.starAvg) {
                            for (int i = 0; i < data.starAvg; i++) {
                                imageViewList.get(i).setVisibility(View.VISIBLE);
                            }
                        }


                        // Builds the lesson line as prefix, count, suffix, with only the count
                        // colored red; SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to
                        // text appended after the number.
                        SpannableStringBuilder teachNum = new SpannableStringBuilder("累计讲课");
                        SpannableString sb = new SpannableString(String.valueOf(data.teachNum));
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                        sb.setSpan(foregroundColorSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        teachNum.append(sb);
                        teachNum.append("节");
                        tvClazz.setText(teachNum);

                        tvGoodness.setText(data.goodness);

                        levelDesc.setText(data.levelDesc);
                        labelDesc.setText(data.labelDesc);
                        // A teach time equal to the string "0" hides both its value and its label.
                        // Any other value is shown with a year suffix, e.g. "5" is displayed as 5
                        // followed by the suffix.
                        if (data.teachTime.equals("0")) {
                            teachTime.setVisibility(View.GONE);
                            tvTeachTime.setVisibility(View.GONE);
                        } else {
                            teachTime.setText(String.format("%s年", data.teachTime));
                        }


                        // Adds one label for each certificate image path that is neither null nor
                        // empty, in the fixed order degree, teaching, other; only the labels go
                        // into the list, not the paths.
                        if (!TextUtils.isEmpty(data.degreeCertImg)) {
                            listCertcart.add("学位证");
                        }
                        if (!TextUtils.isEmpty(data.teachCertImg)) {
                            listCertcart.add("教师资格证");
                        }
                        if (!TextUtils.isEmpty(data.otherCertImg)) {
                            listCertcart.add("其它荣誉证");
                        }

                        // The adapter is created even when no certificate exists, and in that case
                        // the section's divider v4 and title tv4 are hidden.
                        initAdapterCertcart();

                        if (listCertcart.size() == 0) {
                            v4.setVisibility(View.GONE);
                            tv4.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });
    }

}
