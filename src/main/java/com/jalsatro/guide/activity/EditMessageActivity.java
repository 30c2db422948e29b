/*
 * Composes one text message and sends it by SMS to every phone number in the shared
 * AppConstant.travelerLst. initdata lists all the numbers for the user to see. The send button
 * checks that the text is not blank and then calls sendSMS once per traveler. sendSMS passes the
 * text to the platform SmsManager and splits long messages into parts first.
 */
package com.jalsatro.guide.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;

import java.util.List;

/**
 * 群发短信
 * 
 *
 */
public class EditMessageActivity extends BaseActivity {
	private TextView cancel, allPhone, sendMessage;
	private EditText text;
	StringBuffer allNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_message);
		initview();
	}

	@Override
	public void initdata() {
		allNum = new StringBuffer();
		// AppConstant.travelerLst must be filled before this screen opens; every number is
		// followed by "、", including the last.
		for (int i = 0; i < AppConstant.travelerLst.size(); i++) {
			allNum.append(AppConstant.travelerLst.get(i).getCmobiletel() + "、");
		}
		allPhone.setText(allNum.toString());
	}

	@Override
	public void findviewbyid() {
		cancel = (TextView) findViewById(R.id.right_view);
		allPhone = (TextView) findViewById(R.id.all_phoneNo);
		sendMessage = (TextView) findViewById(R.id.send_sms);
		text = (EditText) findViewById(R.id.edit_text);
	}

	@Override
	public void initLisener() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(text.getText().toString().trim())) {
					ToastUtils.showToast(EditMessageActivity.this, "请输入短信内容");
					return;
				}
				// Every traveler receives the same trimmed text, through one sendSMS call per
				// number.
				for (int i = 0; i < AppConstant.travelerLst.size(); i++) {
					sendSMS(AppConstant.travelerLst.get(i).getCmobiletel(),
							text.getText().toString().trim());
				}
				Toast.makeText(EditMessageActivity.this, "Send Message Success!",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 发送短信
	 * 
	 * @param phoneNumber
	 * @param message
	 */
	public void sendSMS(String phoneNumber, String message) {

		SmsManager smsManager = SmsManager.getDefault();

		// One broadcast PendingIntent, with request code 0 and no flags, serves as the sent
		// notification for every part and every recipient.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(
				this, EditMessageActivity.class), 0);
		// 如果短信内容超过一页，则拆分成多条短信发送
		if (message.length() > 70) {
			// divideMessage splits the text into parts that each fit one SMS; 70 characters is the
			// single-message limit for UCS-2 text such as Chinese.
			List<String> divideContents = smsManager.divideMessage(message);
			for (String text : divideContents) {
				smsManager.sendTextMessage(phoneNumber, null, text, pi, null);
			}
		} else {
			smsManager.sendTextMessage(phoneNumber, null, message, pi, null);
		}
	}
}
