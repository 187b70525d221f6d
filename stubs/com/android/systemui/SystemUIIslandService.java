package com.android.systemui;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import island.IIslandClientCallback;
import island.IIslandStateService;
import island.ISystemUiIslandService;

/**
 * Stands in for the maker's SystemUI island service (action
 * com.vivo.systemui.action.SystemUIIslandService). It records every island state the app tells
 * it in {@link #states}, and when told state 9 (the app's island appears) it calls each registered
 * client back with animation state 1 (the island starts to show).
 */
public class SystemUIIslandService extends Service {
    public static final String ACTION = "com.vivo.systemui.action.SystemUIIslandService";
    public static final List<Integer> states = new ArrayList<>();
    private final List<IIslandClientCallback> clients = new ArrayList<>();

    private final IIslandStateService.Stub stateService = new IIslandStateService.Stub() {
        @Override
        public void notifyIslandState(Bundle bundle) {
            int state = bundle.getInt("island_state", -1);
            synchronized (states) {
                states.add(state);
            }
            if (state == 9) {
                for (IIslandClientCallback client : new ArrayList<>(clients)) {
                    client.notifySystemUIIslandAnimateState(1);
                }
            }
        }
    };

    private final ISystemUiIslandService.Stub service = new ISystemUiIslandService.Stub() {
        @Override
        public IBinder getIslandStateBinder() {
            return stateService;
        }

        @Override
        public void registerClientCallback(IIslandClientCallback callback) {
            clients.add(callback);
        }

        @Override
        public void unregisterClientCallback(IIslandClientCallback callback) {
            clients.remove(callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return service;
    }
}
