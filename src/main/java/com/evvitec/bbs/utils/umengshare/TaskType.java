/*
 * Tells ShareTask whether to capture a RecyclerView or a plain view.
 */
package com.evvitec.bbs.utils.umengshare;

public enum TaskType {
        RECYCLER, BITMAP
    }
