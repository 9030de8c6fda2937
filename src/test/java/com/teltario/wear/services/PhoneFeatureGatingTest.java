/*
 * Checks on the watch that the phone-dependent screens and providers follow whether the phone has
 * the app, and that the watch shape decides which faces stay on. A connected node with the
 * handheld capability enables the weather and phone-helper screens and the AQI and missed-call
 * providers. A capability query that no longer finds the capability disables them and sends the
 * local capability-changed broadcast. A shape row from the settings provider then lets
 * WatchFaceTurnAndOffUtils disable CitrusService while leaving WatchFaceActivityTypeC1 at its
 * default state.
 */
package com.teltario.wear.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.phonehelper.PhoneHelperActivity;
import com.teltario.wear.watchface.complicationprovider.AQIProviderService;
import com.teltario.wear.watchface.complicationprovider.MissedCallProviderService;
import com.teltario.wear.watchface.dataprocess.PhoneDataFeedTest;
import com.teltario.wear.watchface.ui.typeB.CitrusService;
import com.teltario.wear.watchface.ui.typeC.WatchFaceActivityTypeC1;
import com.teltario.wear.watchface.utils.WatchFaceTurnAndOffUtils;
import com.teltario.wear.weather.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The watch turns the phone-dependent screens and providers on and off with the phone's app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class PhoneFeatureGatingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears host state shared with earlier tests.
        Host.reset();
    }

    @Test
    public void phoneAppComesAndGoesAndRoundWatchHidesSquareFaces() {
        // A one-element array, because the anonymous receiver can only capture an effectively
        // final variable but still has to count.
        final int[] changed = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed[0]++;
            }
        }, new IntentFilter(WearDataListenerService.ACTION_CAPABILITY_CHANGED));
        // Only created, never started, so the callbacks are invoked directly below.
        WearDataListenerService service = Robolectric.buildService(WearDataListenerService.class).create().get();

        // the phone connects and has the app
        Node phone = WearableStandIn.attachPeer("phone-node", "Phone", "common_is_handheld_device_2");
        // The peer carries the handheld capability tag, which is what enables the four components.
        service.onConnectedNodes(Collections.singletonList(phone));
        Host.idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(WeatherActivity.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(PhoneHelperActivity.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(AQIProviderService.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(MissedCallProviderService.class));

        // the app goes from the phone
        WearableStandIn.detachPeer("phone-node");
        // The node is attached again without a capability, so it stays connected while the app is
        // gone.
        WearableStandIn.attachPeer("phone-node", "Phone");
        GoogleApiClient client = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
        client.connect();
        // await blocks until the reachable-capability query returns, and its result, now without
        // the phone node, is handed to the service.
        service.onCapabilityChanged(Wearable.CapabilityApi.getCapability(client, "common_is_handheld_device_2",
                CapabilityApi.FILTER_REACHABLE).await().getCapability());
        Host.idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(WeatherActivity.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(PhoneHelperActivity.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(AQIProviderService.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(MissedCallProviderService.class));
        // At least one capability-changed broadcast reached the local receiver.
        assertTrue(changed[0] > 0);

        // a round watch turns its square-only faces off
        PhoneDataFeedTest.Rows.TABLES.put("content://com.google.android.wearable.settings/shape",
                new String[][]{{"key", "value"}, {"display_shape", "1"}});
        Robolectric.setupContentProvider(PhoneDataFeedTest.Rows.class, "com.google.android.wearable.settings");
        // The shape has to be read from the provider before the turn-on-and-off pass uses it.
        WatchFaceTurnAndOffUtils.getInstance(app).getWatchIsRoundFromFactory();
        WatchFaceTurnAndOffUtils.getInstance(app).setWatchFaceTurnAndOff();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(CitrusService.class));
        // DEFAULT means the pass never touched this component.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(WatchFaceActivityTypeC1.class));
    }

    private int state(Class<?> component) {
        // Reads the package manager's enabled setting for a component of this application.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component));
    }
}
