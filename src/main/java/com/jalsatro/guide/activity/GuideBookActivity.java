/*
 * Shows a guide text: the intent's title fills both the header and the book title, and the content
 * is shown with paragraph boundaries turned into line breaks, or a placeholder when it is empty.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.StringUtils;

public class GuideBookActivity extends BaseActivity {
    private ImageView backBtn;
    private TextView titleContent;
    private TextView bookTitle;
    private TextView guilderWord;
    private Intent intent;
    String TAG = "GuideBookActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guidebook);
        // The intent is kept in a field so that initdata can read its extras later.
        intent = this.getIntent();
        initview();
    }

    @Override
    public void initdata() {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        titleContent.setText(title);
        bookTitle.setText(title);
        if(!StringUtils.isEmpty(content)){
            // replaceAll takes a regex, but this one is a plain, case-sensitive literal. For
            // example, "A</P><P>B" becomes "A\nB", while a leading "<P>", a trailing "</P>" or
            // lowercase tags are left as they are.
            guilderWord.setText(content.replaceAll("</P><P>","\n"));
        }else{
            // The placeholder is used whenever StringUtils reports the content as empty.
            guilderWord.setText("无");
        }
    }

    @Override
    public void findviewbyid() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        titleContent = (TextView) findViewById(R.id.scenseName);
        bookTitle = (TextView) findViewById(R.id.bookTitle);
        guilderWord = (TextView)findViewById(R.id.guiderWord);
    }

    @Override
    public void initLisener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideBookActivity.this.finish();
            }
        });
    }
}
