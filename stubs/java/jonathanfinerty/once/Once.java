// Stands in for the Once library (jonathanfinerty.once).
// Small local replacement: a count per tag kept in the app's SharedPreferences ("once_counts"),
// so counts survive new activities and start empty with a fresh app.
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

public class Once {
    private static SharedPreferences sCounts;

    private Once() {
    }

    public static void initialise(Context context) {
        sCounts = context.getApplicationContext().getSharedPreferences("once_counts", Context.MODE_PRIVATE);
    }

    /** Adds one to the tag's count. */
    public static void markDone(String tag) {
        sCounts.edit().putInt(tag, sCounts.getInt(tag, 0) + 1).apply();
    }

    public static boolean beenDone(String tag) {
        return sCounts.getInt(tag, 0) > 0;
    }

    public static boolean beenDone(String tag, CountChecker numberOfTimes) {
        return numberOfTimes.check(sCounts.getInt(tag, 0));
    }

    public static void clearDone(String tag) {
        sCounts.edit().remove(tag).apply();
    }
}
