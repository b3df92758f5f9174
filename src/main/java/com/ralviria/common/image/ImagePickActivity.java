/*
 * Image picker screen. It lists every MediaStore image, newest first, in a four-column grid of
 * square cells. comeIn starts it for a result with a single/multi flag and a limit. onCreate reads
 * those extras, sets up the grid, then loads images on a background pool once read permission is
 * granted, and fills the grid on the main thread. In single mode one tap returns that path; in
 * multi mode taps toggle a numbered badge up to the limit, and the header's done button returns
 * the selected paths in the order they were picked.
 */
package com.ralviria.common.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.R;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.utils.PermissionUtils;
import com.ralviria.common.utils.ThreadManager;
import com.ralviria.common.view.EmptyMsgView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图：单选时点一张即返回，多选时最多 maxCount 张、点"完成"返回。
 * 结果为选中图片路径列表，放在 Data_selectImages 里。
 */
public class ImagePickActivity extends CommonBaseActivity {
    /**
     * Result extra key; its value is an ArrayList<String> of file paths.
     */
    public static final String Data_selectImages = "Data_selectImages";
    private static final String Extra_isMulti = "isMulti";
    private static final String Extra_maxCount = "maxCount";
    /**
     * Number of grid columns; also divides the screen width to give each cell's height.
     */
    private static final int SPAN = 4;

    private final List<ImageItem> allImages = new ArrayList<>();
    /**
     * Kept in tap order; a path's position here is the number shown on its badge.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean isMulti;
    private int maxCount;
    private BaseAdapter<ImageItem, BaseHolder> adapter;
    private EmptyMsgView emptyView;

    public static void comeIn(Activity activity, boolean isMulti, int requestCode) {
        // Uses a limit of 9 when none is given.
        comeIn(activity, isMulti, 9, requestCode);
    }

    public static void comeIn(Activity activity, boolean isMulti, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, ImagePickActivity.class);
        intent.putExtra(Extra_isMulti, isMulti);
        intent.putExtra(Extra_maxCount, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_image_pick);
        isMulti = getIntent().getBooleanExtra(Extra_isMulti, false);
        // Limits below 1 are raised to 1, so 0 or a negative extra still allows one picture.
        maxCount = Math.max(1, getIntent().getIntExtra(Extra_maxCount, 9));
        getHeadBar().setTitle("选择图片").setLeftIcon(R.drawable.common_icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows "完成(0/max)" at once in multi mode; in single mode updateDone returns without
        // touching the header.
        updateDone();
        emptyView = findViewById(R.id.empty_view);
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, SPAN));
        // Cells are square: width / 4, for example 1080 / 4 = 270 px.
        final int itemSize = getResources().getDisplayMetrics().widthPixels / SPAN;
        adapter = new BaseAdapter<ImageItem, BaseHolder>(R.layout.common_item_image_pick, allImages) {
            @Override
            protected void convert(BaseHolder helper, int position) {
                // Height is set on every bind, because recycled cells come from the layout
                // resource.
                helper.itemView.getLayoutParams().height = itemSize;
                ImageView iv = helper.getView(R.id.iv);
                ImageLoader.getInstance().load(ImagePickActivity.this, allImages.get(position).path, iv);
                TextView tv = helper.getView(R.id.tv);
                // indexOf gives -1 for an unselected path, which hides the badge; otherwise the
                // badge shows its 1-based order.
                int index = selected.indexOf(allImages.get(position).path);
                tv.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
                tv.setText(String.valueOf(index + 1));
            }
        };
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onPick(allImages.get(position).path);
            }
        });
        recycler.setAdapter(adapter);

        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Loads right away if read permission is already granted; otherwise loads only after the
        // user grants it, and a refusal closes the screen.
        if (PermissionUtils.isPermissionPass(this, permission)) {
            loadImages();
        } else {
            PermissionUtils.requestPermission(this, new PermissionUtils.PermissionListener() {
                @Override
                public void onPermission(boolean isAllPass, PermissionUtils.PermissionState... states) {
                    if (isAllPass) {
                        loadImages();
                    } else {
                        showToast("需要读取相册权限");
                        finish();
                    }
                }
            }, permission);
        }
    }

    /**
     * Single mode replaces the selection and returns at once. Multi mode toggles the path, and
     * refuses a new path once the limit is reached. For example, with maxCount 3 and three chosen,
     * tapping a fourth only shows a toast, while tapping a chosen one removes it.
     */
    private void onPick(String path) {
        if (!isMulti) {
            selected.clear();
            selected.add(path);
            finishWithResult();
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else {
            showToast("最多选择" + maxCount + "张");
            return;
        }
        // Refreshes every cell, not just the tapped one, because removing a path renumbers the
        // badges after it.
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        if (!isMulti) return;
        // The label is rebuilt after each change to show count/limit; pressing done with nothing
        // selected does nothing.
        getHeadBar().setRightText("完成(" + selected.size() + "/" + maxCount + ")", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The result holds the selection list in tap order.
        data.putStringArrayListExtra(Data_selectImages, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private void loadImages() {
        // The MediaStore query runs on the pool thread. The list swap and view updates are posted
        // back through handler, so allImages, which the adapter reads by reference, only changes
        // on the main thread.
        ThreadManager.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<ImageItem> images = queryImages();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        allImages.clear();
                        allImages.addAll(images);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(allImages.isEmpty() ? View.VISIBLE : View.GONE);
                        emptyView.showMsg("相册里没有图片");
                    }
                });
            }
        });
    }

    /**
     * 相册里的全部图片，新的在前
     */
    private List<ImageItem> queryImages() {
        List<ImageItem> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indices follow the projection order: 0 name, 1 data path, 2 size, 3 date
                // added.
                String path = cursor.getString(1);
                // Rows without a file path are skipped, because the path is used both for display
                // and for selection.
                if (path == null) continue;
                images.add(new ImageItem(cursor.getString(0), path, cursor.getLong(2), cursor.getLong(3)));
            }
        } catch (Exception e) {
            LogTool.e("queryImages " + e);
        }
        return images;
    }
}
