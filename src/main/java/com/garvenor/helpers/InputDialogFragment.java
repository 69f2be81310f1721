/*
 * Builds an alert dialog with zero, one or two text fields, depending on which configure method
 * ran last (inputMode 0, 1 or 2). The caller must configure the dialog and set listeners before it
 * is shown, because onCreateDialog reads those fields. Mode 0 passes "" to its listeners. Mode 1
 * passes the field's text to confirmListener or cancelListener. Mode 2 passes both texts, author
 * field first, to the dual listeners.
 */
package com.garvenor.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputDialogFragment extends DialogFragment {
    String message, title, hint,secondHint,positiveLabel,negativeLabel;
    Context context;
    Activity activity;
    InputConfirmListener confirmListener;
    InputCancelListener cancelListener;
    DualInputConfirmListener dualConfirmListener;
    DualInputCancelListener dualCancelListener;
    /**
     * 0, 1 or 2 as set by configure, configureWithHint or configureWithHints. It stays 0 if none
     * was called.
     */
    int inputMode;


    /**
     * Both setters lock on this instance while assigning the listener.
     */
    public void setConfirmListener(final InputConfirmListener confirmListener) {
        synchronized (this)
        {
            this.confirmListener = confirmListener;
        }

    }
    public void setDualConfirmListener(final DualInputConfirmListener confirmListener) {
        synchronized (this)
        {
            this.dualConfirmListener = confirmListener;
        }

    }
    /**
     * Mode 1: a single field showing theHint.
     */
    public void configureWithHint(String theTitle, String theMessage, String theHint, String positive, String negative, Activity theActivity){
        title = theTitle;
        activity = theActivity ;
        message = theMessage;
        hint = theHint;
        inputMode = 1;
        positiveLabel = positive;
        negativeLabel = negative;
    }

    /**
     * Mode 0: no text field; hint and secondHint keep any earlier values but are not used.
     */
    public void configure(String theTitle, String theMessage, String positive, String negative, Activity theActivity){
        title = theTitle;
        message = theMessage;
        activity = theActivity ;
        inputMode = 0;
        positiveLabel = positive;
        negativeLabel = negative;
    }
    /**
     * Mode 2: the first field shows theAuthorHint and the second shows theTitleHint.
     */
    public void configureWithHints(String theTitle, String theMessage, String theAuthorHint, String theTitleHint, String positive, String negative,Activity theActivity){
        title = theTitle;

        activity = theActivity ;
        message = theMessage;
        hint = theAuthorHint;
        secondHint=theTitleHint;
        inputMode = 2;
        positiveLabel = positive;
        negativeLabel = negative;
    }

    /**
     * A copy that the system recreates (after a configuration change or process death) closes:
     * its settings and listeners lived only in the old instance's fields, and it would show blank.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) dismiss();
    }

    // Build a dialog module
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The builder uses the context from getActivity(), but the fields and padding use the activity
        // passed to a configure method. Modes 1 and 2 therefore need that activity to be non-null.
        context = getActivity();

        // The title and message may be null, in which case the builder omits them.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);

        builder.setMessage(message);
        if(inputMode==1)    {
            final EditText etInput = new EditText(activity);
            etInput.setHint(hint);
            LinearLayout ll = new LinearLayout(activity);
            // Converts 16 dp to pixels for the current density; for example, a density of 2.0
            // gives 32 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
            etInput.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setPadding(padding, padding, padding, padding);
            ll.addView(etInput);


            builder.setView(ll);
            builder.setPositiveButton(positiveLabel, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no listener set, the press still closes the dialog, because alert
                    // dialog buttons dismiss it.
                    if (confirmListener != null) confirmListener.onConfirmed(etInput.getText().toString());
                }
            });
            builder.setNegativeButton(negativeLabel, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) cancelListener.onCancelled(etInput.getText().toString());
                }
            });
        }
        if(inputMode==2){
            final EditText etAuthorInput = new EditText(activity);
            etAuthorInput.setHint(hint);
            LinearLayout ll = new LinearLayout(activity);

            // Vertical orientation stacks the two fields. Mode 1 keeps the default orientation
            // because it has only one child.
            ll.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
            etAuthorInput.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setPadding(padding, padding, padding, padding);
            ll.addView(etAuthorInput);
            final EditText etTitleInput = new EditText(activity);
            etTitleInput.setHint(secondHint);
            etTitleInput.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.addView(etTitleInput);

            builder.setView(ll);
            builder.setPositiveButton(positiveLabel, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The texts are passed in field order: the author field first, then the title
                    // field.
                    if (dualConfirmListener != null) dualConfirmListener.onConfirmed(etAuthorInput.getText().toString(),etTitleInput.getText().toString());
                }
            });
            builder.setNegativeButton(negativeLabel, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dualCancelListener != null) dualCancelListener.onCancelled(etAuthorInput.getText().toString(),etTitleInput.getText().toString());
                }
            });
        }
        if(inputMode==0){
            builder.setPositiveButton(positiveLabel, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (confirmListener != null) confirmListener.onConfirmed("");
                }
            });
            // Only mode 0 skips the negative button when its label is null; modes 1 and 2 always
            // add one.
            if(negativeLabel!=null) {
                builder.setNegativeButton(negativeLabel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) cancelListener.onCancelled("");
                    }
                });
            }
        }
        return builder.create();

    }

    public interface InputConfirmListener {

        void onConfirmed(String input);

    }

    public interface DualInputConfirmListener {

        void onConfirmed(String input, String input2);

    }


    public interface InputCancelListener {

        void onCancelled(String input);

    }

    public interface DualInputCancelListener {

        void onCancelled(String input, String input2);

    }

}
