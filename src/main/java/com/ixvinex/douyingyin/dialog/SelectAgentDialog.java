/*
 * Shows a centered dialog with up to two radio options, a tip line and cancel and confirm buttons,
 * and reports the chosen option as a numeric code. The constructor flags decide which options are
 * visible. setMsg may be called before or after the views exist, and onCreate copies any stored
 * texts into the views. The radio group listener updates checkedid, and the confirm button passes
 * that value to the listener together with the dialog.
 */
package com.ixvinex.douyingyin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.CenterDialog;
import com.ixvinex.douyingyin.R;

public class SelectAgentDialog extends CenterDialog {

    private String tipMsg;
    private TextView dialog_tip;

    private String cancelMsg;
    private TextView dialog_cancel;

    private String enterMsg;
    private TextView dialog_enter;

    private RadioGroup rg_agent;
    private RadioButton rb_1,rb_2;

    /**
     * Code passed to enter: 3 for rb_1, 2 for rb_2, or 0 (the int default) if the user confirms
     * without picking either option.
     */
    private int checkedid ;

    /**
     * Read only in onCreate, so they must be set through the constructor before the dialog is
     * shown.
     */
    private boolean rb_1_show,rb_2_show;

    private ClickListener onClickListener;

    public SelectAgentDialog(Context context,boolean show1,boolean show2) {
        super(context);
        rb_1_show =show1;
        rb_2_show = show2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_select_agent);

        rg_agent = findViewById(R.id.rg_agent);
        rb_1 = findViewById(R.id.rb_1);
        rb_1.setVisibility(rb_1_show?View.VISIBLE:View.GONE);
        rb_2 = findViewById(R.id.rb_2);
        rb_2.setVisibility(rb_2_show?View.VISIBLE:View.GONE);


        dialog_tip = findViewById(R.id.dialog_tip);
        // Applies text stored by an earlier setMsg call; if setMsg was never called, this is null.
        dialog_tip.setText(tipMsg);

        dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_cancel.setText(cancelMsg);
        dialog_enter = findViewById(R.id.dialog_enter);
        dialog_enter.setText(enterMsg);

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither cancel nor confirm dismisses the dialog itself; the listener receives
                // the dialog and decides. With no listener set, both buttons do nothing.
                if(SelectAgentDialog.this.onClickListener != null){
                    onClickListener.cancel(SelectAgentDialog.this);
                }
            }
        });

        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SelectAgentDialog.this.onClickListener != null){
                    onClickListener.enter(SelectAgentDialog.this,checkedid);
                }
            }
        });


        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses directly and does not notify the listener.
                dismiss();
            }
        });



        rg_agent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                group.getCheckedRadioButtonId();
                // Reads the group's current checked id rather than the callback argument. Any
                // other id leaves checkedid unchanged; for example, tapping rb_2 sets it to 2.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_1:
                        checkedid = 3;
                        break;
                    case R.id.rb_2:
                        checkedid = 2;
                        break;
                }
            }
        });
    }


    /**
     * Stores the texts in fields so onCreate can apply them later, and also writes them into the
     * views when those already exist. Returns this so calls can be chained.
     */
    public SelectAgentDialog setMsg(String tip,String cancel,String enter){

        tipMsg = tip;
        if(dialog_tip != null){
            dialog_tip.setText(tip);
        }
        cancelMsg= cancel;
        if(dialog_cancel != null){
            dialog_cancel.setText(cancel);
        }
        enterMsg = enter;
        if(dialog_enter != null){
            dialog_enter.setText(enter);
        }
        return this;
    }



    public SelectAgentDialog setOnClickListener(ClickListener onClickListener){
        this.onClickListener = onClickListener;
        return this;
    }

    public interface ClickListener{
        void cancel(BaseDialog dialog);
        void enter(BaseDialog dialog,int checkedid);
    }
}
