/*
 * Lets the user pick one class package for the anchor service passed in the "SERVICE" extra and
 * pay for it with diamonds. onCreate reads the service, builds the views, then requests the
 * package list, whose result fills allList and the adapter. Tapping a row stores its index in
 * mposition and redraws the list. The buy button checks that index against the cached diamond
 * balance, then either posts the purchase or offers the charge screen under request code 996. When
 * that screen returns OK with a package still selected, the balance is fetched again, and a type 2
 * package is bought automatically if the user can now afford it.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.AnchorServiceBean;
import com.ixvinex.douyingyin.model.ClassPacakgeGoldBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买课程
 */
public class BuyServiceHighActivity extends BaseActivity {

	private RecyclerView recycler;
	private TextView tv_totalClass;
	private TextView tv_clazz;
	private TextView tv_freeClazz;
	private TextView tv_totalPrice;
	/**
	 * Backing list shared by the adapter and the buy logic; it is only appended to, so an index
	 * stored in mposition keeps pointing at the same package.
	 */
	private List<ClassPacakgeGoldBean> allList = new ArrayList<>();

	private AnchorServiceBean service;

	@Override
	protected boolean isShowHeadBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before initView, which uses service.nickname; if the extra is missing,
		// service is null and those reads fail.
		service = (AnchorServiceBean) getIntent().getSerializableExtra("SERVICE");
		setContentView(R.layout.activity_buy_service_high);
		getHeadBar().setTitle("购买课时");
		initView();
		classpacakgegoldlist(service);
	}

	private TextView tv_tip;
	private TextView tv_charge;
	private TextView tv_buy;
	private TextView tv_diamond;
	private TextView tv_nickname;

	private void initView() {
		recycler = findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(activity, 1, false));
		recycler.addItemDecoration(new HLineDivider());

		tv_totalClass = findViewById(R.id.tv_totalClass);
		tv_clazz = findViewById(R.id.tv_clazz);
		tv_freeClazz = findViewById(R.id.tv_freeClazz);
		tv_totalPrice = findViewById(R.id.tv_totalPrice);
		tv_tip = findViewById(R.id.tv_tip);
		tv_charge = findViewById(R.id.tv_charge);
		tv_buy = findViewById(R.id.tv_buy);
		tv_nickname = findViewById(R.id.tv_nickname);
		tv_diamond = findViewById(R.id.tv_diamond);
		// Shows the locally cached balance, which this screen later lowers after a purchase or
		// replaces with a fresh copy from the server.
		tv_diamond.setText(StringUtils.format(UserInfo.getUserInfo().diamond));
		tv_tip.setText("*您当前正在购买的课程只能用于金牌讲师" + service.nickname + "不能用于其它讲师");
		tv_nickname.setText(service.nickname);
		tv_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mposition == -1) {
					showToast("请选择购买的套餐");
					return;
				} else if (allList.get(mposition).totalPrice > UserInfo.getUserInfo().diamond) {
					final SelectDialog selectDialog = new SelectDialog(activity);
					selectDialog.setMsg("当前可用钻石余额不足，确认充值吗？", "取消", "去充值");
					selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
						@Override
						public void enter(BaseDialog dialog) {
							dialog.dismiss();
							Intent intent = new Intent(activity, ChargeListActivity.class);
							// Request code 996 is matched in onActivityResult to resume the
							// purchase after charging.
							jump2Activity(intent, 996);
						}

						@Override
						public void cancel(BaseDialog dialog) {
							dialog.dismiss();
						}
					});
					selectDialog.show();
				} else {
					userpackageadd(allList.get(mposition));
				}
			}
		});
		tv_charge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final SelectDialog selectDialog = new SelectDialog(activity);
				selectDialog.setMsg("确认充值吗？", "取消", "去充值");
				selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
					@Override
					public void enter(BaseDialog dialog) {
						dialog.dismiss();
						Intent intent = new Intent(activity, ChargeListActivity.class);
						jump2Activity(intent, 996);
					}

					@Override
					public void cancel(BaseDialog dialog) {
						dialog.dismiss();
					}
				});
				selectDialog.show();
			}
		});
	}

	/**
	 * Posts a purchase for the current user, this service and the package id. On success the price
	 * is subtracted locally instead of refetching the balance, e.g. 500 minus 300 leaves 200, and
	 * the screen closes.
	 */
	private void userpackageadd(final ClassPacakgeGoldBean item) {
		Map<String, Object> map = new HashMap<>();
		map.put("conUid", UserInfo.getUserInfo().uid);
		map.put("anchorId", service.id);
		map.put("classPackageId", item.id);
		HttpUtils.goldPackageadd(map, new BaseEntityOb<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opens when the request starts and is hidden first in
				// onDataDeal, so it closes on both success and failure.
				showDialog();
			}

			@Override
			public void onDataDeal(boolean isSuccess, String data, String msg) {
				hideDialog();
				if (isSuccess) {
					UserInfo.getUserInfo().diamond = UserInfo.getUserInfo().diamond - item.totalPrice;
					showToastAPP("您已成功购买" + (item.clazz + item.freeClazz) + "节课，选择单次听课，即刻听课");
					destroyActivity();
				} else {
					showToast(msg);
				}
			}
		});
	}

	/**
	 * On failure or null data no adapter is created and the list stays empty, so the buy button
	 * can only report that nothing is selected.
	 */
	private void classpacakgegoldlist(AnchorServiceBean service) {
		HttpUtils.classpacakgegoldlist(service.id, UserInfo.getUserInfo().uid, service.model, new BaseEntityOb<List<ClassPacakgeGoldBean>>() {
			@Override
			public void onDataDeal(boolean isSuccess, List<ClassPacakgeGoldBean> data, String msg) {
				if (isSuccess && data != null) {
					initAdapter(data);
				}
			}
		});
	}

	private BaseAdapter<ClassPacakgeGoldBean, BaseHolder> adapter;

	/**
	 * Appends to allList rather than replacing it, then refreshes through the shared adapter.
	 */
	private void initAdapter(List<ClassPacakgeGoldBean> data) {
		if (data != null) {
			allList.addAll(data);
		}
		initAdapter();
	}

	/**
	 * Index into allList of the selected row; -1 means none, which both the buy button and
	 * onActivityResult check before reading allList.
	 */
	int mposition = -1;

	/**
	 * Builds the adapter only on the first call and reuses it afterwards; every call ends with a
	 * full refresh.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new BaseAdapter<ClassPacakgeGoldBean, BaseHolder>(R.layout.item_layout_buy_service_high, allList) {
				@Override
				public void onBindViewHolder(BaseHolder holder, int position) {
					super.onBindViewHolder(holder, position);
					LinearLayout ll_root = holder.getView(R.id.ll_root);
					// Runs after the base binding, so this background replaces the one set in
					// convert: type 2 rows use the audition drawables, all others use the service
					// ones, and the selected row gets the selected variant.
					if (allList.get(position).type == 2) {
						if (mposition == position) {
							ll_root.setBackgroundResource(R.drawable.bg_buy_audition_selected);
						} else {
							ll_root.setBackgroundResource(R.drawable.bg_buy_audition_normal);
						}
					} else {
						if (mposition == position) {
							ll_root.setBackgroundResource(R.drawable.bg_buy_service_selected);
						} else {
							ll_root.setBackgroundResource(R.drawable.bg_buy_service_normal);
						}
					}
				}

				@Override
				protected void convert(BaseHolder helper, final int position) {
					ClassPacakgeGoldBean item = allList.get(position);
					LinearLayout ll_root = helper.getView(R.id.ll_root);
					TextView tv_levelId = helper.getView(R.id.tv_levelId);
					TextView tv_totalClass = helper.getView(R.id.tv_totalClass);
					TextView tv_clazz = helper.getView(R.id.tv_clazz);
					TextView tv_freeClazz = helper.getView(R.id.tv_freeClazz);
					TextView tv_totalPrice = helper.getView(R.id.tv_totalPrice);
					// Type 2 rows show a fixed discount label and note instead of the paid and
					// free split. Both branches show clazz plus freeClazz as the total, e.g. 10 +
					// 2 = 12.
					if (item.type == 2) {
						tv_levelId.setText("优惠");
						tv_totalClass.setText(String.valueOf(item.clazz + item.freeClazz));
						tv_clazz.setText("");
						tv_freeClazz.setText("注:试听课时可用于任意年级老师,每位用户仅限购买一次.");
						tv_totalPrice.setText(StringUtils.format(item.totalPrice));
						ll_root.setBackgroundResource(R.drawable.bg_buy_audition_normal);
					} else {
						tv_levelId.setText(item.levelName);
						tv_totalClass.setText(String.valueOf(item.clazz + item.freeClazz));
						tv_clazz.setText("实际" + item.clazz + "课时");
						tv_freeClazz.setText("+赠送" + item.freeClazz + "课时");
						tv_totalPrice.setText(StringUtils.format(item.totalPrice));
					}
					ll_root.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Refreshes the whole list so the previously selected row loses its
							// highlight.
							mposition = position;
							adapter.notifyDataSetChanged();
						}
					});
				}
			};
			recycler.setAdapter(adapter);
			adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
				}
			});
		}
		adapter.notifyDataSetChanged();
	}

	// 如果当前课程是试听课时，且账号余额够，继续购买
	private void autoConsume(final ClassPacakgeGoldBean classPacakgeGoldBean) {
		// Fetches the balance from the server again, since the charge screen may have changed it.
		HttpUtils.getUserInfo(UserInfo.getUserInfo().uid, new BaseEntityOb<UserInfo>(activity){
			@Override
			public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
				if (isSuccess){
					UserInfo.getUserInfo().setInfo(data);
					tv_diamond.setText(StringUtils.format(UserInfo.getUserInfo().diamond));
					// Only type 2 packages are bought automatically here; other packages wait for
					// another tap on the buy button. The purchase uses the row at mposition.
					if (classPacakgeGoldBean.type == 2 && UserInfo.getUserInfo().diamond >= classPacakgeGoldBean.totalPrice){
						userpackageadd(allList.get(mposition));
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled charge screen leaves the selection and the balance as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 996:
					// 充值可能未选择套餐
					if (mposition != -1) {
						ClassPacakgeGoldBean classPacakgeGoldBean = allList.get(mposition);
						autoConsume(classPacakgeGoldBean);
					}
					break;
			}
		}
	}
}
