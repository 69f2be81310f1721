// Stand-in for material-dialogs' MaterialDialog (only what this app calls), built on the
// platform AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

/**
 * Built on the platform AlertDialog, whereas the library's MaterialDialog extends its own
 * DialogBase, a plain Dialog subclass, and draws its own layout.
 */
public class MaterialDialog extends AlertDialog {
    private EditText input;

    protected MaterialDialog(Context context) { super(context); }

    /** The input field. */
    public EditText d() { return input; }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content;
        private int positive, negative, neutral, hint, prefill, inputType = -1;
        private SingleButtonCallback onPositive;
        private InputCallback inputCallback;
        private String[] items;
        private int[] itemIds;
        private ListCallback listCallback;

        public Builder(Context context) { this.context = context; }

        public Builder e(int res) { positive = res; return this; } // positive text
        public Builder d(int res) { negative = res; return this; } // negative text
        public Builder c(int res) { neutral = res; return this; } // neutral text
        public Builder a(int res) { content = context.getString(res); return this; } // content
        public Builder d(CharSequence title) { this.title = title; return this; }
        public Builder a(SingleButtonCallback callback) { onPositive = callback; return this; } // on positive
        public Builder b(int type) { inputType = type; return this; } // input type
        public Builder a(String[] items) { this.items = items; return this; }
        public Builder a(int[] ids) { itemIds = ids; return this; } // ids of the item views
        public Builder itemsCallback(ListCallback callback) { listCallback = callback; return this; }

        /** An input field; hint and prefill are string resources, 0 = none. */
        public Builder input(int hint, int prefill, InputCallback callback) {
            this.hint = hint;
            this.prefill = prefill;
            inputCallback = callback;
            return this;
        }

        /** Builds and shows the dialog. */
        public MaterialDialog c() {
            final MaterialDialog dialog = new MaterialDialog(context);
            if (title != null) dialog.setTitle(title);
            if (content != null) dialog.setMessage(content);
            if (inputCallback != null) {
                dialog.input = new EditText(context);
                if (hint != 0) dialog.input.setHint(hint);
                if (prefill != 0) dialog.input.setText(prefill);
                if (inputType != -1) dialog.input.setInputType(inputType);
                dialog.setView(dialog.input);
            }
            if (items != null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = super.getView(position, convertView, parent);
                        if (itemIds != null && position < itemIds.length) row.setId(itemIds[position]);
                        return row;
                    }
                });
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listCallback != null) listCallback.onSelection(dialog, view, position, items[position]);
                        dialog.dismiss();
                    }
                });
                dialog.setView(list);
            }
            if (positive != 0) {
                dialog.setButton(BUTTON_POSITIVE, context.getString(positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (inputCallback != null) inputCallback.onInput(dialog, dialog.input.getText());
                        if (onPositive != null) onPositive.onClick(dialog, DialogAction.POSITIVE);
                    }
                });
            }
            if (negative != 0) dialog.setButton(BUTTON_NEGATIVE, context.getString(negative), (DialogInterface.OnClickListener) null);
            if (neutral != 0) dialog.setButton(BUTTON_NEUTRAL, context.getString(neutral), (DialogInterface.OnClickListener) null);
            dialog.show();
            return dialog;
        }
    }
}
