/*
 * Builds a styled dialog from a layout with a title, a message and a row of buttons, set up
 * through chained setters and then opened by show(). The title and message setters only store
 * strings, which show() later copies into the views, while addButton puts its button into the row
 * at once, so all setup must happen before show(). Every button dismisses the dialog before
 * running its own listener. A static helper separately opens a platform ProgressDialog whose
 * cancel listener may be null.
 */
package com.zenbefen.android.main.component;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.Variable;

public class MyDialog {
    private Context mContext;
    private Dialog alertDialog;
    private View contentView;
    private TextView tv_title, tv_msg;
    private LinearLayout btn_layout;
    /**
     * Held until show() copies them into tv_title and tv_msg; changing them after show() has no
     * visible effect.
     */
    private String title, message;
    /**
     * Hidden together with the title whenever no title is given.
     */
    private View divider;

    public MyDialog(Context context) {
        mContext = context;
        alertDialog = new Dialog(mContext, R.style.MyDialogStyle);
        // Inflated without a parent, so the root's layout size is ignored; show() sets the window
        // width explicitly instead.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
        btn_layout = (LinearLayout) contentView.findViewById(R.id.btn_layout);
        divider = contentView.findViewById(com.alsavo.lib.R.id.divider);

        alertDialog.setContentView(contentView);
    }

    public MyDialog setTitle(final String title) {
        this.title = title;
        return this;
    }

    public MyDialog setMessage(final String message) {
        this.message = message;
        return this;
    }

    public MyDialog addButton(final String msg, final View.OnClickListener clickListener) {
        // Only the first button added gets isLeft true, so every later button draws a left line
        // that separates it from its neighbour; with three buttons the first draws only a top line
        // and the other two draw a top and a left line.
        MyButton button = new MyButton(mContext, btn_layout.getChildCount() == 0);
        button.setText(msg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the caller's listener runs, and a null listener makes
                // the button simply close the dialog.
                alertDialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        btn_layout.addView(button);
        return this;
    }

    public Dialog getDialog() {
        return alertDialog;
    }

    public void show() {
        // With no buttons added, the empty button row is removed from the layout.
        if (btn_layout.getChildCount() == 0)
            btn_layout.setVisibility(View.GONE);
        // A null or empty title hides both the title view and its divider.
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
        }
        // The width is 80 percent of Variable.WIDTH, truncated to an int; for a Variable.WIDTH of
        // 1080 this gives 864.0, cast to 864.
        int dialogWidth = (int) (Variable.WIDTH * 0.8);

        alertDialog.getWindow().setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_msg.setText(message);
        alertDialog.show();
    }

    /**
     * Buttons and listeners are paired by index, so with two texts and one listener the second
     * button only dismisses the dialog, and extra listeners are ignored; btnTxts must not be null.
     */
    public void show(String title, String msg, String[] btnTxts, View.OnClickListener... listener) {
        setTitle(title);
        setMessage(msg);
        final int size = btnTxts.length;
        for (int i = 0; i < size; i++) {
            addButton(btnTxts[i], listener.length > i ? listener[i] : null);
        }
        show();
    }

    public static ProgressDialog showProgressDlg(final Context context, String title,
                                                 String message, final boolean indeterminate, final boolean cancelable,
                                                 final DialogInterface.OnCancelListener lCancel) {
        // The cancel listener is wrapped so that callers may pass null for lCancel.
        return ProgressDialog.show(context, title, message, indeterminate,
                cancelable, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (lCancel != null)
                            lCancel.onCancel(dialog);
                    }
                });
    }

    /**
     * Each button takes an equal share of the row through width 0 and weight 1, and draws its own
     * separator lines over the background.
     */
    private static class MyButton extends Button {
        private boolean isLeft;

        public MyButton(Context context, boolean isLeft) {
            super(context);
            this.isLeft = isLeft;
            setBackgroundResource(R.drawable.button_dialog);
            setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            setTextSize(12);
            setTextColor(Color.DKGRAY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#cdcdcd"));
            // The one-unit line thickness is scaled by Variable.DESITY.
            paint.setStrokeWidth(1 * Variable.DESITY);
            // A top border runs across the full width of every button.
            canvas.drawLine(0, 0, getWidth(), 0, paint);
            if (!isLeft) {
                canvas.drawLine(0, 0, 0, getHeight(), paint);
            }
        }
    }
}
