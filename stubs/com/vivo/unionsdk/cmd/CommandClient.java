package com.vivo.unionsdk.cmd;

import android.util.Log;

/**
 * Stand-in for the vivo union SDK's client of the game-centre service (not here): a command sent
 * to the server is logged under the tag "CommandClient" with the package that sends it.
 */
public class CommandClient {
    private static final CommandClient INSTANCE = new CommandClient();

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public void sendCommandToServer(String packageName, RoleInfoReportCommand command) {
        Log.i("CommandClient", packageName + " " + command);
    }
}
