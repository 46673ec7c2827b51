package com.cyvidor.app.view;

import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * A fragment that receives EventBus events (its @Subscribe methods) while it is started.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so each restart registers once. EventBus throws on
        // a second registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
