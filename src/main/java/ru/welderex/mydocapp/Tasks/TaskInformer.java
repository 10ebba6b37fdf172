/*
 * Callback that a task calls with its results keyed by name, for example "receptionFields".
 */
package ru.welderex.mydocapp.Tasks;

import java.util.Map;

public interface TaskInformer {
    void onTaskDone(Map<String, Object> data);
}
