/*
 * Tracks which numbered coach marks have been shown, in a set loaded from ConfigStore on first use
 * and written back after each change. Every public method is synchronized and goes through load();
 * a failed load is logged and replaced by an empty, saved set.
 */
package com.solmetro.launcher;

import com.solmetro.launcher.config.ConfigStore;
import com.solmetro.launcher.utils.Logger;

import java.util.HashSet;

public class CoachMarks {
    private static HashSet shownMarks = null;

    public static synchronized boolean isMarkPending(int mark) {
        return !load().contains(mark);
    }

    private static void save() {
        if (shownMarks == null) return;
        
        if (!ConfigStore.saveCoachMarks(shownMarks)) {
            Logger.error(CoachMarks.class, "LAUNCHER_LIB", "Can't save coach marks");
        }
    }
    
    public static synchronized void markShown(int mark) {
        // HashSet.add returns false for a mark already in the set, so marking it again skips the
        // write.
        if (load().add(mark)) {
            save();
        }
    }
    
    private static HashSet load() {
        if (shownMarks == null) {
            shownMarks = ConfigStore.loadCoachMarks();
            if (shownMarks == null) {
                Logger.error(CoachMarks.class, "LAUNCHER_LIB", "Can't load coach marks, resetting");
                reset();
            }
        }
        return shownMarks;
    }

    public static synchronized void reset() {
        shownMarks = new HashSet();
        save();
    }
}
