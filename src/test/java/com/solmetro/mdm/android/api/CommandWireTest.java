package com.solmetro.mdm.android.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmetro.android.goodagent.core.utils.GsonHelper;
import com.solmetro.mdm.android.wifi.command.AddWiFiProfileCmd;
import com.solmetro.mdm.android.wifi.command.WiFiConfiguration;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A server command as it arrives on GET /android/mdm/command, decoded the way CommandManager and
 * AddWifiProfileCmdExecutor do (type = payload class name, payload = JSON string), and the result
 * written the way DMCommandStorageUtils stores it for the PUT.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandWireTest {

    @Test
    public void serverCommandDecodesIntoItsPayloadAndResultUsesWireNames() throws Exception {
        String uuid = "0f8fad5b-d9cb-469f-a165-70867728950e";
        String payload = "{\"ssid\":\"corp\",\"config\":{\"ssid\":\"corp\",\"autoJoin\":true,"
                + "\"security\":\"WPA_EAP\",\"eapMethod\":\"TLS\",\"certificate\":\"AQID\"}}";
        JsonObject wire = new JsonObject();
        wire.addProperty("uuid", uuid);
        wire.addProperty("type", "com.solmetro.mdm.android.wifi.command.AddWiFiProfileCmd");
        wire.addProperty("payload", payload);
        wire.addProperty("hasMoreCommand", true);

        Command command = new Gson().fromJson(wire.toString(), Command.class);
        assertEquals(UUID.fromString(uuid), command.getUuid());
        assertTrue(command.isHasMoreCommand());
        // CommandManager keys its executors by the payload class name
        assertEquals(AddWiFiProfileCmd.class.getName(), command.getType());

        AddWiFiProfileCmd cmd = GsonHelper.getGson().fromJson(command.getPayload(), AddWiFiProfileCmd.class);
        assertEquals("corp", cmd.getSsid());
        assertEquals(WiFiConfiguration.Security.WPA_EAP, cmd.getConfig().getSecurity());
        assertArrayEquals(new byte[] {1, 2, 3}, cmd.getConfig().getCertificate());

        // As CommandManager.newCommandResult and the executor fill it
        CommandResult result = new CommandResult();
        result.setUuid(command.getUuid());
        result.setType(command.getType());
        result.setStatus(CommandResult.Status.ERROR);
        result.setErrors(Collections.singletonList("error_profile_already_exists"));

        JsonObject json = new JsonParser().parse(new Gson().toJson(result, CommandResult.class)).getAsJsonObject();
        assertEquals(uuid, json.get("uuid").getAsString());
        assertEquals(AddWiFiProfileCmd.class.getName(), json.get("type").getAsString());
        assertEquals("ERROR", json.get("status").getAsString());
        assertEquals("error_profile_already_exists", json.get("errors").getAsJsonArray().get(0).getAsString());
        assertEquals(CommandResult.Status.ERROR,
                new Gson().fromJson(json, CommandResult.class).getStatus());
    }
}
