package com.activity;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class SignUpTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void eMailSignUpCreatesTheProfile() {
        MainActivity main = AppHost.launch();
        AppHost.signUp(main, "newuser" + System.nanoTime() % 100000, "김하나", 0);
        assertEquals("intj", SplashActivity.userVo.getMbtiType());
        assertEquals(2, (int) SplashActivity.userVo.getClover());
    }
}
