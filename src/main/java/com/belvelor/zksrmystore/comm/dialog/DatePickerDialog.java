package com.belvelor.zksrmystore.comm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.belvelor.zksrmystore.R;

/**
 * Dialog pinned to the bottom of the screen that wraps a DatePicker. It keeps the selection in
 * its own fields.
 */
public class DatePickerDialog extends Dialog {

    private DatePicker picker;
    private Button btn_cancel;
    private Button btn_finish;
    public String yearStr = "";
    public String monthStr = "";
    public String dayStr = "";
    public String dateStr = "";
    /**
     * Set per dialog by getInstance.
     */
    private CallBack callBack;
    private OnCancelClickListener mCancelLis = null;

    public DatePickerDialog(Context context) {
        super(context);
    }

    public DatePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Both factories apply dialog_style and set this dialog's callBack.
     */
    public static final DatePickerDialog getInstance(Context context, CallBack callback) {
        DatePickerDialog mDialog = new DatePickerDialog(context, R.style.dialog_style);
        mDialog.callBack = callback;
        return mDialog;
    }

    public static final DatePickerDialog getInstance(Context context, CallBack callback, OnCancelClickListener cancelLis) {
        DatePickerDialog mDialog = new DatePickerDialog(context, R.style.dialog_style);
        mDialog.callBack = callback;
        mDialog.mCancelLis = cancelLis;
        return mDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_picker);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_finish = findViewById(R.id.btn_finish);

        picker = findViewById(R.id.datepicker);

        // The picker's strings hold today's date from inflation until a wheel changes. dateStr is
        // read from the wheels, so it is always complete.
        yearStr = picker.yearStr;
        monthStr = picker.monthStr;
        dayStr = picker.dayStr;
        dateStr = picker.getDateString();

        picker.setOnSelectingListener(new DatePicker.OnSelectingListener() {
            @Override
            public void selected(boolean selected, String flag, String month, String day) {
                if (selected) {
                    yearStr = flag;
                    monthStr = month;
                    dayStr = day;
                    dateStr = picker.getDateString();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelLis != null) {
                    mCancelLis.OnCancelClick();
                }
                dismiss();
            }
        });
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the callBack given to this dialog's getInstance call. The dialog closes after
                // the call returns.
                callBack.call(yearStr, monthStr, dayStr, dateStr);
                dismiss();
            }
        });
    }

    public interface CallBack {
        public void call(String year, String month, String day, String date);
    }

    public interface OnCancelClickListener {
        void OnCancelClick();
    }
}
