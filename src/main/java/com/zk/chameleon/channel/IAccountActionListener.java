package com.zk.chameleon.channel;

/**
 * Told when the channel logs the player out, so the game can go back to its login.
 */
public interface IAccountActionListener {
    /**
     * Called after the channel has ended the player's session.
     */
    void onAccountLogout();
}
