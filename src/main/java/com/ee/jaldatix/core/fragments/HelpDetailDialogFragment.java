/*
 * Shows one FAQ entry in a dialog with no title, a transparent background, no cancel by back or
 * outside tap, and an OK button. The entry arrives only through the constructor. When the system
 * recreates the fragment with the no-argument constructor, onCreateView finds no entry and
 * dismisses. onCreateDialog runs before onCreateView and stores the dialog that the OK button
 * later dismisses.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.dto.settings.SettingsFaqDto;

public class HelpDetailDialogFragment extends DialogFragment{

    private TextView questionTv;
    private TextView answerTv;
    private Button okBtn;
    /**
     * Assigned in onCreateDialog and used by the OK button's listener to close the dialog.
     */
    private Dialog dialog;
    private SettingsFaqDto helpDetailObj;
    private View dialogView;

    /**
     * Lets the framework re-instantiate the fragment; it leaves helpDetailObj null, which
     * onCreateView handles.
     */
    public HelpDetailDialogFragment(){
    }

    public HelpDetailDialogFragment(SettingsFaqDto object){
        this.helpDetailObj = object;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = super.onCreateDialog(savedInstanceState);
        // Remove the title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // Make transparent
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (helpDetailObj == null) {
            // recreated by the system without its question: nothing to show
            setShowsDialog(false);
            dismiss();
            return null;
        }
        dialogView = inflater.inflate(R.layout.help_detail_dialog, container, false);
        initView(dialogView);
       // With this off, only the OK button closes the dialog.
       setCancelable(false);

        return dialogView;
    }

    private void initView(View dialogView) {

        questionTv = (TextView) dialogView.findViewById(R.id.dialog_question_tv);
        answerTv = (TextView) dialogView.findViewById(R.id.dialog_answer_tv);

        okBtn = (Button) dialogView.findViewById(R.id.ok_btn);

        // Reached only after onCreateView's null check, so helpDetailObj is set here.
        questionTv.setText(helpDetailObj.settingQuestion);
        answerTv.setText(helpDetailObj.settingAnswer);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }
}
