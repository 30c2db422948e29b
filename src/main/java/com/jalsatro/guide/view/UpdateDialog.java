/*
 * Shows an upgrade prompt whose text, download link and force flag are set through setters before
 * the user taps a button. The first button opens the download URL with an ACTION_VIEW intent; both
 * buttons dismiss the dialog, and when the force flag is set each then ends the process.
 */
package com.jalsatro.guide.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalsatro.guide.R;

/**
 *
 * 升级提示窗
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    Context context;
    private TextView des;
    private boolean isForce;
    private String downloadUrl;

    public UpdateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_update);
        this.context =context;
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        des = (TextView) findViewById(R.id.des);
        // The back key and outside taps are blocked, so only the two buttons close the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                this.dismiss();
                downLoadApkFile();
                // The exit comes after startActivity, so the view intent is already issued before
                // the process ends.
                if(isForce){
                    System.exit(0);
                }

                break;
            case R.id.btn2:
                this.dismiss();
                if(isForce){
                    System.exit(0);
                }
                break;
        }
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForce(boolean force){
        this.isForce =force;
    }

    public void setText(String version){
        // The version text is parsed as HTML and appended after a fixed prompt line; string
        // concatenation keeps only its plain text.
        des.setText("检测到新版本，是否升级？\n" + Html.fromHtml( version));
    }

    public void downLoadApkFile(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDownloadUrl must be called before this, since the parsed URL is the intent's target.
        intent.setData(Uri.parse(downloadUrl));
        context.startActivity(intent);
    }
}
