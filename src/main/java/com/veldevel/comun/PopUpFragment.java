/*
 * Shows a dialog with an optional header, a caller-supplied body view and up to two buttons. The
 * constructors store everything in fields; onCreateView inflates the popup layout, and
 * setDataOnView fills it, hiding whatever was given as null or empty. Button clicks reach onClick,
 * which dismisses as configured and then calls the OnActionListener. Cancelling goes through
 * onCancel, which forwards to a cancel listener and can finish the host activity. Nothing is
 * written to saved state, so the configuration lives only in the constructed instance.
 */
package com.veldevel.comun;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevel.earnrecharge.R;

/**
 * Custom UI Fragment.
 * Can be used to custom your buttons and text heading.
 * <p/>
 * 1. Custom Text Header
 * 2. Custom Buttons Negative and Positive
 * 3. Custom View for body part.
 */
public class PopUpFragment extends DialogFragment implements View.OnClickListener {

    private String headerText;
    private String negativeButtonText;
    private String positiveButtonText;
    private View bodyView;
    private OnActionListener onActionListener;
    /**
     * When true, a positive click leaves the dialog open; the negative button dismisses
     * regardless.
     */
    private boolean isNotNeedToDismiss;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Zero, the default, means cancelling only closes the dialog. Any other value, which only the
     * tagVal constructor can set, makes onCancel also finish the host activity.
     */
    private int uniqueTagVal = 0;

    /**
     * The framework re-creates fragments through this no-argument constructor, so such an instance
     * has no body view, header or listeners.
     */
    public PopUpFragment() {
    }

    public PopUpFragment(String headerText, View bodyView, String positiveButtonText, String negativeButtonText,
                         OnActionListener onActionListener) {
        this.headerText = headerText;
        this.bodyView = bodyView;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.onActionListener = onActionListener;
    }

    public PopUpFragment(String headerText, View bodyView, String positiveButtonText, String negativeButtonText,
                         OnActionListener onActionListener, int tagVal) {
        this.headerText = headerText;
        this.bodyView = bodyView;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.onActionListener = onActionListener;
        uniqueTagVal = tagVal;
    }

    public PopUpFragment(String headerText, View bodyView, String positiveButtonText, String negativeButtonText,
                         OnActionListener onActionListener, boolean isNotNeedToDismiss) {
        this.headerText = headerText;
        this.bodyView = bodyView;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.onActionListener = onActionListener;
        this.isNotNeedToDismiss = isNotNeedToDismiss;
    }

    /**
     * Only the field changes. setDataOnView reads it when the view is created, so the new text
     * shows only if this is called before the dialog's view is built.
     */
    public void updateHeaderText(String headerTitle) {
        headerText = headerTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Intentionally does not call the superclass.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the framework after a restore, it has no body view left to show, so it closes.
        if (bodyView == null) {
            dismiss();
            return null;
        }
        // requestFeature has to run before the dialog's content is set, which is why it happens
        // here during view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Only the layout's own background stays visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside cancels rather than dismisses, so it goes through onCancel and the cancel
        // listener.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.fragment_popup, container, false);
        setDataOnView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setOnCancelListener(cancelListener);
    }

    /**
     * Set this before the view is created: onViewCreated attaches the stored listener to the
     * dialog, and onCancel reads the field when a cancel happens.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private void setDataOnView(View view) {
        View headerView = view.findViewById(R.id.view_header);
        TextView headerTextView = (TextView) headerView.findViewById(R.id.layout_alert_header_text);
        LinearLayout bodyLinearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_view_container);
        TextView positiveButton = (TextView) view.findViewById(R.id.btn_positive);
        TextView negativeButton = (TextView) view.findViewById(R.id.btn_negative);
        View buttonSeperatorLineView = view.findViewById(R.id.vertical_line);
        View horizontalLineView = view.findViewById(R.id.horizontal_line);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // Show header or not .
        if (headerText == null || headerText.equalsIgnoreCase("")) {
            headerView.setVisibility(View.GONE);
        } else {
            headerTextView.setText(headerText);
        }

        // Clearing first leaves the body view as the container's only child. bodyView must have no
        // parent, because addView throws IllegalStateException for a child that already has one.
        bodyLinearLayout.removeAllViews();
        bodyLinearLayout.addView(bodyView);

        // Only null counts here, unlike the empty-string checks below. With both texts empty, the
        // line stays visible while both buttons are hidden.
        if (positiveButtonText == null && negativeButtonText == null) {
            horizontalLineView.setVisibility(View.GONE);
        } else {
            horizontalLineView.setVisibility(View.VISIBLE);
        }

        // A missing positive button also hides the separator and widens the negative button to
        // fill the row. The next block handles the mirror case, and if both are missing, neither
        // button shows.
        if (positiveButtonText == null || positiveButtonText.equalsIgnoreCase("")) {
            positiveButton.setVisibility(View.GONE);
            buttonSeperatorLineView.setVisibility(View.GONE);
            negativeButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            positiveButton.setText(positiveButtonText);
        }

        if (negativeButtonText == null || negativeButtonText.equalsIgnoreCase("")) {
            negativeButton.setVisibility(View.GONE);
            buttonSeperatorLineView.setVisibility(View.GONE);
            positiveButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            negativeButton.setText(negativeButtonText);
        }
    }

    /**
     * Does nothing until the view exists. A disabled TextView delivers no clicks, so onClick never
     * sees the positive button while it is off; the colour change only shows that state.
     */
    public void setPositiveButtonEnableOrDisable(boolean isEnable) {
        if (getView() != null) {
            TextView positiveButton = (TextView) getView().findViewById(R.id.btn_positive);
            if (isEnable) {
                positiveButton.setTextColor(getResources().getColor(R.color.alert_button_text));
            } else {
                positiveButton.setTextColor(getResources().getColor(R.color.disable_button_text));
            }
            positiveButton.setEnabled(isEnable);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                // Only the positive branch honours isNotNeedToDismiss. In both branches, any
                // dismiss is requested before the listener is called.
                if (!isNotNeedToDismiss) {
                    dismiss();
                }
                if (onActionListener != null) {
                    onActionListener.onPositiveButtonClicked();
                }
                break;
            case R.id.btn_negative:
                dismiss();
                if (onActionListener != null) {
                    onActionListener.onNegativeButtonClicked();
                }
                break;
        }
    }

    /**
     * Runs in this order: dismiss, forward to the cancel listener, then finish the activity when
     * uniqueTagVal is nonzero. For example, with tagVal 1, a back press or outside tap closes both
     * the dialog and the screen.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
        if (uniqueTagVal != 0) {
            getActivity().finish();
        }
    }

    /**
     * Each callback is called after the click's dismiss handling, and the positive one may arrive
     * while the dialog stays open.
     */
    public interface OnActionListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }
}
