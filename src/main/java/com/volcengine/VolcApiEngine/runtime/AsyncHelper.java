package com.volcengine.VolcApiEngine.runtime;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A call's asynchronous steps: tasks run one after another, each handing its value on with next;
 * the last value is the call's result, and an Exception value ends the call as failed.
 */
public class AsyncHelper {

    public interface CallApiResultHandler {
        void onResult(Exception e, Object val);
    }

    public interface TaskHandler {
        void next(Object val);
    }

    public interface Task {
        void run(TaskHandler handler) throws Exception;
    }

    public static class AsyncExecutionContext {
        private final CallApiResultHandler resultHandler;
        private final Queue<Task> tasks = new ConcurrentLinkedQueue<>();

        public AsyncExecutionContext(CallApiResultHandler resultHandler) {
            this.resultHandler = resultHandler;
        }

        public void addAsyncTask(Task task) {
            tasks.add(task);
        }

        public boolean hasPendingTask() {
            return !tasks.isEmpty();
        }

        public void execute(Object val) {
            next(val);
        }

        private void next(Object val) {
            if (val instanceof Exception) {
                resultHandler.onResult((Exception) val, null);
                return;
            }
            Task task = tasks.poll();
            if (task == null) {
                resultHandler.onResult(null, val);
                return;
            }
            try {
                task.run(this::next);
            } catch (Exception e) {
                resultHandler.onResult(e, null);
            }
        }
    }
}
