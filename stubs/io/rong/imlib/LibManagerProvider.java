// Stand-in for the native IM library's dispatch of calls to its IM service (StandInIMService unless set).
package io.rong.imlib;

import io.rong.imlib.IRongCoreEnum.CoreErrorCode;

import java.util.function.Consumer;

public class LibManagerProvider {
    private static IHandler handler = new StandInIMService();

    public static IHandler getHandler() {
        return handler;
    }

    public static void setHandler(IHandler iHandler) {
        handler = iHandler;
    }

    public static void execute(DefaultInfoManagerAction action) {
        execute(action, new LibParamsVerify.Task[0]);
    }

    /** Runs the checks in order; the first failure goes to the action's callback instead of the call. */
    public static void execute(DefaultInfoManagerAction action, LibParamsVerify.Task[] tasks) {
        for (LibParamsVerify.Task task : tasks) {
            CoreErrorCode code = task.run();
            if (code != CoreErrorCode.SUCCESS) {
                action.onError.accept(code);
                return;
            }
        }
        try {
            action.onInfoManagerEnabled(handler);
        } catch (Exception e) {
            action.onError.accept(CoreErrorCode.SERVICE_ERROR);
        }
    }

    public abstract static class DefaultInfoManagerAction {
        private final Consumer<CoreErrorCode> onError;

        public DefaultInfoManagerAction(IRongCoreCallback.ResultCallback<?> callback) {
            onError = callback::onError;
        }

        public DefaultInfoManagerAction(IRongCoreCallback.PageResultCallback<?> callback) {
            onError = callback::onError;
        }

        abstract void onInfoManagerEnabled(IHandler iHandler) throws Exception;
    }
}
