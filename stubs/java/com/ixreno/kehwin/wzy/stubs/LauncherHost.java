package com.ixreno.kehwin.wzy.stubs;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixreno.kehwin.wzy.mfbdemo.DeviceListActivity;
import com.ixreno.kehwin.wzy.mfbdemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of starting the app under Robolectric, not a test of the suite: pairs three
 * remote-control stand-ins, starts the launcher activity and prints what each row shows.
 * Run it with: mvn -q test -Dtest=LauncherHost
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherHost {

    @Test
    public void start() {
        new RemoteControl("KW-Mouse", "00:11:22:33:44:01", 0x0580, new byte[15], 90);
        new RemoteControl("KW-Keyboard", "00:11:22:33:44:02", 0x0540, new byte[15], 70);
        new RemoteControl("KW-Remote", "00:11:22:33:44:03", 0x050C, new byte[15], 50);

        ListView list = Robolectric.setupActivity(DeviceListActivity.class).findViewById(R.id.devices);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.printf("%s  %s  #%06X%n",
                    ((TextView) row.findViewById(R.id.device_name)).getText(),
                    ((TextView) row.findViewById(R.id.device_addr)).getText(),
                    ((ColorDrawable) row.getBackground()).getColor() & 0xFFFFFF);
        }
    }
}
