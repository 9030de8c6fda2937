/*
 * The counterpart of DownloaderClientMarshaller for calls from the app to the download service.
 * The app wraps the Messenger it receives in onServiceConnected with CreateProxy. Each call is
 * sent as a message with code 1, 2 or 3 and a bundle. The service's stub, whose binder is what the
 * app bound to, unpacks each message on the main thread into the IDownloaderService call.
 * onClientUpdated carries the client stub's Messenger, which is how the service learns where to
 * send state and progress.
 */
package com.teltario.wear.watchface.apkExpansion.downloader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * The download service's side of the messaging: CreateProxy turns IDownloaderService calls of the
 * app into messages, CreateStub turns them back into calls on the service.
 */
public class DownloaderServiceMarshaller {
    /**
     * Codes and keys shared by CreateProxy and CreateStub; a mismatch sends messages to the
     * default handler.
     */
    static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 1;
    static final int MSG_SET_DOWNLOAD_FLAGS = 2;
    static final int MSG_REQUEST_CLIENT_UPDATE = 3;
    static final String PARAMS_FLAGS = "flags";
    static final String PARAM_MESSENGER = "messenger";

    public static IDownloaderService CreateProxy(final Messenger messenger) {
        return new IDownloaderService() {
            // A RemoteException, for example when the service is gone, is printed and the request
            // is lost; callers get no error.
            private void send(int what, Bundle params) {
                Message msg = Message.obtain(null, what);
                msg.setData(params);
                try {
                    messenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestContinueDownload() {
                // The request carries no argument, so the bundle is empty and the stub reads
                // nothing from it.
                send(MSG_REQUEST_CONTINUE_DOWNLOAD, new Bundle());
            }

            @Override
            public void setDownloadFlags(int flags) {
                Bundle params = new Bundle();
                // Example: setDownloadFlags(FLAGS_DOWNLOAD_OVER_CELLULAR) sends code 2 with flags
                // set to 1.
                params.putInt(PARAMS_FLAGS, flags);
                send(MSG_SET_DOWNLOAD_FLAGS, params);
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Bundle params = new Bundle();
                params.putParcelable(PARAM_MESSENGER, clientMessenger);
                send(MSG_REQUEST_CLIENT_UPDATE, params);
            }
        };
    }

    /**
     * The service returns getMessenger().getBinder() from onBind. Calls reach it on the main
     * thread; connect and disconnect have nothing to do on this side.
     */
    public static IStub CreateStub(final IDownloaderService service) {
        return new IStub() {
            // Bound to the main looper, so the service's methods are called one at a time on its
            // main thread.
            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Bundle params = msg.getData();
                    switch (msg.what) {
                        case MSG_REQUEST_CONTINUE_DOWNLOAD:
                            service.requestContinueDownload();
                            break;
                        case MSG_SET_DOWNLOAD_FLAGS:
                            service.setDownloadFlags(params.getInt(PARAMS_FLAGS));
                            break;
                        case MSG_REQUEST_CLIENT_UPDATE:
                            service.onClientUpdated((Messenger) params.getParcelable(PARAM_MESSENGER));
                            break;
                        default:
                            super.handleMessage(msg);
                    }
                }
            });

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }

            // Nothing to bind on this side: the app binds to the service, not the other way round.
            @Override
            public void connect(Context c) {
            }

            @Override
            public void disconnect(Context c) {
            }
        };
    }
}
