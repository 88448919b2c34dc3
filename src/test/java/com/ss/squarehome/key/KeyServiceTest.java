/*
 * Tests the key service under Robolectric through its binder interface. It checks the status codes
 * for missing and wrongly signed packages, the same answers through a binder proxy as another
 * process would get them, and when onBind discards a stored status. Each test gets a freshly
 * created service from setUp. Packages go into Robolectric's shadow package manager, and stored
 * state is read from the default shared preferences.
 */
package com.ss.squarehome.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyServiceTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
     */
    private static final long DAY = 86400000L;
    private KeyService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(KeyService.class).create().get();
    }

    private void installWronglySigned(String packageName) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        // A one-byte signature, which the tests expect the service to report as status 2.
        pi.signatures = new Signature[] { new Signature(new byte[] { 1 }) };
        shadowOf(service.getPackageManager()).installPackage(pi);
    }

    @Test
    public void statusIsZeroWhenNotInstalledAndTwoWhenWronglySigned() throws RemoteException {
        IKeyService key = IKeyService.Stub.asInterface(service.onBind(new Intent()));
        assertEquals(0, key.getStatus());
        assertEquals(0, key.getStatusFor("a.b"));
        installWronglySigned("com.ss.squarehome");
        installWronglySigned("a.b");
        assertEquals(2, key.getStatus());
        assertEquals(2, key.getStatusFor("a.b"));
    }

    @Test
    public void anotherProcessIsAnsweredThroughTheProxy() throws RemoteException {
        IBinder local = service.onBind(new Intent());
        // Forwards every transaction to the service's own binder. Because this Binder has no local
        // interface attached, asInterface wraps it in the proxy, as the assertSame below confirms.
        // Calls then travel as Parcels.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
        IKeyService key = IKeyService.Stub.asInterface(remote);
        assertSame(remote, key.asBinder());
        installWronglySigned("com.ss.squarehome");
        assertEquals(2, key.getStatus());
        // Only the launcher package was installed in this test, so "a.b" still reads 0.
        assertEquals(0, key.getStatusFor("a.b"));
    }

    @Test
    public void onBindChecksAgainAfterTwentyDaysOrWhenTheClockWasTurnedBack() {
        long now = System.currentTimeMillis();
        // Checked one day ago keeps the stored 1. Twenty-one days ago is past twenty days, and a
        // time one day ahead counts as the clock turned back; both leave 0 after onBind.
        assertEquals(1, statusAfterBind(now - DAY));
        assertEquals(0, statusAfterBind(now - 21 * DAY));
        assertEquals(0, statusAfterBind(now + DAY));
    }

    private int statusAfterBind(long lastChecked) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
        // commit writes synchronously, so both values are stored before onBind reads them.
        prefs.edit().putInt("status", 1).putLong("lastChecked", lastChecked).commit();
        service.onBind(new Intent());
        return prefs.getInt("status", 0);
    }
}
