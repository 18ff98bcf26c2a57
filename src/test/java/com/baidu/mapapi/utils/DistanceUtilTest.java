package com.baidu.mapapi.utils;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

public class DistanceUtilTest {

    @Test
    public void distancesAreGreatCircleMetres() {
        assertEquals(0, DistanceUtil.getDistance(new LatLng(28.6, 121.4), new LatLng(28.6, 121.4)), 1e-6);
        assertEquals(111195, DistanceUtil.getDistance(new LatLng(28.0, 121.4), new LatLng(29.0, 121.4)), 1);
        // Beijing to Shanghai, about 1067 km
        assertEquals(1067, DistanceUtil.getDistance(new LatLng(39.9042, 116.4074), new LatLng(31.2304, 121.4737)) / 1000, 2);
    }
}
