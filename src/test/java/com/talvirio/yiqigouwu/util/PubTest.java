/*
 * Checks that Pub.checkJsonResponse accepts a response without an error key, and that it throws
 * for an error response with only the error text as the message.
 */
package com.talvirio.yiqigouwu.util;

import com.talvirio.yiqigouwu.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class PubTest extends AppTest {
    @Test
    public void checkJsonResponseThrowsServerErrorTextOnly() throws Exception {
        Pub.checkJsonResponse(new JSONObject("{\"coins\":5,\"isfirstinstall\":0}"));
        try {
            Pub.checkJsonResponse(new JSONObject("{\"error\":\"金豆不足\",\"errorcode\":\"101\"}"));
            fail("no exception");
        } catch (Exception e) {
            assertEquals("金豆不足", e.getMessage());
        }
    }
}
