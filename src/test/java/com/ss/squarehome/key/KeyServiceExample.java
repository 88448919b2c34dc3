/*
 * Builds the key service under Robolectric, binds to it and prints its status for the launcher's
 * own package. It then prints the status for each name in the comma-separated "packages" system
 * property.
 */
package com.ss.squarehome.key;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the launcher's part under Robolectric, as the host.
 * mvn -q test -Dtest=KeyServiceExample -Dpackages=a.b,c.d
 */
@RunWith(RobolectricTestRunner.class)
public class KeyServiceExample {
    @Test
    public void run() throws Exception {
        KeyService service = Robolectric.buildService(KeyService.class).create().get();
        IKeyService key = IKeyService.Stub.asInterface(service.onBind(new Intent()));
        System.out.println("getStatus() = " + key.getStatus());
        // An unset property gives no names, and empty entries such as those from doubled commas
        // are skipped.
        for (String p : System.getProperty("packages", "").split(","))
            if (!p.isEmpty())
                System.out.println("getStatusFor(" + p + ") = " + key.getStatusFor(p));
    }
}
