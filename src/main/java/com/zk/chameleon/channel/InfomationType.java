package com.zk.chameleon.channel;

/**
 * Role and server events a game reports.
 */
public enum InfomationType {
    /**
     * Reordering these constants changes each one's ordinal.
     */
    ROLE_CREATE,
    ROLE_LEVEL_UP,
    ENTER_GAME_SERVER,
    ENTER_LOGIN_SERVER
}
