/*
 * Dispatches commands sent from web pages through a bridge to handlers registered in a static
 * table keyed by command name. execute reads the name from the JsParameter, looks up the handler
 * and runs it with the context and bridge, while names not in the table are ignored. The table is
 * filled once when the class loads and is shared by every CommandManager instance.
 */
package com.beltador.gamelib.ui.webview.js;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.ui.webview.IJsBridge;
import com.beltador.gamelib.ui.webview.js.command.CheckPermissionCommand;
import com.beltador.gamelib.ui.webview.js.command.CloseWebCommand;
import com.beltador.gamelib.ui.webview.js.command.CompliancePermissionCommand;
import com.beltador.gamelib.ui.webview.js.command.ForwardToGameCommand;
import com.beltador.gamelib.ui.webview.js.command.GetDeviceInfoCommand;
import com.beltador.gamelib.ui.webview.js.command.GetLaunchExtraCommand;
import com.beltador.gamelib.ui.webview.js.command.GetLoginSessionCommand;
import com.beltador.gamelib.ui.webview.js.command.GoBackCommand;
import com.beltador.gamelib.ui.webview.js.command.LogOutCommand;
import com.beltador.gamelib.ui.webview.js.command.OpenAppSettingCommand;
import com.beltador.gamelib.ui.webview.js.command.RefreshWebCommand;
import com.beltador.gamelib.ui.webview.js.command.RequestPermissionCommand;
import com.beltador.gamelib.ui.webview.js.command.SaveImageCommand;
import com.beltador.gamelib.ui.webview.js.command.SocialShareCommand;

import java.util.HashMap;
import java.util.Map;

public class CommandManager {

    /**
     * Shared by all instances and publicly mutable; a put with an existing name replaces that
     * handler, and lookups match names exactly, case included.
     */
    public static final Map<String, JsCommand> commandMap = new HashMap<>();

    static {
       commandMap.put("psSocialShare", new SocialShareCommand());
       commandMap.put("psWebBack", new GoBackCommand());
       commandMap.put("psWebClose", new CloseWebCommand());
       commandMap.put("psRefresh", new RefreshWebCommand());
       commandMap.put("psLoginSession", new GetLoginSessionCommand());
       commandMap.put("psLogOut", new LogOutCommand());
       commandMap.put("psAppExtra", new GetLaunchExtraCommand());
       commandMap.put("psSaveImage", new SaveImageCommand());
       commandMap.put("psJsNotification", new ForwardToGameCommand());
       commandMap.put("psCheckPermission", new CheckPermissionCommand());
       commandMap.put("psRequestPermission", new RequestPermissionCommand());
       commandMap.put("psOpenSetting", new OpenAppSettingCommand());
       commandMap.put("psGetDeviceInfo", new GetDeviceInfoCommand());
       commandMap.put("psComplianceRequestPermission", new CompliancePermissionCommand());
    }

    public static final CommandManager sInstance = new CommandManager();

    /**
     * Returns a new instance on each call rather than sInstance; since execute only reads the
     * static table, every instance behaves the same.
     */
    public static CommandManager getInstance() {
        return new CommandManager();
    }

    public boolean execute(Context context, IJsBridge bridge, JsParameter jsParameter) {
        String command = jsParameter.getCommand();
        JsCommand jsCommand = commandMap.get(command);
        if (jsCommand != null) {
            PGLog.d("command: " + jsCommand.getClass().getSimpleName() + " executed");
            jsCommand.execute(context, bridge, jsParameter);
            // True only says a handler was found and run, not that the command itself succeeded.
            return true;
        }
        // Unknown or null command names end here without logging.
        return false;
    }

}
