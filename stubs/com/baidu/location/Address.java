// Stand-in for Baidu Location SDK's Address (closed SDK, not served). No reverse geocoding is done here, so the
// fields stay null.
package com.baidu.location;

public class Address {
    public String city;
    public String district;
}
