/*
 * Handles result files delivered through the SentinelISCallback interface. deliverResult reads the
 * file line by line and checks that each line is JSON. For messages of type INFO, it turns the
 * line's deviceInfo object into a DeviceInfo and sends a device status command to the agent
 * server. The file is deleted once reading ends, including when lines fail the JSON checks or the
 * file cannot be read.
 */
package com.braroria.dm.enrollment;

import android.content.Context;

import com.teldelio.sentinel.android.messages.DeviceInfo;
import com.teldelio.sentinel.android.sentinelis.SentinelISCallback;
import com.solmetro.android.gdmdm.command.executor.CommandExecutorUtils;
import com.solmetro.android.gdmdm.command.manager.CommandManager;
import com.solmetro.android.goodagent.core.log.Log;
import com.solmetro.mdm.android.device.DeviceStatusCmd;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFileProcessor implements SentinelISCallback {

    /**
     * Kept from construction and used to build the device status command for INFO messages.
     */
    private Context context;

    public MessageFileProcessor(Context ctx) {
        this.context = ctx;

    }

    /**
     * Each line is handled on its own, so one file can carry several messages; for example a file
     * with three valid INFO lines sends three device status commands.
     */
    @Override
    public void deliverResult(String commandUUID, String messageType, File results) {
        Log.debug("CommandUUID = " + commandUUID
                + "; MessageType = " + messageType);
        StringBuffer contents = new StringBuffer();
        HashSet<String> cmds = new HashSet<String>();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(results));
            String line = null;
            while (( line = reader.readLine() ) != null) {
                // A line that is not valid JSON makes Jackson throw an IOException. That line is
                // logged and skipped, and reading goes on with the next line.
                try {
                    // This Jackson parse and re-serialise is the line's validity check; any parse
                    // failure lands in the catch below, whatever the message type.
                    Object json = new ObjectMapper().readValue(line, Object.class);
                    String indented = new ObjectMapper().defaultPrettyPrintingWriter().writeValueAsString(json);
                } catch (IOException e) {
                    Log.warning("Exception in message line parsing", e);
                    continue;
                }

                // messageType is the same for the whole file, so for any other type the loop only
                // validates lines and sends nothing.
                if(messageType.equals("INFO")){
                    try {
                        JSONObject jsonObject = new JSONObject(line);
                        // getJSONObject throws JSONException when deviceInfo is missing or is not
                        // an object; the catch below then drops only this line and the loop goes
                        // on.
                        JSONObject deviceInformationJsonObject = jsonObject.getJSONObject("deviceInfo");
                        DeviceInfo deviceInfo = new Gson().fromJson(deviceInformationJsonObject.toString(), DeviceInfo.class);

                        //Send the Device Info to the agent server
                        DeviceStatusCmd deviceStatusCmd = CommandExecutorUtils.getDeviceStatusCmd(context, deviceInfo);
                        CommandManager.getInstance().sendCommandToServer(CommandExecutorUtils.getCommandForDeviceStatusCmd(deviceStatusCmd));
                    } catch (JSONException e) {
                        Log.warning("Exception in Device Info Message parsing", e);
                    }
                }
            }
        } catch (IOException ioe) {
            Log.warning(ioe);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ioe) {
                Log.warning(ioe);
            }
        }
        // Runs after the reader is closed in the finally block, so the file is removed after each
        // delivery.
        results.delete();
    }
}
