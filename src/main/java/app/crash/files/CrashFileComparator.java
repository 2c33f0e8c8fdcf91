/*
 * Wraps two static comparison helpers of CrashlyticsReportPersistence as one Comparator: type 0
 * selects c and any other value selects a. Both arguments are cast to File, so other elements
 * throw ClassCastException.
 */
package app.crash.files;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Comparator;

public final class CrashFileComparator implements Comparator {
    public final int type;

    public CrashFileComparator(int i) {
        this.type = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                return CrashlyticsReportPersistence.c((File) obj, (File) obj2);
            default:
                return CrashlyticsReportPersistence.a((File) obj, (File) obj2);
        }
    }
}
