package com.braroria.dm.enrollment;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldelio.sentinel.android.mobileagent.data.SentinelSqliteOpenHelper;
import com.teldelio.sentinel.android.mobileagent.enrollment.EnrollmentState;
import com.teldelio.sentinel.android.mobileagent.prefs.PreferenceHelper;
import com.teldelio.sentinel.android.sentinelis.SentinelISProvider;
import com.solmetro.android.gdmdm.command.executor.DeactivationUtils;
import com.solmetro.android.goodagent.core.log.Log;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/*
 * Stores and reads the device's enrollment state in the server shared
 * preferences.
 */

public class EnrollmentManager {

   
	//Guards every read and write of the enrollment state.
	private static final Object lock = new Object();
	
    /**
     * isEnrolled first writes the enrolled flag of the state held before this call to the data
     * store, even when the stored state does not change. Calling getEnrollState while holding the
     * lock works because Java monitors are reentrant.
     */
    public static void setEnrollState(Context context, EnrollmentState enrollState, String desc){
        synchronized(lock) {
            SentinelISProvider.getManager().isEnrolled(context);
            
            // This compares with the effective state. While a deactivation is pending that state
            // is NOT_ENROLLED, so writing NOT_ENROLLED then is skipped and the stored ordinal
            // keeps its old value.
            boolean same = getEnrollState(context).equals(enrollState);
            if (same){
                Log.debug(String.format("ignored: updating Enroll Status to the same state: %d", enrollState.ordinal()));
                return;
            }

            SharedPreferences serverPrefs = PreferenceHelper.serverPrefs(context);
            serverPrefs.edit()
                .putInt("enrollState", enrollState.ordinal())
                .putString("enrollDesc", desc)
                .commit();

            // The helper is held only around updateEnrollState and released only if getHelper
            // returned one.
            SentinelSqliteOpenHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), SentinelSqliteOpenHelper.class );
            try{
                SentinelISProvider.getManager().updateEnrollmentState(context, enrollState);
            }
            finally{
                if (helper != null){
                    OpenHelperManager.releaseHelper();
                }               
            }
        }//lock
    }
    
    public static EnrollmentState getEnrollState(Context context){
        synchronized(lock) {
            // if deactivation is pending, we should consider device unenrolled
            if (DeactivationUtils.isDeactivationPending(context)) {
                Log.debug("UNENROLLMENT", "Deactivation is pending - returning NOT_ENROLLED");
                return EnrollmentState.NOT_ENROLLED;
            }

            SharedPreferences serverPrefs = PreferenceHelper.serverPrefs(context);
        
            // The state is stored by ordinal, so reordering EnrollmentState constants changes what
            // stored values mean. A stored ordinal outside values() throws
            // ArrayIndexOutOfBoundsException.
            return EnrollmentState.values()[
               serverPrefs.getInt(
                       "enrollState", 
                       EnrollmentState.NOT_ENROLLED.ordinal())
               ];
        }//lock
    }

   
}
