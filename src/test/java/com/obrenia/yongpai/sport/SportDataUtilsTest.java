/*
 * Checks that buildSignature drops the empty KeyWord and the null Token, joins the other names and
 * values in name order (AgentIdA7, PageIndex2, VenueIdV1), and takes Md5Util.md5Lower of the
 * result.
 */
package com.obrenia.yongpai.sport;

import static org.junit.Assert.assertEquals;

import com.obrenia.yongpai.utils.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SportDataUtilsTest {

    @Test
    public void theGatewaySignatureJoinsTheFilledParametersInNameOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("VenueId", "V1");
        params.put("AgentId", "A7");
        params.put("KeyWord", "");
        params.put("PageIndex", 2);
        params.put("Token", null);
        assertEquals(Md5Util.md5Lower("AgentIdA7PageIndex2VenueIdV1"), SportDataUtils.buildSignature(params));
    }
}
