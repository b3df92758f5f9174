/*
 * Dialog with a confirm button, a close image, a tip text, a version text and a vertical list of
 * info lines. The constructor inflates and wires the whole layout, so setContent and setVersion
 * can be chained right after construction. Each button reports to the callback, 1 for confirm and
 * 0 for close, before it cancels the dialog.
 */
package util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;

import feature.Callback;

import java.util.List;

import teprinciple.updateapputils.R;

public class ConfirmDialog extends BaseDialog {

    private TextView sureBtn;
    private TextView tv_tip;
    private TextView tv_version;
    private ImageView cancleBtn;
    private RecyclerView recycler;
    private BaseAdapter<String, BaseHolder> adapter;
    Callback callback;

    /**
     * The callback is stored before the layout is built, and the listeners read the field when
     * clicked, not when they are set.
     */
    public ConfirmDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        tv_tip = (TextView) mView.findViewById(R.id.tv_tip);

        tv_version = (TextView) mView.findViewById(R.id.tv_version);
        cancleBtn = (ImageView) mView.findViewById(R.id.dialog_confirm_cancle);
        recycler = (RecyclerView) mView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before cancel, so it sees the dialog still open.
                callback.callback(1);
                cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(0);
                cancel();
            }
        });
        super.setContentView(mView);
    }

    /**
     * The adapter is built on the first call and its rows read from the list captured then. Later
     * calls only refresh the rows, so they keep showing that first list, including any changes
     * made to it since.
     */
    public ConfirmDialog setContent(final List<String> allList) {
        if (adapter == null) {
            adapter = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_updateinfo, allList) {
                @Override
                protected void convert(BaseHolder helper, final int position) {
                    String item = allList.get(position);
                    TextView tv_info = (TextView) helper.getView(R.id.tv_info);
                    tv_info.setText(item);
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * This single-string overload sets the tip text and leaves the list alone.
     */
    public ConfirmDialog setContent(String s) {
        tv_tip.setText(s);
        return this;
    }

    public ConfirmDialog setVersion(String s) {
        tv_version.setText(s);
        return this;
    }
}
