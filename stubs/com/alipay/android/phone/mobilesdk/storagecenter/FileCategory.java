// Stand-in for the mPaaS storage center's file kinds (not served).
package com.alipay.android.phone.mobilesdk.storagecenter;

public enum FileCategory { LIBRARY, CACHE }
