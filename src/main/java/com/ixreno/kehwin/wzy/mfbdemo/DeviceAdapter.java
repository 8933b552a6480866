/*
 * Backs a list view with the DeviceItem entries in the public devices list, showing each entry's
 * name and MAC and tinting the row by its type. The four type constants pick the background color
 * in getView, and getItem returns the entry's device rather than the item itself.
 */
package com.ixreno.kehwin.wzy.mfbdemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Filled from outside this class; changes appear on screen only after notifyDataSetChanged is
     * called on this adapter.
     */
    public ArrayList<DeviceItem> devices;

    public static final int M = 0;
    public static final int K = 1;
    public static final int J = 2;
    public static final int UN = 3;

    public DeviceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        devices = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position).getDevice();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled row view is reused as it is, and only a fresh one is inflated, with no parent
        // passed.
        if (view == null){
            view = inflater.inflate(R.layout.list_item, null);
        }

        TextView deviceName = view.findViewById(R.id.device_name);
        TextView deviceAddr = view.findViewById(R.id.device_addr);

        deviceName.setText(devices.get(position).getName());
        deviceAddr.setText(devices.get(position).getMac());

        switch (devices.get(position).getType()){
            case M:
                view.setBackgroundColor(context.getResources().getColor(R.color.skyblue));
                break;
            case K:
                view.setBackgroundColor(context.getResources().getColor(R.color.orange));
                break;
            case J:
                view.setBackgroundColor(context.getResources().getColor(R.color.chartreuse));
                break;
            case UN:
                view.setBackgroundColor(context.getResources().getColor(R.color.lightgrey));
                break;
        }

        return view;
    }
}
