// Stand-in for the licensing library's policy: the reasons that LicenseChecker answers with.
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 1;
    int RETRY = 2;
}
