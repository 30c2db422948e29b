/*
 * Binds a list of GuestInfo rows, each showing a name, a mobile number and a dingming_btn image
 * whose look and clickability come from isCallMap, a public map from row position to a state code.
 * Tapping the button toggles that row between absent and 1, then calls CallBack.doChange on the
 * owner. Tapping the number opens a dialog that can start a phone call to it. Each getView call
 * inflates a new row, so every row's state is rebuilt from isCallMap and never from a recycled
 * view.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallTheRollAdapter extends BaseAdapter {

    private Activity activity;
    private List<GuestInfo> guestLst;
    protected LayoutInflater mInflater;
    /**
     * Keyed by list position, not by guest, so entries stay matched to guests only while the list
     * keeps its order and size. The click handler in this class only ever stores 1, so codes 2 and
     * any other value can only come from code outside the class writing this public map.
     */
    public Map<Integer, Integer> isCallMap = null;

    /**
     * Called after every button tap, once isCallMap and the tapped view have been updated.
     */
    public CallBack mCallBack;

    public CallTheRollAdapter(Activity activity, CallBack mCallBack, List<GuestInfo> guestLst) {
        super();
        this.activity = activity;
        this.guestLst = guestLst;
        this.mCallBack = mCallBack;
        mInflater = LayoutInflater.from(activity);
        isCallMap = new HashMap<Integer, Integer>();
    }

    public int getCount() {
        return guestLst != null ? guestLst.size() : 0;
    }

    public Object getItem(int position) {
        return guestLst != null ? guestLst.get(position) : null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time, so no listener or background
        // from an earlier row carries over, at the cost of one inflation per bind.
        convertView = mInflater.inflate(R.layout.item_dianming, null);
        TextView call_name = (TextView) convertView.findViewById(R.id.call_name);
        final TextView call_phone = (TextView) convertView.findViewById(R.id.call_phone);
        ImageView dingming_btn = (ImageView) convertView.findViewById(R.id.dingming_btn);
        call_name.setText(guestLst.get(position).getCname());
        call_phone.setText(guestLst.get(position).getCmobiletel());

        // The dialog gets the number as displayed, with surrounding spaces trimmed.
        call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpop(call_phone.getText().toString().trim());
            }
        });

        // State codes: absent shows weidao and is clickable, 1 shows yidao and is clickable, 2
        // shows weidao2 and is disabled, and any other code shows yidao2 and is disabled.
        if (isCallMap != null && isCallMap.containsKey(position)) {
            if(isCallMap.get(position)==1){
                dingming_btn.setBackgroundResource(R.drawable.yidao);
                dingming_btn.setClickable(true);
                dingming_btn.setEnabled(true);
            }else if(isCallMap.get(position)==2){
                dingming_btn.setBackgroundResource(R.drawable.weidao2);
                dingming_btn.setClickable(false);
                dingming_btn.setEnabled(false);
            }else{
                dingming_btn.setBackgroundResource(R.drawable.yidao2);
                dingming_btn.setClickable(false);
                dingming_btn.setEnabled(false);
            }
        } else {
            dingming_btn.setBackgroundResource(R.drawable.weidao);
            dingming_btn.setClickable(true);
            dingming_btn.setEnabled(true);
        }

        dingming_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the absent and 1 cases change the map: absent becomes 1 and 1 is removed,
                // so repeated taps toggle. The 2 and other branches only set a background, and
                // since binding leaves those states disabled they are not normally reached by a
                // tap; the other branch sets yidao while binding uses yidao2.
                if (isCallMap != null && isCallMap.containsKey(position)) {
                    if(isCallMap.get(position)==1){
                        // The tapped view is updated directly and the adapter is not asked to
                        // refresh here; the next bind redraws the row from the map.
                        v.setBackgroundResource(R.drawable.weidao);
                        isCallMap.remove(position);
                    }else if(isCallMap.get(position)==2){
                        v.setBackgroundResource(R.drawable.weidao2);
                    }else{
                        v.setBackgroundResource(R.drawable.yidao);
                    }
                } else {
                    v.setBackgroundResource(R.drawable.yidao);
                    isCallMap.put(position, 1);
                }
                mCallBack.doChange();
            }
        });
        return convertView;
    }

    /**
     * Implemented by the owner to be told about roll-button taps.
     */
    public interface CallBack {
        public void doChange();
    }
    /**
     * Builds and shows a new dialog for each tap. Cancel, call and a touch outside all dismiss it,
     * and nothing keeps a reference to it after show.
     */
    private void showpop(String phoneNumber) {
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.dialog_call, null);
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Width and height written here only take effect through onWindowAttributesChanged just
        // before show.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final TextView pno = (TextView) layout.findViewById(R.id.dialog_phone);
        RelativeLayout dialog_cancel = (RelativeLayout) layout.findViewById(R.id.dialog_cancel);
        RelativeLayout dialog_call = (RelativeLayout) layout.findViewById(R.id.dialog_call);
        pno.setText(phoneNumber);

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_CALL dials at once rather than opening the dialer, and Android requires
                // the CALL_PHONE permission for it; without that permission startActivity throws
                // SecurityException.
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
