/*
 * Dialog that collects a written error report and hands it to the host activity. Cancel just
 * closes it. Submit accepts text of 5 to 250 characters, passes it to the activity as an
 * InputCompleteListener and closes; otherwise it shows a hint toast and stays open.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.callbacks.InputCompleteListener;
import com.torlanex.android.zuoyejun.callbacks.TrackedClickListener;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.lm.android.utils.StringUtils;

public class ReportErrorDialogFragment extends DialogFragment {

    /**
     * The class's simple name, given to each TrackedClickListener.
     */
    private final String tag = ReportErrorDialogFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.fragment_dialog_report_error, container, false);
        final TextInputEditText editText = root.findViewById(R.id.input);
        TextView cancel = root.findViewById(R.id.cancel);
        TextView sure = root.findViewById(R.id.submit);
        cancel.setOnClickListener(new TrackedClickListener(tag) {
            @Override
            public void handleClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new TrackedClickListener(tag) {
            @Override
            public void handleClick(View v) {
                String input = editText.getEditableText().toString();
                // Length counts Java chars: 4 characters gets the hint toast, while 5 or 250 are
                // accepted.
                if (!StringUtils.isEmpty(input) && input.length() >= 5 && input.length() <= 250) {
                    // The host activity must implement InputCompleteListener, because it is cast
                    // without a check.
                    InputCompleteListener listener = (InputCompleteListener) getActivity();
                    if (listener != null) listener.onInputComplete(input);
                    dismiss();
                } else {
                    ToastUtils.showShortToast(getActivity(), R.string.homework_report_hint);
                }
            }
        });
        return root;
    }
}
