package model;

import Comman.NotificationAsync;

/**
 * A started download task with the id of its notification.
 */
public class TaskItem {

    private final NotificationAsync task;
    private final int notificationId;

    /**
     * Both values are fixed here; the task is not started by this class.
     */
    public TaskItem(NotificationAsync task, int notificationId) {
        this.task = task;
        this.notificationId = notificationId;
    }
}
