package com.braroria.rpc.provision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProvisionRequestWireTest {

    @Test
    public void requestGoesOutAsBase64ThriftBinaryAndReadsBackFieldForField() throws Exception {
        // Built as ProvisionDevice.buildEnrollmentRequest and collectDeviceStatus build it.
        ProvisionRequest sent = new ProvisionRequest();
        sent.magicNumber = 9853;
        sent.userEmail = "user@127.0.0.1";
        sent.userOtp = "123456";
        sent.imei = "356938035643809";
        ArrayList<Setting> status = new ArrayList<Setting>();
        status.add(new Setting("sync", "device_os", "Android", SettingType.DEVICE_STATUS));
        status.add(new Setting("sync", "device_model", null, SettingType.DEVICE_STATUS));
        sent.deviceProperties = status;
        sent.devicePubKey = "cHVia2V5";
        sent.devicePubKeyAtBoot = "Ym9vdGtleQ==";
        String wire = Base64.encodeToString(
                new TSerializer(new TBinaryProtocol.Factory()).serialize(sent), Base64.NO_WRAP);

        byte[] bytes = Base64.decode(wire.getBytes(), Base64.NO_WRAP);
        // TBinaryProtocol: field type i32 (8), id 1, then 9853 big-endian.
        assertArrayEquals(new byte[] {8, 0, 1, 0, 0, 0x26, 0x7D}, Arrays.copyOf(bytes, 7));
        ProvisionRequest got = new ProvisionRequest();
        new TDeserializer(new TBinaryProtocol.Factory()).deserialize(got, bytes);

        assertEquals(9853, got.magicNumber);
        assertEquals("user@127.0.0.1", got.userEmail);
        assertEquals("123456", got.userOtp);
        assertEquals("356938035643809", got.imei);
        assertEquals(2, got.deviceProperties.size());
        assertEquals("sync", got.deviceProperties.get(0).uri);
        assertEquals("device_os", got.deviceProperties.get(0).key);
        assertEquals("Android", got.deviceProperties.get(0).value);
        assertEquals(SettingType.DEVICE_STATUS, got.deviceProperties.get(0).settingType);
        assertEquals("device_model", got.deviceProperties.get(1).key);
        assertNull(got.deviceProperties.get(1).value);
        assertEquals("cHVia2V5", got.devicePubKey);
        assertEquals("Ym9vdGtleQ==", got.devicePubKeyAtBoot);
        assertEquals(0, got.deviceRoutingClass);
        assertFalse(got.isSetServiceRoutingId());
        assertEquals(sent, got);
    }
}
