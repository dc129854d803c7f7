/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushShowedResult), which no registry here serves.
 * The app reads nothing from it.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
