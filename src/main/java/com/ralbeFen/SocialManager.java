package com.ralbeFen;

import java.util.HashMap;

/**
 * The social agents that have been inited, by type.
 */
public class SocialManager {

    private static final SocialManager instance = new SocialManager();

    /**
     * One agent per type. A later agent of the same type replaces the earlier one.
     */
    private final HashMap<Integer, BaseSocialAgent> agents = new HashMap<Integer, BaseSocialAgent>();

    public static SocialManager getInstance() {
        return instance;
    }

    public void addAgent(BaseSocialAgent agent) {
        agents.put(agent.getType(), agent);
    }

    /**
     * @return the agent of that type, or null when none was inited
     */
    public BaseSocialAgent getAgent(int type) {
        return agents.get(type);
    }
}
