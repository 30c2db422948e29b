/*
 * Binds a list of GuestInfo rows showing a name and mobile number, each with a call_on icon that
 * opens a call dialog for that guest. Each getView inflates a new row, and confirming the dialog
 * starts a direct phone call to the number it shows.
 */
package com.jalsatro.guide.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.entity.GuestInfo;

import java.util.List;

public class GuestAdapter extends BaseAdapter {

    private Activity activity;
    private List<GuestInfo> guestLst;
    protected LayoutInflater mInflater;

    public GuestAdapter(Activity activity, List<GuestInfo> guestLst) {
        super();
        this.activity = activity;
        this.guestLst = guestLst;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return guestLst != null ? guestLst.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return guestLst != null ? guestLst.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row is inflated every time, so listeners never carry
        // over between rows.
        convertView = mInflater.inflate(R.layout.item_guest, null);

        TextView guest_name = (TextView) convertView.findViewById(R.id.guest_name);
        TextView guest_phone = (TextView) convertView.findViewById(R.id.guest_phone);
        ImageView call_on = (ImageView) convertView.findViewById(R.id.call_on);
        guest_name.setText(guestLst.get(position).getCname());
        guest_phone.setText(guestLst.get(position).getCmobiletel());

        // Only the position is captured. The number is read from the list when the icon is tapped,
        // so if the list changes between bind and tap, the dialog shows whoever is at that
        // position then.
        call_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpop(position);
            }
        });

        return convertView;
    }

    /**
     * Builds and shows a new dialog per tap. Cancel, call and a touch outside all dismiss it, and
     * nothing keeps a reference to it afterward.
     */
    private void showpop(int p) {
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.dialog_call, null);
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Width and height set here take effect only through onWindowAttributesChanged just before
        // show.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final TextView pno = (TextView) layout.findViewById(R.id.dialog_phone);
        RelativeLayout dialog_cancel = (RelativeLayout) layout.findViewById(R.id.dialog_cancel);
        RelativeLayout dialog_call = (RelativeLayout) layout.findViewById(R.id.dialog_call);
        // The call later uses the trimmed text of this field rather than the raw list value, so
        // spaces around the stored number are dropped.
        pno.setText(guestLst.get(p).getCmobiletel());
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拨打电话
                dialog.dismiss();
                // ACTION_CALL dials immediately and needs the CALL_PHONE permission; without it
                // startActivity throws SecurityException.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + pno.getText().toString().trim()));
                activity.startActivity(intent);
            }
        });
        // 设置好参数之后再show
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
