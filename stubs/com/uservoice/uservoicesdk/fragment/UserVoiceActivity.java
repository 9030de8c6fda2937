// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;

/**
 * The activity holding the SDK screens in R.id.container. It starts with the portal, or with the
 * contact form when a bug report brings an attachment path.
 */
public class UserVoiceActivity extends FragmentActivity {
    public static final String EXTRA_ATTACHMENT = "com.uservoice.uservoicesdk.ATTACHMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        if (getActionBar() != null && UserVoice.getConfig() != null) {
            getActionBar().setBackgroundDrawable(new ColorDrawable(UserVoice.getConfig().getActionBarColor()));
        }
        if (savedInstanceState == null) {
            Fragment first = getIntent().hasExtra(EXTRA_ATTACHMENT)
                    ? new ContactFragment() : TabPortalCardFragment.getInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, first).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current instanceof UserVoiceBaseFragment) {
            ((UserVoiceBaseFragment) current).onNewIntent(intent);
        }
    }
}
