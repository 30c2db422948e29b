/*
 * Shows one bill entry's type, amount and date, taken from the launching Intent, and lets the user
 * edit its remark. onCreate copies the extras into fields before initview. initdata turns the
 * numeric type into a label and icon, and turns the yyyy-MM-dd date into a month-day label with a
 * weekday. The commit listener checks the length and then returns the trimmed remark as the
 * activity result.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 编辑帐单备注界面
 * 
 *
 */
public class EditAccountRemarkActivity extends BaseActivity {
	TextView act_editaccountremark_commit;
	TextView act_editaccountremark_date;
	ImageView back;
	ImageView act_editaccountremark_typeimg;
	TextView act_editaccountremark_type;
	TextView act_editaccountremark_amount;
	EditText act_editaccountremark_remark;
	
	int choiceTypeValue;
	String Namount;
	String remark;
	String ddate;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Intent data=getIntent();
		// Type codes 1 to 6 select a label and icon below; the default 0, used when the extra is
		// missing, matches no case.
		choiceTypeValue=data.getIntExtra("choiceTypeValue", 0);
		Namount=data.getStringExtra("Namount");
		remark=data.getStringExtra("remark");
		// Expected in yyyy-MM-dd form, which both the parser and the substring logic below rely
		// on.
		ddate=data.getStringExtra("ddate");
		setContentView(R.layout.act_editaccountremark);
		initview();
	}
	@Override
	public void initdata() {
		String ctitle = "";
		switch (choiceTypeValue) {
		case 1:
			ctitle = "餐费";
			act_editaccountremark_typeimg
			.setImageResource(R.drawable.canfei2);
			break;
		case 2:
			ctitle = "景点";
			act_editaccountremark_typeimg
			.setImageResource(R.drawable.jindian2);
			break;
		case 3:
			ctitle = "住宿";
			act_editaccountremark_typeimg
			.setImageResource(R.drawable.zhusu2);
			break;
		case 4:
			ctitle = "交通";
			act_editaccountremark_typeimg
			.setImageResource(R.drawable.jiaotong2);
			break;
		case 5:
			ctitle = "购物";
			act_editaccountremark_typeimg
			.setImageResource(R.drawable.gouwu2);
			break;
		case 6:
			ctitle = "其他";
			act_editaccountremark_typeimg
			.setImageResource(R.drawable.qita2);
			break;

		// Any other code leaves the type label empty and the icon as the layout defines it.
		default:
			break;
		}
		act_editaccountremark_type.setText(ctitle);
		act_editaccountremark_amount.setText(Namount);
		// The pattern uses the device's default locale and time zone.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		Log.v("", "接受的"+ddate);
		try {
			Date tmpDate = format.parse(ddate);
			Calendar cal = new GregorianCalendar();
			cal.setTime(tmpDate);
			
			// Calendar counts Sunday as 1; shift so that Monday is 1 and Sunday is 7
			int weekint=cal.get(Calendar.DAY_OF_WEEK);
			weekint+=6;
			// Drops the first five characters (the four-digit year and its dash), leaving MM-dd;
			// month and day keep any leading zero, so 03 stays 03 in the label.
			String time1=ddate.substring(5, ddate.length());
			time1=time1.split("-")[0]+"月"+time1.split("-")[1]+"日";
			String week="";
			// Worked example: a Monday gives DAY_OF_WEEK 2, plus 6 is 8, and reducing by 7 gives 1
			// (周一); a Sunday gives 1, plus 6 is 7, which is left as 周日.
			if(weekint>7){
				weekint=weekint-7;
			}
			switch (weekint) {
			case 1:
				week="周一";
				time1+="  "+week;
				break;
			case 2:
				week="周二";
				time1+="  "+week;
				break;
			case 3:
				week="周三";
				time1+="  "+week;
				break;
			case 4:
				week="周四";
				time1+="  "+week;
				break;
			case 5:
				week="周五";
				time1+="  "+week;
				break;
			case 6:
				week="周六";
				time1+="  "+week;
				break;
			case 7:
				week="周日";
				time1+="  "+week;
				break;

			default:
				break;
			}
		
			act_editaccountremark_date.setText(time1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		act_editaccountremark_remark.setText(remark);
	}

	@Override
	public void findviewbyid() {
		back=(ImageView) findViewById(R.id.back);
		act_editaccountremark_commit=(TextView) findViewById(R.id.act_editaccountremark_commit);
		act_editaccountremark_date=(TextView) findViewById(R.id.act_editaccountremark_date);
		act_editaccountremark_typeimg=(ImageView) findViewById(R.id.act_editaccountremark_typeimg);
		act_editaccountremark_type=(TextView) findViewById(R.id.act_editaccountremark_type);
		act_editaccountremark_amount=(TextView) findViewById(R.id.act_editaccountremark_amount);
		act_editaccountremark_remark=(EditText) findViewById(R.id.act_editaccountremark_remark);

	}

	@Override
	public void initLisener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		act_editaccountremark_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String remark=act_editaccountremark_remark.getText().toString().trim();
				// The limit counts characters after trimming, so leading and trailing spaces do
				// not count toward the 100.
				if(remark.length()>100){
					ToastUtils.showToast(EditAccountRemarkActivity.this, "备注超过了100字符");
				}else{
					Intent intent=new Intent();
					intent.putExtra("remark", remark);
					// The caller receives the remark under the key "remark" with result code
					// EditAccountActivity.EditRemark; the back button finishes without setting any
					// result.
					setResult(EditAccountActivity.EditRemark, intent);
					finish();
					
				}
			}
		});
	}

}
