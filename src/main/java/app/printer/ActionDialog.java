/*
 * Shows a modal message dialog with confirm and cancel buttons, plus extra views that depend on a
 * numeric mode. The constructor only stores the message, listeners and mode. onCreate reads them
 * when the dialog is first created: it fills the text, wires each button to run its optional
 * listener and then close, and applies the mode's visibility rules. Outside taps and the back key
 * are ignored, so only the buttons close it.
 */
package app.printer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import resources.LayoutIds;
import resources.ViewIds;

public class ActionDialog extends Dialog {

    public String message;
    /**
     * Mode is read once, in onCreate. Values 1, 3, 4 and 5 change visibility, and any other value
     * leaves the views as the layout inflates them.
     */
    public int mode;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;

    /**
     * Arguments come in the order message, confirm listener, mode, cancel listener. Either
     * listener may be null because both buttons check before calling.
     */
    public ActionDialog(Context context, String message, View.OnClickListener confirmListener, int mode, View.OnClickListener cancelListener) {
        super(context);
        this.message = message;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Title removal has to come before setContentView, since Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.actionDialog);
        setCanceledOnTouchOutside(false);
        View relVersionContent = findViewById(ViewIds.relVersionContent);
        TextView textProgress = findViewById(ViewIds.textProgress);
        textProgress.setText(message);

        Button btnCancel = findViewById(ViewIds.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it still sees the dialog showing; with a
                // null listener the button just closes the dialog.
                if (cancelListener != null) cancelListener.onClick(view);
                dismiss();
            }
        });
        Button btnConfirm = findViewById(ViewIds.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) confirmListener.onClick(view);
                dismiss();
            }
        });
        TextView tvVersionInfo = findViewById(ViewIds.tvVersionInfo);
        // Example: mode 5 shows the version text in red, the cancel button and the version
        // content; mode 3 shows only the red version text.
        switch (mode) {
            case 1:
                btnCancel.setVisibility(View.VISIBLE);
                relVersionContent.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvVersionInfo.setVisibility(View.VISIBLE);
                tvVersionInfo.setTextColor(Color.RED);
                break;
            case 4:
                tvVersionInfo.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                relVersionContent.setVisibility(View.VISIBLE);
                break;
            case 5:
                tvVersionInfo.setVisibility(View.VISIBLE);
                tvVersionInfo.setTextColor(Color.RED);
                btnCancel.setVisibility(View.VISIBLE);
                relVersionContent.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Left empty so the back key cannot dismiss the dialog.
     */
    @Override
    public void onBackPressed() {

    }

}
