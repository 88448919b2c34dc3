/*
 * Bound service that reports a license status to other apps through IKeyService and keeps that
 * status in default shared preferences. Binding may start a Play license check. The checker's
 * callback later stores status 1 (allowed) or 2 (not allowed), together with the time of the
 * check, and getStatusFor reads that stored value. Each check first verifies this app's own
 * signing certificate and clears the stored status if that fails. The checker is built once and
 * released in onDestroy.
 */
package com.ss.squarehome.key;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.lang.reflect.Method;

public class KeyService extends Service {
    private static final String LAST_CHECKED = "lastChecked";
    private static final String STATUS = "status";

    public KeyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        SharedPreferences prefs = getPrefs();
        long lastChecked = prefs.getLong(LAST_CHECKED, 0);
        long now = System.currentTimeMillis();
        // a last check in the future means the clock was turned back
        boolean clockTurnedBack = lastChecked > now;
        // Resetting to 0 makes the 20-day test below true, so a turned-back clock always forces a
        // new check.
        if(clockTurnedBack)
            lastChecked = 0;

        int status = prefs.getInt(STATUS, 0);
        // 20 days is 1,728,000,000 ms, so with lastChecked 21 days ago the sum is one day behind
        // now and the check runs. Any status other than 1 runs the check on every bind.
        if(status != 1
                || (lastChecked + (86400000L * 20L)) < now) { //check every 20 days
            if(clockTurnedBack) {
                // Forgets the stored status so reads fall back to 0 until a callback stores a new
                // one.
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(STATUS);
                editor.apply();
            }
            doLicenseCheck();
        }

        // A new binder is returned on every bind, whether or not a check was started.
        return new KeyServiceImpl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mChecker != null)
            mChecker.onDestroy();
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    private LicenseChecker mChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private ServerManagedPolicy mPolicy;
    private AESObfuscator obfuscator;
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    private void doLicenseCheck() {
        try {
            // verify the signature of this app through reflection
            Context ctx = getApplicationContext();
            byte[] decodedBytes = Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n", Base64.DEFAULT);
            String firstMethodName = new String(decodedBytes);
            // Both calls are resolved by name through reflection, and any failure along the way
            // lands in the catch below.
            Object invoked = Context.class.getMethod(firstMethodName).invoke(ctx);

            byte[] decodedBytes2 = Base64.decode("Z2V0UGFja2FnZUluZm8=\n", Base64.DEFAULT);
            String secondMethodName = new String(decodedBytes2);
            Method method = invoked.getClass().getMethod(secondMethodName,
                    String.class, int.class);
            PackageInfo pi = (PackageInfo) method.invoke(invoked,
                    ctx.getPackageName(), 64/*PackageManager.GET_SIGNATURES*/);

            // A first signing certificate whose hash code differs from the expected constant is
            // turned into an exception, so it takes the same path as a reflection failure.
            if (pi.signatures[0].hashCode() != 1310029541)
                throw new PackageManager.NameNotFoundException();
        }
        catch (Exception e) {
            e.printStackTrace();
            // On any failure the stored status is removed and no license check starts, so reads
            // give 0 until a later check passes.
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.remove(STATUS);
            editor.apply();
            return;
        }

        // The checker, policy and callback are built on the first check and reused afterward.
        if(mChecker == null) {
            String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            obfuscator = new AESObfuscator(SALT, getPackageName(), deviceId);
            mPolicy = new ServerManagedPolicy(getApplicationContext(),
                    obfuscator);

            // Construct the LicenseChecker with a policy.
            mChecker = new LicenseChecker(getApplicationContext(), mPolicy, BASE64_PUBLIC_KEY);
            mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        }
        mChecker.checkAccess(mLicenseCheckerCallback);
    }


    private class KeyServiceImpl extends IKeyService.Stub {

        @Override
        public int getStatus() throws RemoteException {
            return getStatusFor("com.ss.squarehome");
        }

        @Override
        public int getStatusFor(String packageName) throws RemoteException {
            PackageManager pm = getPackageManager();
            try {
                // Returns 0 when the named package is not installed, 2 when its first
                // certificate's hash code differs from the expected value, and otherwise the
                // stored status.
                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if(pi.signatures[0].hashCode() != 2066593106)
                    return 2; //invalid apk
                int status = getPrefs().getInt(STATUS, 0);
                // The value returned is the one read before this check, so a check started here
                // can only change later calls.
                if(status != 1)
                    doLicenseCheck();
                return status;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            return 0;
        }
    }

    private static final byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        @Override
        public void allow(int reason) {
            Log.d("status", "allow");
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putLong(LAST_CHECKED, System.currentTimeMillis());
            editor.putInt(STATUS, 1);
            editor.apply();
            // Only an allow broadcasts a change; a denial stores status 2 without one.
            sendBroadcast(new Intent("com.ss.squarehome.key.STATUS_CHANGED"));
        }

        @Override
        public void dontAllow(int reason) {
            Log.d("status", "dont allow");
            // A RETRY denial leaves the previous status and time untouched, so a transient failure
            // does not revoke an earlier allow.
            if(reason != Policy.RETRY) {
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putLong(LAST_CHECKED, System.currentTimeMillis());
                editor.putInt(STATUS, 2);
                editor.apply();
            }
        }

        @Override
        public void applicationError(int errorCode) {
            // Errors are only logged; nothing is stored, so the status stays as it was.
            Log.d("status", "error=" + errorCode);
        }
    }
}
