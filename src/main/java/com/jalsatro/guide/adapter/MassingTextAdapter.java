/*
 * Binds GuestInfo rows with a name, mobile number and checkbox, and keeps the ticked rows in
 * isCheckMap so the owner can read the selection. Ticking adds the position and unticking removes
 * it. Each tap then calls doCallback.checkChanged with the tapped checkbox.
 */
package com.jalsatro.guide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.entity.GuestInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MassingTextAdapter extends BaseAdapter {

    private Activity activity;
    private List<GuestInfo> guestLst;
    protected LayoutInflater mInflater;
    /**
     * Keyed by list position. Only true is ever stored and an absent key means unticked, so the
     * key set alone is the selection.
     */
    public Map<Integer, Boolean> isCheckMap = null;
    private doCallback mCallback;

    public MassingTextAdapter(Activity activity, List<GuestInfo> guestLst, doCallback mCallback) {
        super();
        this.activity = activity;
        this.guestLst = guestLst;
        this.mCallback = mCallback;
        mInflater = LayoutInflater.from(activity);
        isCheckMap = new HashMap<Integer, Boolean>();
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
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each bind, so its checkbox has no listener yet.
        convertView = mInflater.inflate(R.layout.item_mass_text, null);
        TextView massing_text_name = (TextView) convertView.findViewById(R.id.text_name);
        TextView massing_text_phone = (TextView) convertView.findViewById(R.id.text_phone);
        CheckBox ischecked = (CheckBox) convertView.findViewById(R.id.ischecked);
        massing_text_name.setText(guestLst.get(position).getCname());
        massing_text_phone.setText(guestLst.get(position).getCmobiletel());

        // The tick is restored from the map before any listener is attached, so this setChecked
        // cannot write back into the map.
        if (isCheckMap != null && isCheckMap.containsKey(position)) {
            ischecked.setChecked(true);
        } else {
            ischecked.setChecked(false);
        }

        ischecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCheckMap.put(position, true);
                } else {
                    isCheckMap.remove(position);
                }
            }
        });

        // A CheckBox toggles and runs its checked-change listener before its click listener, so
        // checkChanged sees the map already updated.
        ischecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.checkChanged(v);
            }
        });

        return convertView;
    }

    public interface doCallback {
        public void checkChanged(View v);
    }
}
