package com.teldelio.safeguard.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordUtilsTest {

    private final PasswordUtils.Req policy = new PasswordUtils.Req(8, 1, 1, 1, 1);

    @Test
    public void passwordMeetsPolicyOnlyWithEveryCharacterClass() {
        assertTrue(PasswordUtils.meetsRequirements("Abcdef1!", policy));
        assertFalse(PasswordUtils.meetsRequirements("abcdef1!", policy));
        assertEquals("You need:\n- 1 more Uppercase character\nin your password.",
                PasswordUtils.meetsRequrirementsString("abcdef1!", policy));
    }

    @Test
    public void generatedPasswordMeetsThePolicyItWasMadeFor() {
        String generated = PasswordUtils.generatePassword(policy, 4);
        assertTrue(PasswordUtils.meetsRequirements(generated, policy));
    }
}
