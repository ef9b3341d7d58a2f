package com.mitanor.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initActivatesAndLoadsConfig() {
        assertTrue(game.log.contains("initSuccess"));
        assertTrue(SDK.isLogined() == false);
    }
}
