/*
 * Stand-in for the AndPermission library (com.yanzhenjie.permission), which no registry here
 * serves: a small working replacement written from the app's calls.
 * Handed to a Rationale: go on with the request, or give it up.
 */
package com.yanzhenjie.permission;

public interface RequestExecutor {

    /** Asks again: the request is granted if the host now holds every permission, else denied. */
    void execute();

    /** Gives the request up: it is denied. */
    void cancel();
}
