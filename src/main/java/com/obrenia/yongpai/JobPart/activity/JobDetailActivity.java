/*
 * Shows every field of one job record passed in the intent under "ganwei", with the job
 * description as the screen title. onCreate sets the layout and injects the views before
 * onLoadMore fills them, because the views and the title view exist only after those steps.
 * Tapping the phone number opens the dialer with that number.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

public class JobDetailActivity extends JobBaseActivity {
    @ViewInject(R.id.tv_job_dwmc)
    TextView employerName;
    @ViewInject(R.id.tv_job_gwms)
    TextView jobDescription;
    @ViewInject(R.id.tv_job_zydq)
    TextView majorRequirement;
    @ViewInject(R.id.tv_job_jzrq)
    TextView deadline;
    @ViewInject(R.id.tv_job_cjsj)
    TextView createTime;
    @ViewInject(R.id.tv_job_zprs)
    TextView recruitCount;
    @ViewInject(R.id.tv_job_yqxl)
    TextView educationRequirement;
    @ViewInject(R.id.tv_job_nlsx)
    TextView ageRange;
    @ViewInject(R.id.tv_job_dyms)
    TextView salaryDesc;
    @ViewInject(R.id.tv_job_xxqk)
    TextView studyInfo;
    @ViewInject(R.id.tv_job_ssqk)
    TextView internStatus;
    @ViewInject(R.id.tv_job_bz)
    TextView remark;
    @ViewInject(R.id.tv_job_lxr)
    TextView contactPerson;
    @ViewInject(R.id.tv_job_lxdh)
    TextView contactPhone;

    @ViewInject(R.id.tv_job_msdd)
    TextView interviewPlace;

    @ViewInject(R.id.tv_job_fjjt)
    TextView nearbyTransport;

    private GanweiDetailBean jobDetail;

    @Override
    protected String getTitleText() {
        // Empty at first; onLoadMore replaces the title with the job description once the record
        // is read.
        return "";
    }

    private void onLoadMore() {
        // The caller must put a GanweiDetailBean under "ganwei", because the lines below read it
        // without a null check.
        jobDetail = (GanweiDetailBean) getIntent().getSerializableExtra("ganwei");
        // A null description gives "", so the title never shows the text null.
        String msg= (jobDetail.getGwms()!=null && !jobDetail.getGwms().equals(""))?jobDetail.getGwms():"";
        setTitleText(msg);
        employerName.setText(jobDetail.getDwmc());
        jobDescription.setText(jobDetail.getGwms());
        majorRequirement.setText(jobDetail.getZydq());

        // jzrq is read as yyyyMMdd. Inserting at 6 before 4 keeps the later index pointing into
        // the original text, so yyyyMMdd becomes yyyy-MM-dd. A value shorter than six characters
        // makes insert throw.
        StringBuilder sb = new StringBuilder(jobDetail.getJzrq());
        sb.insert(6, "-");
        sb.insert(4, "-");
        deadline.setText(sb);

        // The same date formatting as the deadline, applied to cjsj.
        sb = new StringBuilder(jobDetail.getCjsj());
        sb.insert(6, "-");
        sb.insert(4, "-");
        createTime.setText(sb);

        sb = new StringBuilder();
        // Each of the three counts is skipped when it is the string "0"; for example zprs "0",
        // zprsm "3" and zprsw "2" give 3人(男)2人(女). All three must be non-null, since equals is
        // called on them.
        sb.append(jobDetail.getZprs().equals("0")?"":(jobDetail.getZprs()+"人(不限)"))
        .append(jobDetail.getZprsm().equals("0")?"":(jobDetail.getZprsm()+"人(男)"))
        .append(jobDetail.getZprsw().equals("0")?"":(jobDetail.getZprsw() +"人(女)"));
        recruitCount.setText(sb.toString());
        educationRequirement.setText(jobDetail.getYqxl());
        // Shows the lower and upper age bounds joined by "--".
        ageRange.setText(jobDetail.getNlxx()+"--"+jobDetail.getNlsx());
        salaryDesc.setText(jobDetail.getDyms());
        studyInfo.setText(jobDetail.getXxqk());
        internStatus.setText(jobDetail.getSsqk());
        // A null or empty remark shows 无 instead of a blank field.
        if(jobDetail.getBz() == null || jobDetail.getBz().equals(""))
            remark.setText("无");
        else
            remark.setText(jobDetail.getBz());
        contactPerson.setText(jobDetail.getLxr());
        contactPhone.setText(jobDetail.getLxdh());
        interviewPlace.setText(jobDetail.getMsdd());
        nearbyTransport.setText(jobDetail.getFjjt());
        contactPhone.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty number opens nothing. Otherwise ACTION_DIAL opens the dialer with the
                // number filled in, without placing the call.
                if( ! contactPhone.getText().toString().isEmpty() ) {
                    Uri uri = Uri.parse("tel:" + contactPhone.getText().toString());
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        ViewUtils.inject(this);
        onLoadMore();
    }
}
