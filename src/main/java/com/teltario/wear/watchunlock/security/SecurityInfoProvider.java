/*
 * Singleton front for the lock-screen password and the PIN length limits. The password lives in an
 * IStoreKey implementation named by the DefaultImplClass annotation on IStoreKey and built by
 * reflection through its public Context constructor. Get and store calls pass straight to that
 * store. The length limits are integer resources read once when the provider is constructed.
 */
package com.teltario.wear.watchunlock.security;

import android.content.Context;

import com.teltario.watchmanager.R;

import java.lang.reflect.Constructor;

/**
 * Proxy of Method for store data password or other info
 */
public class SecurityInfoProvider {
    private static SecurityInfoProvider sSecurityInfoProvider = null;
    private IStoreKey mProxy = null;
    private Context mContext;
    private final int MAX_LENGTH;
    private final int MIN_LENGTH;

    private SecurityInfoProvider(Context ctx){
        mContext = ctx;
        MAX_LENGTH = ctx.getResources().getInteger(R.integer.wu_pin_max_length);
        MIN_LENGTH = ctx.getResources().getInteger(R.integer.wu_pin_min_length);
    }

    public static SecurityInfoProvider getSecurityInfoProviderInstance(Context ctx){
        if (sSecurityInfoProvider == null){
            synchronized (SecurityInfoProvider.class){
                if(sSecurityInfoProvider == null){
                    sSecurityInfoProvider = new SecurityInfoProvider(ctx);
                }

                // Create Object of particular class specified.
                // The implementation class is taken from the annotation on IStoreKey
                Class<?> implClass = IStoreKey.class.getAnnotation(
                        DefaultImplClass.class).defaultValue();
                try{
                    // The store is built on every pass through this block, including by a thread
                    // that waited for the lock after another thread had already created the
                    // instance.
                    Constructor<?> constructor = implClass.getConstructor(new Class[]{Context.class});
                    Object t = constructor.newInstance(ctx);
                    sSecurityInfoProvider.registerStoreKey((IStoreKey) t);
                } catch (Exception e){
                    // Without a store the instance is dropped, so the check below throws
                    // UnknownError rather than returning a provider with no store.
                    sSecurityInfoProvider = null;
                }

            }
        }
        if (sSecurityInfoProvider == null){
            throw new UnknownError("Can't create SecurityInfoProvider!");
        }
        return sSecurityInfoProvider;
    }
    /**
     * Register a class that implements the IStoreKey interface
     * @param proxy
     */
    private void registerStoreKey(IStoreKey proxy) {
        this.mProxy = proxy;
    }

    public String getLockScreenPassword(){
        return mProxy.getKey();
    }

    /**
     * This class enforces neither limit when storeLockScreenPassword is called.
     */
    public int getMaxKeyLength(){
        return MAX_LENGTH;
    }

    public int getMinKeyLength(){
        return MIN_LENGTH;
    }

    public void storeLockScreenPassword(String pin){
        mProxy.storeKey(pin);
    }
}
