package com.solmetro.android.gdmdm.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmetro.mdm.android.exchange.command.AddExchangeAccountCmd;
import com.solmetro.mdm.android.exchange.command.GetExchangeAccountCmd;
import com.solmetro.mdm.android.exchange.command.RemoveExchangeAccountCmd;
import com.solmetro.mdm.android.exchange.command.UpdateExchangeAccountCmd;
import com.solmetro.mdm.android.vpn.command.AddVPNProfileCmd;
import com.solmetro.mdm.android.vpn.command.GetVPNProfileCmd;
import com.solmetro.mdm.android.vpn.command.RemoveVPNProfileCmd;
import com.solmetro.mdm.android.vpn.command.UpdateVPNProfileCmd;
import com.solmetro.mdm.android.wifi.command.AddWiFiProfileCmd;
import com.solmetro.mdm.android.wifi.command.GetWiFiProfileCmd;
import com.solmetro.mdm.android.wifi.command.RemoveWiFiProfileCmd;
import com.solmetro.mdm.android.wifi.command.UpdateWiFiProfileCmd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Wi-Fi, VPN and Exchange profile commands from the MDM server, run through CommandManager on a stock
 * (non-Knox) device: Wi-Fi goes to the WifiManager through the device admin platform, VPN and Exchange
 * are left to other handlers by that platform (CONTINUE, so OK) and kept in the agent's own store.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileCommandsTest {

    private CommandChannel channel;

    @Before
    public void setUp() throws Exception {
        channel = CommandChannel.open();
    }

    @After
    public void tearDown() {
        channel.close();
    }

    private boolean wifiConfigured(String ssid) {
        WifiManager wifi = (WifiManager) channel.context.getSystemService(Context.WIFI_SERVICE);
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void wifiProfileIsAddedUpdatedReadAndRemoved() throws Exception {
        String add = "{\"ssid\":\"CorpNet\",\"config\":{\"ssid\":\"CorpNet\",\"security\":\"WPA_PSK\",\"preSharedKey\":\"secret1\"}}";
        assertEquals("OK", CommandChannel.status(channel.run(AddWiFiProfileCmd.class, add)));
        assertTrue(wifiConfigured("CorpNet"));
        JsonObject again = channel.run(AddWiFiProfileCmd.class, add);
        assertEquals("ERROR", CommandChannel.status(again));
        assertEquals("error_profile_already_exists", again.getAsJsonArray("errors").get(0).getAsString());

        String update = "{\"ssid\":\"CorpNet\",\"config\":{\"ssid\":\"CorpNet\",\"security\":\"WPA_PSK\",\"preSharedKey\":\"secret2\"}}";
        assertEquals("OK", CommandChannel.status(channel.run(UpdateWiFiProfileCmd.class, update)));
        JsonObject get = channel.run(GetWiFiProfileCmd.class, "{\"ssid\":\"*\"}");
        assertEquals("OK", CommandChannel.status(get));
        assertTrue(get.get("result").getAsString().contains("secret2"));
        assertEquals("ERROR", CommandChannel.status(channel.run(GetWiFiProfileCmd.class, "{\"ssid\":\"Other\"}")));

        assertEquals("OK", CommandChannel.status(channel.run(RemoveWiFiProfileCmd.class, "{\"ssid\":\"CorpNet\"}")));
        assertFalse(wifiConfigured("CorpNet"));
        assertEquals("ERROR", CommandChannel.status(channel.run(RemoveWiFiProfileCmd.class, "{\"ssid\":\"CorpNet\"}")));
        assertEquals("INVALID", CommandChannel.status(channel.run(AddWiFiProfileCmd.class, "{\"ssid\":\"CorpNet\"}")));
    }

    @Test
    public void wifiCommandsWithoutAPayloadAreInvalid() throws Exception {
        for (Class<?> type : new Class<?>[] {AddWiFiProfileCmd.class, UpdateWiFiProfileCmd.class,
                GetWiFiProfileCmd.class, RemoveWiFiProfileCmd.class}) {
            assertEquals(type.getSimpleName(), "INVALID", CommandChannel.status(channel.run(type, "")));
        }
    }

    @Test
    public void vpnAnyConnectProfileIsStoredAndOthersFail() throws Exception {
        String anyConnect = "{\\\"name\\\":\\\"corp\\\",\\\"typeConfig\\\":{\\\"CiscoAnyConnect\\\":"
                + "{\\\"hostName\\\":\\\"127.0.0.1\\\",\\\"certAuthMode\\\":\\\"AUTOMATIC\\\",\\\"password\\\":\\\"pw\\\"}}}";
        assertEquals("OK", CommandChannel.status(channel.run(AddVPNProfileCmd.class,
                "{\"name\":\"corp\",\"config\":\"" + anyConnect + "\"}")));
        assertEquals("OK", CommandChannel.status(channel.run(UpdateVPNProfileCmd.class,
                "{\"name\":\"corp\",\"config\":\"" + anyConnect + "\"}")));
        String ipSec = "{\\\"name\\\":\\\"ipsec\\\",\\\"typeConfig\\\":{\\\"IPSec\\\":{\\\"hostName\\\":\\\"127.0.0.1\\\","
                + "\\\"dnsServers\\\":[],\\\"forwardRouters\\\":[],\\\"searchDomains\\\":[]}}}";
        assertEquals("ERROR", CommandChannel.status(channel.run(AddVPNProfileCmd.class,
                "{\"name\":\"ipsec\",\"config\":\"" + ipSec + "\"}")));

        // The get answer carries the stored profiles, password stripped.
        JsonObject get = channel.run(GetVPNProfileCmd.class, "{\"name\":\"*\"}");
        assertEquals("OK", CommandChannel.status(get));
        JsonObject profiles = new JsonParser().parse(get.get("result").getAsString()).getAsJsonObject();
        assertEquals(1, profiles.getAsJsonArray("configs").size());
        assertTrue(profiles.getAsJsonArray("configs").get(0).getAsString().contains("127.0.0.1"));
        assertFalse(profiles.toString().contains("pw"));

        assertEquals("OK", CommandChannel.status(channel.run(RemoveVPNProfileCmd.class, "{\"name\":\"corp\"}")));
        get = channel.run(GetVPNProfileCmd.class, "{\"name\":\"*\"}");
        profiles = new JsonParser().parse(get.get("result").getAsString()).getAsJsonObject();
        assertEquals(0, profiles.getAsJsonArray("configs").size());
    }

    @Test
    public void exchangeAccountIsAddedListedAndRemoved() throws Exception {
        String config = "{\\\"name\\\":\\\"work\\\",\\\"email\\\":\\\"user@127.0.0.1\\\",\\\"easUser\\\":\\\"user\\\"}";
        assertEquals("OK", CommandChannel.status(channel.run(AddExchangeAccountCmd.class,
                "{\"name\":\"work\",\"config\":\"" + config + "\"}")));
        JsonObject get = channel.run(GetExchangeAccountCmd.class, "{\"name\":\"work\"}");
        assertEquals("OK", CommandChannel.status(get));
        assertTrue(get.get("result").getAsString().contains("user@127.0.0.1"));

        String other = "{\\\"name\\\":\\\"other\\\"}";
        assertEquals("ERROR", CommandChannel.status(channel.run(UpdateExchangeAccountCmd.class,
                "{\"name\":\"other\",\"config\":\"" + other + "\"}")));
        assertEquals("OK", CommandChannel.status(channel.run(RemoveExchangeAccountCmd.class, "{\"name\":\"work\"}")));
        assertEquals("ERROR", CommandChannel.status(channel.run(RemoveExchangeAccountCmd.class, "{\"name\":\"work\"}")));
        get = channel.run(GetExchangeAccountCmd.class, "{\"name\":\"work\"}");
        assertFalse(get.get("result").getAsString().contains("user@127.0.0.1"));
    }
}
