/*
 * Stand-in for the HttpDns SDK, which no registry serves. It holds only the members that the
 * library calls. In place of asking the HttpDns server, getIpByHttpDns resolves the host with the
 * JDK's resolver; there is no server to set up and no cache to store.
 */
package com.spdu.httpdns;

import android.content.Context;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class HttpDns {

    private static final HttpDns INSTANCE = new HttpDns();

    public static HttpDns getInstance() {
        return INSTANCE;
    }

    /** No cache is kept, so there is nothing to persist. */
    public static void turnOnPersistenceStorage() {
    }

    /** The resolver needs no Context. */
    public void setHttpDnsContext(Context context) {
    }

    /** Any host is resolved on demand, so the list needs no warm-up. */
    public void setHosts(ArrayList<String> hosts) {
    }

    /** Only the HttpDns server reads the name and version. */
    public void setApplicationNameVersion(String nameVersion) {
    }

    /**
     * @return the host's address as text that a URL can hold (IPv6 in brackets), or null when it
     *         can't be resolved
     */
    public String getIpByHttpDns(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            String ip = address.getHostAddress();
            return address instanceof Inet6Address ? "[" + ip + "]" : ip;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
