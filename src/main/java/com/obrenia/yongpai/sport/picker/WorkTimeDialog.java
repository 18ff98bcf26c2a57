/*
 * Shows a titled dialog with a cancel button and a list of WorkTime entries, and reports the
 * chosen entry or the cancellation to a WorkTimeListener. onCreate inflates the layout, finds
 * listView and wires the cancel handling. showWorkTimes fills the list afterwards, so it must run
 * after the dialog has been shown and listView exists. Tapping a row dismisses the dialog, then
 * notifies the listener with the row position and its WorkTime.
 */
package com.obrenia.yongpai.sport.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenia.yongpai.sport.adapter.WorkTimeAdapter;
import com.obrenia.yongpai.sport.bean.WorkTime;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class WorkTimeDialog extends Dialog {

    private Context context;
    private String title;
    private WorkTimeListener listener;
    private List<WorkTime> workTimes = new ArrayList<WorkTime>();
    private ListView listView;
    WorkTimeAdapter adapter;

    public WorkTimeDialog(Context context, String title, WorkTimeListener listener) {
        super(context, R.style.blend_theme_dialog);
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    /**
     * Replaces the stored list and builds a new adapter over it on each call. The click handler
     * reads the field, so it uses whichever list was passed last.
     */
    public void showWorkTimes(List<WorkTime> workTimes) {
        this.workTimes = workTimes;
        listView.setVisibility(View.VISIBLE);
        adapter = new WorkTimeAdapter(context, workTimes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing before the callback closes the dialog even when no listener is set or
                // the listener throws.
                dismiss();
                if (listener != null) listener.onItemSelected(position, WorkTimeDialog.this.workTimes.get(position));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置窗口的内容页面,blend_dialog_preview_layout.xml文件中定义view内容
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.blend_dialog_preview_layout, null);

        TextView t = (TextView) view.findViewById(R.id.blend_dialog_title);
        t.setText(title);
        TextView cancelBtn = (TextView) view.findViewById(R.id.blend_dialog_cancle_btn);
        cancelBtn.setText("取消");
        listView = (ListView) view.findViewById(R.id.blend_dialog_nextview);

        // Touching outside, the back key and the cancel button all end in cancel, which runs the
        // listener below, so WorkTimeListener hears onCancel once for each cancellation.
        this.setCanceledOnTouchOutside(true);
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WorkTimeDialog.this.dismiss();
                if (listener != null) listener.onCancel();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel rather than dismiss so that the cancel listener runs and onCancel
                // reaches WorkTimeListener.
                WorkTimeDialog.this.cancel();
            }
        });
        this.setContentView(view);
    }

}
