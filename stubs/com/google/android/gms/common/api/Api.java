// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with. */
public final class Api<O extends Api.ApiOptions> {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }

    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {
        }
    }
}
