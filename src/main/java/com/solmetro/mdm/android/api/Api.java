/*
 * Holds string path segments for the command API, the command path and the result path.
 */
package com.solmetro.mdm.android.api;

public interface Api {
    String COMMAND_API_PATH = "android/mdm";
    String COMMAND_PATH = "command";
    
    String RESULT_UPDATE_PATH = "result";
}
