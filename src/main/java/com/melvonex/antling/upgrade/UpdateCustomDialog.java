/*
 * Builds and shows the app-update prompt from values gathered by a Builder. The Builder's setters
 * only record values. show() creates the dialog and shows it, and onCreate then inflates the
 * layout and copies the Builder's values into it, so nothing is applied before the dialog is
 * created. Each button dismisses the dialog before calling its listener, which receives this
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.melvonex.antling.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.melvonex.antling.databinding.UpdateDialogBinding;

/**
 * The app-update prompt (update_dialog): icon, title, update notes, "update now" and, when a
 * negative button is set, "next time".
 */
public class UpdateCustomDialog extends Dialog {

    private final Builder builder;

    private UpdateCustomDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateDialogBinding binding = UpdateDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getWindow() != null) {
            // Replaces the default window background with a transparent one, so only the inflated
            // layout is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // One flag covers both the back key and a touch outside; with false, the buttons are the
        // only way to close the prompt.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        // Without an icon, the image set in the layout stays.
        if (builder.icon != null) {
            binding.updateIconIv.setImageDrawable(builder.icon);
        }
        // A null title, message or positive text shows as empty text.
        binding.updateTitleTv.setText(builder.title);
        binding.updateMsgTv.setText(builder.message);
        binding.updateConfirmTv.setText(builder.positiveText);
        binding.updateConfirmTv.setOnClickListener(v -> {
            dismiss();
            if (builder.positiveListener != null) {
                builder.positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        // A null negative text hides the second button and leaves a single one; setting a negative
        // listener alone does not show it.
        if (builder.negativeText == null) {
            binding.updateCancelTv.setVisibility(View.GONE);
        } else {
            binding.updateCancelTv.setText(builder.negativeText);
            binding.updateCancelTv.setOnClickListener(v -> {
                dismiss();
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
    }

    public static class Builder {
        private final Context context;
        private Drawable icon;
        /**
         * Dialogs can be cancelled unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the Builder's current values, so one Builder can show
         * several dialogs.
         */
        public UpdateCustomDialog show() {
            UpdateCustomDialog dialog = new UpdateCustomDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
