/*
 * Returns one of four fixed browser user-agent strings, chosen at random on each call to pick.
 */
package com.garletra.reverselookuppro.lookup;

import java.util.Random;

/** Browser user-agent strings sent with the lookups' page requests. */
public class UserAgents {

    public static final String[] agents = {
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Safari/605.1.15",
            "Mozilla/5.0 (X11; Linux x86_64; rv:121.0) Gecko/20100101 Firefox/121.0",
            "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
    };

    public static String pick() {
        // Builds a new Random on each call; nextInt(agents.length) yields 0 to 3 here, so any of
        // the four entries may come back.
        return agents[new Random().nextInt(agents.length)];
    }
}
