/*
 * Implemented by the stubs of both marshallers, so client and service stubs are handled alike.
 */
package com.teltario.wear.watchface.apkExpansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * The receiving end of a marshaller: a Messenger whose messages become calls on the wrapped
 * client or service.
 */
public interface IStub {
    Messenger getMessenger();

    /**
     * In the client stub this binds the service; in the service stub it does nothing. disconnect
     * mirrors it.
     */
    void connect(Context c);

    void disconnect(Context c);
}
