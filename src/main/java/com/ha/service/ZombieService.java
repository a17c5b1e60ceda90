package com.ha.service;

import android.app.Service;
import android.content.Intent;

import com.ha.receiver.ZombieReceiver;

/**
 * A started service that asks ZombieReceiver to start it again when the system destroys it,
 * as long as isRevivable() says so.
 */
public abstract class ZombieService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        onStop();
        super.onDestroy();

        if (isRevivable()) {
            Intent intent = new Intent(this, ZombieReceiver.class);
            intent.setAction(ZombieReceiver.ACTION_REVIVE);
            intent.putExtra("class_name", getClass().getName());
            sendBroadcast(intent);
        }
    }

    public void onStart(Intent intent) {
    }

    public void onStop() {
    }

    public boolean isRevivable() {
        return true;
    }
}
