package com.fennotro.recharge;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AppUtils;
import host.AppHost;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void passwordLoginThenPinOpensHome() throws Exception {
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        assertEquals("101", AppUtils.authToken);
        assertEquals(BackendServer.state().user("101").token, AppUtils.refreshToken);
    }
}
