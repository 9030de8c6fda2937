/*
 * Instrumentation test that starts WearApplication, then looks up a setting for the local node id
 * with type "mode6", key "k6" and "v" as the last argument, and checks that it comes back as "v8".
 */
package com.teltario.wear.test;

import android.app.Instrumentation;
import android.test.ApplicationTestCase;

import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;

public class ApplicationTest extends ApplicationTestCase<WearApplication> {

    Instrumentation mInstrumentation;

    WearApplication wearApplication;

    String nodeId = "test";

    public ApplicationTest() {
        super(WearApplication.class);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // createApplication has to run first, because getApplication returns null until the
        // application has been created.
        createApplication();

        wearApplication = this.getApplication();
    }

    public void testSyncSetting() {
        String curNodeId = NodesManager.getInstance(this.getContext()).getLocalNodeId();
        assertNotNull(curNodeId);

        String type = "mode6";
        String key = "k6";

        String value = WearDataManager.getInstance(this.getContext()).getSetting(curNodeId, type, key, "v");
        assertEquals(value, "v8");
    }

    public void testCovertoMuteValue(){
    }
}
