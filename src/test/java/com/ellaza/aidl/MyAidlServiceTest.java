/*
 * Binds MyAidlService through Robolectric and drives it through the IMyAidlService proxy, as a
 * client app would. Client stubs record each callback, the hub's send methods are called,
 * LauncherStart.settle lets delivery finish, and the recorded lists are compared. Each test
 * unregisters its clients in finally, so a failing assertion does not leave them registered with
 * the hub.
 */
package com.ellaza.aidl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.RemoteException;

import com.ellaza.meldeza.launcher.LauncherStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The AIDL command hub as another app binds it: clients register and get the commands meant for them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MyAidlServiceTest {

    /**
     * Records plain commands as the data alone and reply-carrying commands as "appId:data", so one
     * list shows both kinds in arrival order.
     */
    private static class Client extends AIDLCallback.Stub {
        final List<String> got = new ArrayList<String>();

        @Override
        public void callBackResult(String commandData) {
            got.add(commandData);
        }

        @Override
        public void callBackResultAndBack(String appId, String commandData) {
            got.add(appId + ":" + commandData);
        }
    }

    /**
     * Creates the service with the intent that clients use and wraps the binder from onBind in the
     * generated proxy. Calls therefore go through the AIDL interface rather than the service
     * object.
     */
    private static IMyAidlService bind() {
        Intent intent = new Intent("com.ellaza.aidl.IMyAidlService");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return IMyAidlService.Stub.asInterface(
                Robolectric.buildService(MyAidlService.class, intent).create().get().onBind(intent));
    }

    @Test
    public void everyRegisteredClientGetsACommandSentToAll() throws Exception {
        LauncherStart.start();
        IMyAidlService hub = bind();
        Client aitalk = new Client(), music = new Client();
        hub.registerClient("aitalk", aitalk);
        hub.registerClient("music", music);
        try {
            hub.sendCommandToAll("{\"method\":\"onExitCurrentApp\"}");
            // The assertions come only after settle, so commands delivered asynchronously have
            // arrived by then.
            LauncherStart.settle();
            assertEquals("[{\"method\":\"onExitCurrentApp\"}]", aitalk.got.toString());
            assertEquals("[{\"method\":\"onExitCurrentApp\"}]", music.got.toString());
        } finally {
            hub.unRegisterClient("aitalk", aitalk);
            hub.unRegisterClient("music", music);
        }
    }

    @Test
    public void aCommandToOneAppReachesItUnderEitherNameAndNoOneElse() throws RemoteException {
        IMyAidlService hub = bind();
        Client aitalk = new Client(), music = new Client();
        // aitalk registers under its full package name, but the first send below addresses it by
        // the short name "aitalk".
        hub.registerClient("com.meldeza.welink.aitalk", aitalk);
        hub.registerClient("music", music);
        try {
            hub.sendCommandToApp("aitalk", "a");
            // The reply is to go to music, so aitalk gets the command with music's id.
            hub.sendCommandToAndBackApp("com.meldeza.welink.aitalk", "music", "b");
            hub.sendCommandToAll("c");
            LauncherStart.settle();
            // After music unregisters, the later "d" reaches aitalk alone, which is why music's
            // list ends at [c].
            hub.unRegisterClient("music", music);
            hub.sendCommandToAll("d");
            LauncherStart.settle();
            assertEquals("[a, music:b, c, d]", aitalk.got.toString());
            assertEquals("[c]", music.got.toString());
        } finally {
            hub.unRegisterClient("com.meldeza.welink.aitalk", aitalk);
        }
    }

    @Test
    public void aClientRegisteringAfterTheHubRestartedGetsACommandSentToAll() throws RemoteException {
        // A separate service instance is created and destroyed before binding. Registration and
        // delivery are thus checked on a fresh instance after an earlier instance's onDestroy.
        Robolectric.buildService(MyAidlService.class).create().destroy();
        IMyAidlService hub = bind();
        Client aitalk = new Client();
        hub.registerClient("aitalk", aitalk);
        try {
            hub.sendCommandToAll("{\"method\":\"onExitCurrentApp\"}");
            LauncherStart.settle();
            assertEquals("[{\"method\":\"onExitCurrentApp\"}]", aitalk.got.toString());
        } finally {
            hub.unRegisterClient("aitalk", aitalk);
        }
    }

    @Test
    public void aClientWhoseAppDiedDoesNotKeepACommandToAllFromTheOthers() throws RemoteException {
        IMyAidlService hub = bind();
        // Whichever client the hub reaches first belongs to an app that died: its call throws, as a dead binder's does.
        final boolean[] died = {false};
        final List<String> reached = new ArrayList<String>();
        List<AIDLCallback> clients = new ArrayList<AIDLCallback>();
        for (final String app : new String[] {"aitalk", "music", "navi"}) {
            AIDLCallback client = new AIDLCallback.Stub() {
                @Override
                public void callBackResult(String commandData) throws RemoteException {
                    if (!died[0]) {
                        died[0] = true;
                        throw new RemoteException("dead object");
                    }
                    reached.add(app + ":" + commandData);
                }

                @Override
                public void callBackResultAndBack(String appId, String commandData) {
                }
            };
            hub.registerClient(app, client);
            clients.add(client);
        }
        try {
            hub.sendCommandToAll("c");
            LauncherStart.settle();
            // The reached list is the failure message, so a failure shows which apps did get "c".
            assertEquals(reached.toString(), 2, reached.size());
        } finally {
            hub.unRegisterClient("aitalk", clients.get(0));
            hub.unRegisterClient("music", clients.get(1));
            hub.unRegisterClient("navi", clients.get(2));
        }
    }
}
