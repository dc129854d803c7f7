/*
 * Contract that exposes a RecyclerView together with its backing raw List.
 */
package com.evvitec.bbs.interfaces;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public interface GetRecyclerView {

    RecyclerView getRecyclerView();

    List getList();
}
