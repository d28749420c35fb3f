/*
 * Gives access to a play controller's PlayerUrlController.
 */
package me.belnovo.zhibo.player.control;

import me.belnovo.zhibo.player.parse.PlayerUrlController;

public interface PlayerProvider {

    PlayerUrlController getPlayerManager();
}
