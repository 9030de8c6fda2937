// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.ekm;

import retrofit.client.Response;

/**
 * The answer of a help-centre request. The help desk is not reachable here, so onFail is called
 * with no response, as for a network failure.
 */
public abstract class EKMApiCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onSuccess(T data, boolean fromRemote);

    public abstract void onFail(Response response);
}
